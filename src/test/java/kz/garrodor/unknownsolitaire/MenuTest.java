/*
 * Drives the menu from the board: Back on the board starts MenuActivity for a result, a view in
 * the menu is clicked, and receiveResult hands the menu's result code back to the board. Along
 * with that code, the menu sets static flags in Global (new game, shuffle or exit), and the board
 * reads them in onActivityResult. attempts reads the board's private shuffle counter by
 * reflection, and countedCards sums each subpack's card count. Tests check the shuffle label and
 * limit, the redeals, the help page and the order in which the board handles results.
 */
package kz.garrodor.unknownsolitaire;

import static kz.garrodor.unknownsolitaire.GameTest.dealUntil;
import static kz.garrodor.unknownsolitaire.GameTest.dragTo;
import static kz.garrodor.unknownsolitaire.GameTest.field;
import static kz.garrodor.unknownsolitaire.GameTest.house;
import static kz.garrodor.unknownsolitaire.GameTest.launch;
import static kz.garrodor.unknownsolitaire.GameTest.pack;
import static kz.garrodor.unknownsolitaire.GameTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import kz.garrodor.unknownsolitaire.model.Card;
import kz.garrodor.unknownsolitaire.model.House;

/** The menu opened by Back on the board, its buttons, and what the board does with its result. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Back on the board opens the menu, as the board asks for it. */
    static MenuActivity openMenu(MainActivity board) {
        board.onBackPressed();
        // This takes the intent the board started for a result; the menu is built from that same
        // intent, so it gets the extras the board put in it.
        IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, started.intent).setup().get();
    }

    /** Clicks a view of the menu and hands the menu's result back to the board. */
    static MenuActivity choose(MainActivity board, int id) {
        MenuActivity menu = openMenu(board);
        menu.findViewById(id).performClick();
        // receiveResult finds the request recorded for the started intent, so the board's
        // onActivityResult gets the code of its own request.
        shadowOf(board).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
        return menu;
    }

    static int attempts(MainActivity board) {
        // The Integer from the field is unboxed to an int here.
        return field(board, "attemptsNumber");
    }

    static int countedCards(Pack pack) {
        // Sums each subpack's card count, so cards past that count in a subpack's list are not
        // counted.
        int count = 0;
        for (SubPack subPack : pack.getSubPackList()) {
            count += subPack.getCardCount();
        }
        return count;
    }

    @Test
    public void menuShowsAttemptsAndBackgroundTapCloses() {
        MainActivity board = launch();
        List<SubPack> deal = pack(board).getSubPackList();

        // Tapping the menu's background closes it with RESULT_CANCELED, and the board keeps its
        // deal.
        MenuActivity menu = choose(board, R.id.relative_layout);

        Button shuffle = (Button) menu.findViewById(R.id.shuffle_button);
        // The label shows the shuffles left, two at the start of a game.
        assertEquals("Shuffle (2)", shuffle.getText().toString());
        assertTrue(shuffle.isEnabled());
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
        assertSame(deal, pack(board).getSubPackList());

        // Setting every house's value to six is enough to disable shuffling.
        for (House house : pack(board).getHouseList()) {
            house.setValue(Constants.SIX);
        }
        assertFalse(openMenu(board).findViewById(R.id.shuffle_button).isEnabled());
    }

    @Test
    public void shuffleDealsCountedCardsAgainTwice() throws InterruptedException {
        // An ace on top is needed so that one card is in a house before the shuffle.
        MainActivity board = dealUntil(GameTest::aceOnTop);
        Pack pack = pack(board);
        Card ace = top(pack, Card::isAce);
        House house = house(board, 0);
        dragTo(ace, house);

        choose(board, R.id.shuffle_button);

        assertEquals(board.getString(R.string.shuffled), ShadowToast.getTextOfLatestToast());
        assertEquals(1, attempts(board));
        // The shuffle redeals only the cards still counted: 36 minus the ace in the house gives
        // 35, again over 12 subpacks, and the house keeps the ace.
        assertEquals(35, countedCards(pack));
        assertEquals(12, pack.getSubPackList().size());
        assertEquals(ace.getId(), house.getId());
        assertTrue(pack.getPlaceList().contains(house));
        for (SubPack subPack : pack.getSubPackList()) {
            for (Card card : subPack.getCardList()) {
                // The ace that went to a house does not come back into any subpack.
                assertFalse(card.getSuit() == ace.getSuit() && card.isAce());
            }
        }

        choose(board, R.id.shuffle_button);

        // After the second shuffle no attempts are left and the button is disabled.
        assertEquals(0, attempts(board));
        assertFalse(openMenu(board).findViewById(R.id.shuffle_button).isEnabled());
    }

    @Test
    public void newGameDealsAfreshAndExitFinishes() throws InterruptedException {
        MainActivity board = dealUntil(GameTest::aceOnTop);
        dragTo(top(pack(board), Card::isAce), house(board, 0));
        choose(board, R.id.shuffle_button);
        // Toasts are cleared so the check below sees only the new game's toast.
        ShadowToast.reset();

        choose(board, R.id.new_game_button);

        Pack pack = pack(board);
        // A new game deals all 36 cards again, restores two attempts and empties the houses.
        assertEquals(36, countedCards(pack));
        assertEquals(2, attempts(board));
        for (House house : pack.getHouseList()) {
            assertTrue(house.isEmpty());
        }
        assertTrue(ShadowToast.showedToast("New game"));

        choose(board, R.id.exit_button);

        // Exit finishes the board activity.
        assertTrue(board.isFinishing());
    }

    @Test
    public void helpOpensOverMenuAndShowsRules() throws Exception {
        MainActivity board = launch();
        MenuActivity menu = openMenu(board);

        menu.findViewById(R.id.help_button).performClick();

        // Help opens over the menu without closing it.
        assertFalse(menu.isFinishing());
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        WebView webView = (WebView) help.findViewById(R.id.help_web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        // The asset path is the part of the URL after the asset prefix, so the page that was
        // actually loaded is the one read.
        try (InputStream page = help.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String text = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(text.contains("ace") && text.contains("six") && text.contains("two times"));
        }

        help.onBackPressed();

        // Back closes only the help page and leaves the menu open.
        assertTrue(help.isFinishing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void menuClickSetsOnlyTheChosenFlag() {
        // The menu is built directly with two attempts in its extras, with no board involved.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent().putExtra(Constants.EXTRA_ATTEMPTS, 2)).setup().get();
        // Global's flags are set through static calls and outlive any one activity, so two are
        // preset to check that the click clears them.
        Global.setExit(true);
        Global.setShuffle(true);

        menu.findViewById(R.id.new_game_button).performClick();

        assertTrue(Global.isNewGame());
        assertFalse(Global.isExit() || Global.isShuffle());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());

        menu.findViewById(R.id.help_button).performClick();

        // The help click clears all three flags.
        assertFalse(Global.isNewGame() || Global.isExit() || Global.isShuffle());
    }

    @Test
    public void boardActsOnMenuResultInOrder() {
        MainActivity board = launch();
        List<SubPack> deal = pack(board).getSubPackList();
        // The flags are reset first so that state left by earlier tests can't change the result.
        Global.reset();
        Global.setShuffle(true);

        // A canceled result, or a result for another request code, is ignored even with shuffle
        // set.
        board.onActivityResult(Constants.PICK_MENU_REQUEST, Activity.RESULT_CANCELED, null);
        board.onActivityResult(Constants.PICK_MENU_REQUEST + 1, Activity.RESULT_OK, null);
        assertSame(deal, pack(board).getSubPackList());

        Global.setNewGame(true);
        // A new game restores two attempts and leaves the board open.
        board.onActivityResult(Constants.PICK_MENU_REQUEST, Activity.RESULT_OK, null);
        assertEquals(2, attempts(board));
        assertFalse(board.isFinishing());

        Global.setExit(true);
        deal = pack(board).getSubPackList();
        // With exit set, the board finishes without dealing again, so the subpack list stays the
        // same object.
        board.onActivityResult(Constants.PICK_MENU_REQUEST, Activity.RESULT_OK, null);
        assertTrue(board.isFinishing());
        assertSame(deal, pack(board).getSubPackList());
    }
}
