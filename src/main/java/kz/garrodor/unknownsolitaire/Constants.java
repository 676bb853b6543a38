/*
 * Holds the game's fixed numbers, log tags and storage keys as interface constants that any class
 * reads through Constants. The card layout counts are derived from one another, and the values at
 * the end are switches and keys for saved settings and intent extras.
 */
package kz.garrodor.unknownsolitaire;

import android.graphics.Color;

public interface Constants {
    public final static String TAG = "UNS";
    public final static String TAG_TOUCH = "UNS_TOUCH";
    public final static String TAG_PACK = "UNS_PACK";
    public final static String TAG_SUB_PACK = "UNS_SUB_PACK";
    public final static String TAG_ANIM = "UNS_ANIM";
    public final static String TAG_HELP = "UNS_HELP";

    public final static int INIT_HEIGHT = 190;
    public final static int INIT_WIDTH = 140;
    public final static int INIT_GAP = 20; // Промежуток между колоннами

    /**
     * Same ratios as INIT_GAP to INIT_WIDTH (20 / 140 = 2 / 14) and INIT_GAP to INIT_HEIGHT (20 /
     * 190 = 2 / 19), giving the gap as a fraction of a card's width or height.
     */
    public final static double GAP_TO_WIDTH = 2.0 / 14.0;
    public final static double GAP_TO_HEIGHT = 2.0 / 19.0;

    /**
     * The counts agree with each other: 2 rows × 15 cards + 6 top-row cards = 36, and 12 sub-packs
     * × 3 cards = 36.
     */
    public final static int CARD_COUNT = 36;
    public final static int ROW_COUNT = 2;        // Количество рядов в колоде
    public final static int CARD_IN_ROW = 15;     // Количество карт в ряду (в строке)
    /**
     * Integer division: 15 / 3 = 5 columns and 6 / 3 = 2 top-row columns, so a count that is not a
     * multiple of 3 would be truncated.
     */
    public final static int COLUMN_COUNT = CARD_IN_ROW / 3; // Количество колонок в колоде
    public final static int CARD_IN_TOP_ROW = 6;  // Количество карт на верхнем ряду в колоде
    public final static int COLUMN_IN_TOP_ROW = CARD_IN_TOP_ROW / 3;
    public final static int CARD_IN_SUB_PACK = 3;
    public final static int SUB_PACK_COUNT = 12;

    public final static int HOUSE_CARD_COUNT = 4;
    public final static int HOUSE_ROW_COUNT = 1;

    public final static int MOVEMENT_STEP_COUNT = 10;
    public final static int MOVEMENT_TIME = 300;
    /**
     * Board.isOverlap compares the overlap area divided by one card's area against this value with
     * >=.
     */
    public final static double OVERLAP_PERC = 0.50; // Процент перекрываемой площади

    public final static int[] CARD_SUITS = { 1, 2, 3, 4 };
    public final static int[] CARD_VALUES = { 6, 7, 8, 9, 10, 11, 12, 13, 14 }; // 14 - туз

    /**
     * Taken from the ends of CARD_VALUES, so ACE is 14 and SIX is 6; Pack.checkMovement lets a
     * house take a card one lower than its value, so a house run goes from ACE down toward SIX.
     */
    public final static int ACE = CARD_VALUES[CARD_VALUES.length - 1];
    public final static int SIX = CARD_VALUES[0];

    public final static int WIN_MODULE = 10;
    public final static String WIN_SHARED_PREF = "WIN_SHARED_PREF";

    // Идентификатор записи об оценке игры
    public final static String VOTE_MARK_SHARED_PREF = "VOTE_MARK_SHARED_PREF";

    public final static int ATTEMPTS_NUMBER = 2;
    public final static String EXTRA_ATTEMPTS = "EXTRA_ATTEMPTS";
    public final static int PICK_MENU_REQUEST = 1;
    public final static String SHARED_PREF = "solitaireSave";

    public final static int HOUSE_BGCOLOR = Color.DKGRAY;
    public final static int COMPLETED_TEXT_SIZE = 36;

    public final static boolean ADMOB_EMULATOR = false;
    public final static boolean DEBUG_MODE = false;

    public final static String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
}
