/*
 * Keeps three static flags shared between activities; MenuActivity calls reset on every click and
 * then raises at most one of them before finishing.
 */
package kz.garrodor.unknownsolitaire;

public class Global {
    private static boolean exit;
    private static boolean newGame;
    private static boolean shuffle;

    public static boolean isExit() {
        return exit;
    }

    public static void setExit(boolean exit) {
        Global.exit = exit;
    }

    public static boolean isNewGame() {
        return newGame;
    }

    public static void setNewGame(boolean newGame) {
        Global.newGame = newGame;
    }

    public static boolean isShuffle() {
        return shuffle;
    }

    public static void setShuffle(boolean shuffle) {
        Global.shuffle = shuffle;
    }

    /**
     * Clears every flag so a choice from an earlier menu visit does not linger.
     */
    public static void reset() {
        exit = false;
        newGame = false;
        shuffle = false;
    }
}
