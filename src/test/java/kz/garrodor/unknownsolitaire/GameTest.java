/*
 * Robolectric tests that launch the board activity, read its private pack and views by reflection,
 * and play moves by sending touch events to card views. Each launch deals at random, so dealUntil
 * relaunches until the pack has the layout a test needs. drag pumps the main looper while a
 * MoveThread is alive, so animation frames are applied before any assertion runs. finishGame
 * writes the win count and vote flag to shared preferences and sets up the houses so that a single
 * drag ends the game.
 */
package kz.garrodor.unknownsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import kz.garrodor.unknownsolitaire.model.Card;
import kz.garrodor.unknownsolitaire.model.House;

/** The jobs played on the running board: the deal, moves by touch, finishing, and the ad banner. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    static MainActivity launch() {
        // setup() takes the activity through create, start and resume, so the board has already
        // dealt when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Deals new games until the deal has the case a test needs; the deal is random. */
    static MainActivity dealUntil(Predicate<Pack> wanted) {
        // The search is capped at 200 launches, so a case that never turns up fails the test
        // instead of looping; each launch is a new activity with its own deal.
        for (int i = 0; i < 200; i++) {
            MainActivity activity = launch();
            if (wanted.test(pack(activity))) {
                return activity;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no deal had the case needed");
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only in the owner's own class, so the field must be declared
            // there and not in a superclass.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The cast is unchecked here, so a wrong type surfaces as a ClassCastException where
            // the caller assigns the result.
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so it fails the test rather than
            // showing as an unexpected exception.
            throw new AssertionError(e);
        }
    }

    static Pack pack(MainActivity activity) {
        return field(activity, "pack");
    }

    static House house(MainActivity activity, int i) {
        return pack(activity).getHouseList().get(i);
    }

    /** Top card of a full subpack (slot 3) that the test looks for, or null. */
    static Card top(Pack pack, Predicate<Card> wanted) {
        for (SubPack subPack : pack.getSubPackList()) {
            // Any non-empty subpack counts, so once cards have left a subpack its top may be in
            // slot 1 or 2; the first match in list order wins.
            if (!subPack.isEmpty() && wanted.test(subPack.getTopCard())) {
                return subPack.getTopCard();
            }
        }
        return null;
    }

    /** A finger drags the view so that its top left corner lands on (x, y), then the card animates. */
    static void drag(View view, int x, int y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp: down at (0, 0), then move and up at (x, y), in the
        // coordinates of the event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Each frame of the animation thread runs on the main looper in its turn, as on a device.
        long end = System.currentTimeMillis() + 5000;
        // The five-second cap keeps a stuck animation from hanging the test.
        while (animating() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // This last idle runs whatever the final frame posted, and covers moves that start no
        // animation at all.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean animating() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Every live thread in the JVM is checked by simple class name, so a MoveThread from
            // an earlier activity also counts as animating.
            if (thread.isAlive() && thread.getClass().getSimpleName().equals("MoveThread")) {
                return true;
            }
        }
        return false;
    }

    static void dragTo(Card card, House house) throws InterruptedException {
        drag(card.getImageView(), house.getPosition().getX(), house.getPosition().getY());
    }

    static boolean aceOnTop(Pack pack) {
        return top(pack, Card::isAce) != null;
    }

    @Test
    public void dealsNewGame() {
        MainActivity activity = launch();
        Pack pack = pack(activity);

        // 12 subpacks of three give all 36 cards, and the set below checks that their ids are
        // distinct.
        assertEquals(12, pack.getSubPackList().size());
        Set<Integer> ids = new HashSet<>();
        boolean aceThird = false;
        for (SubPack subPack : pack.getSubPackList()) {
            assertEquals(3, subPack.getCardCount());
            for (int i = 0; i < 3; i++) {
                Card card = subPack.getCard(i);
                String name = "s" + card.getSuit() + "_" + card.getValue();
                assertEquals(activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()), card.getId());
                assertEquals(View.VISIBLE, card.getImageView().getVisibility());
                assertTrue(card.getImageView().getDrawable() != null);
                ids.add(card.getId());
                aceThird |= i == 2 && card.isAce();
                // Only the card in slot 2 is enabled, unless the pack allows taking any ace; in
                // that case buried aces are enabled too.
                boolean draggable = i == 2 || (pack.isCanTakeAce() && card.isAce());
                assertEquals(name + " in slot " + i, draggable, card.getImageView().isEnabled());
            }
        }
        assertEquals(36, ids.size());
        // Taking any ace is allowed exactly when no ace was dealt into slot 2 of any subpack.
        assertEquals(!aceThird, pack.isCanTakeAce());
        for (House house : pack.getHouseList()) {
            assertTrue(house.isEmpty());
        }
        RelativeLayout layout = field(activity, "relativeLayout");
        int border = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            Drawable background = layout.getChildAt(i).getBackground();
            // Counts the children whose background is a plain dark gray ColorDrawable; there must
            // be four.
            border += background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.DKGRAY ? 1 : 0;
        }
        assertEquals(4, border);
        assertTrue(ShadowToast.showedToast("New game"));
        if (pack.isCanTakeAce()) {
            assertEquals(activity.getString(R.string.you_can_take_any_ace), ShadowToast.getTextOfLatestToast());
            assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        }
    }

    @Test
    public void movesAceToHouseThenBuildsItDown() throws InterruptedException {
        // Needs an ace on top and the king of its suit either on another top or right under the
        // ace in slot 1, where it becomes the top once the ace leaves.
        MainActivity activity = dealUntil(p -> {
            Card ace = top(p, Card::isAce);
            return ace != null && (top(p, c -> c.getSuit() == ace.getSuit() && c.getValue() == 13) != null
                    || ace.getSubPack().getCard(1).getSuit() == ace.getSuit() && ace.getSubPack().getCard(1).getValue() == 13);
        });
        Pack pack = pack(activity);
        Card ace = top(pack, Card::isAce);
        SubPack subPack = ace.getSubPack();
        Drawable aceDrawable = ace.getImageView().getDrawable();
        House house = house(activity, 0);

        dragTo(ace, house);

        assertFalse(house.isEmpty());
        // The house takes over the ace's id and shows the same drawable object, while the ace's
        // own view is hidden.
        assertEquals(ace.getId(), house.getId());
        assertSame(aceDrawable, house.getImageView().getDrawable());
        assertEquals(View.INVISIBLE, ace.getImageView().getVisibility());
        assertEquals(2, subPack.getCardCount());
        assertTrue(subPack.getTopCard().getImageView().isEnabled());

        // The king is looked up again after the move because it may only now have become a top
        // card.
        Card king = top(pack, c -> c.getSuit() == ace.getSuit() && c.getValue() == 13);
        dragTo(king, house);

        // Houses build down within a suit, so after the ace (14) the house takes the king and
        // shows value 13.
        assertEquals(13, house.getValue());
        assertEquals(ace.getSuit(), house.getSuit());
        assertEquals(View.INVISIBLE, king.getImageView().getVisibility());
    }

    @Test
    public void movesCardOntoCardOfEqualValue() throws InterruptedException {
        MainActivity activity = dealUntil(p -> {
            Card ace = top(p, Card::isAce);
            // Needs an ace on top and, in another subpack, a top card whose value equals the card
            // under the ace; that card is revealed once the ace goes to a house.
            return ace != null && top(p, c -> c.getSubPack() != ace.getSubPack()
                    && c.getValue() == ace.getSubPack().getCard(1).getValue()) != null;
        });
        Pack pack = pack(activity);
        Card ace = top(pack, Card::isAce);
        SubPack target = ace.getSubPack();
        dragTo(ace, house(activity, 0));
        Card under = target.getTopCard();
        Card moved = top(pack, c -> c.getSubPack() != target && c.getValue() == under.getValue());
        SubPack source = moved.getSubPack();
        int id = moved.getId();

        drag(moved.getImageView(), under.getPosition().getX(), under.getPosition().getY());

        // The target gets a third Card again whose id is the moved card's, and its own view is
        // shown, so the moved Card object does not change place.
        assertEquals(3, target.getCardCount());
        assertEquals(id, target.getTopCard().getId());
        assertEquals(View.VISIBLE, target.getTopCard().getImageView().getVisibility());
        assertTrue(target.getTopCard().getImageView().isEnabled());
        // Only the new top of the target stays draggable.
        assertFalse(under.getImageView().isEnabled());
        assertEquals(2, source.getCardCount());
        assertEquals(View.INVISIBLE, moved.getImageView().getVisibility());
    }

    @Test
    public void refusedMoveSlidesBack() throws InterruptedException {
        MainActivity activity = launch();
        Pack pack = pack(activity);
        // Only 4 of the 12 tops can be aces, so a non-ace top always exists; an empty house
        // refuses it.
        Card card = top(pack, c -> !c.isAce());
        House house = house(activity, 0);

        dragTo(card, house);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card.getImageView().getLayoutParams();
        // A refused card returns to its stored position through the layout margins, and its
        // subpack keeps all three cards.
        assertEquals(card.getPosition().getX(), lp.leftMargin);
        assertEquals(card.getPosition().getY(), lp.topMargin);
        assertTrue(house.isEmpty());
        assertEquals(3, card.getSubPack().getCardCount());
        assertEquals(View.VISIBLE, card.getImageView().getVisibility());
        assertTrue(card.getImageView().isEnabled());
    }

    @Test
    public void takesBuriedAceAndClosesTheGap() throws InterruptedException {
        MainActivity activity = dealUntil(Pack::isCanTakeAce);
        Pack pack = pack(activity);
        Card ace = null;
        // No ace is in slot 2, so all four are buried and one is found; a slot-0 ace in a later
        // subpack replaces one found earlier.
        for (SubPack subPack : pack.getSubPackList()) {
            if (subPack.getCard(0).isAce()) {
                ace = subPack.getCard(0);
            }
            if (ace == null && subPack.getCard(1).isAce()) {
                ace = subPack.getCard(1);
            }
        }
        SubPack subPack = ace.getSubPack();
        // The ids of the other two cards are recorded in order to check below that they close the
        // gap.
        List<Integer> rest = new ArrayList<>();
        for (Card card : subPack.getCardList()) {
            if (card != ace) {
                rest.add(card.getId());
            }
        }
        int aceId = ace.getId();

        dragTo(ace, house(activity, 0));

        assertEquals(aceId, house(activity, 0).getId());
        assertEquals(2, subPack.getCardCount());
        assertEquals(rest.get(0).intValue(), subPack.getCard(0).getId());
        assertEquals(rest.get(1).intValue(), subPack.getCard(1).getId());
        assertEquals(View.VISIBLE, subPack.getCard(1).getImageView().getVisibility());
        // Taking one buried ace ends the permission, and only the top of each subpack stays
        // enabled.
        assertFalse(pack.isCanTakeAce());
        for (SubPack each : pack.getSubPackList()) {
            for (int i = 0; i < each.getCardCount(); i++) {
                assertEquals(i == each.getCardCount() - 1, each.getCard(i).getImageView().isEnabled());
            }
        }
    }

    /** Builds three houses down to a six and the fourth to a seven, then puts the last six on it. */
    static MainActivity finishGame(int wins, boolean voted) throws InterruptedException {
        // Needs a six on some top; its suit is the one whose house ends last.
        MainActivity activity = dealUntil(p -> top(p, c -> c.getValue() == Constants.SIX) != null);
        // commit writes at once, so the win count is stored before the drag that counts the win.
        activity.getSharedPreferences(Constants.SHARED_PREF, 0).edit()
                .putInt(Constants.WIN_SHARED_PREF, wins).putBoolean(Constants.VOTE_MARK_SHARED_PREF, voted).commit();
        Card six = top(pack(activity), c -> c.getValue() == Constants.SIX);
        int next = 1;
        for (int suit : Constants.CARD_SUITS) {
            // The six's suit goes to house 0 at seven, and the other suits go to houses 1 to 3 at
            // six; dropping the six on house 0 leaves all four houses at six.
            House house = house(activity, suit == six.getSuit() ? 0 : next++);
            house.setEmpty(false);
            house.setSuit(suit);
            house.setValue(suit == six.getSuit() ? 7 : Constants.SIX);
        }
        dragTo(six, house(activity, 0));
        return activity;
    }

    @Test
    public void finishingCountsTheWinAndOffersRating() throws InterruptedException {
        // With 9 wins stored, this win is the tenth, so the rating dialog is shown.
        MainActivity activity = finishGame(9, false);
        SharedPreferences prefs = activity.getSharedPreferences(Constants.SHARED_PREF, 0);

        TextView completed = field(activity, "solitaireCompletedView");
        assertEquals(View.VISIBLE, completed.getVisibility());
        assertEquals(10, prefs.getInt(Constants.WIN_SHARED_PREF, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The positive button opens the store page and records that the app has been rated.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=kz.garrodor.unknownsolitaire",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean(Constants.VOTE_MARK_SHARED_PREF, false));
    }

    @Test
    public void offersRatingOnlyOnTenthWinUntilRated() throws InterruptedException {
        // With 3 wins stored, the fourth win shows no dialog.
        finishGame(3, false);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // With 19 wins and the rating already recorded, the twentieth win is still counted but
        // shows no dialog.
        MainActivity activity = finishGame(19, true);
        assertEquals(20, activity.getSharedPreferences(Constants.SHARED_PREF, 0).getInt(Constants.WIN_SHARED_PREF, 0));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showsBannerWhileLastSubpacksAreEmpty() throws InterruptedException {
        MainActivity activity = dealUntil(p -> {
            Card ace = top(p, Card::isAce);
            // The ace must be in one of the first seven subpacks so that emptying subpacks 7 to 11
            // leaves it in place.
            return ace != null && p.getSubPackList().indexOf(ace.getSubPack()) < 7;
        });
        Pack pack = pack(activity);
        RelativeLayout layout = field(activity, "relativeLayout");
        View banner = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Keeps the last AdView child of the layout as the banner.
            banner = layout.getChildAt(i) instanceof AdView ? layout.getChildAt(i) : banner;
        }
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Indices 7 to 11 make up the last row that the banner check looks at.
        for (int i = 7; i < 12; i++) {
            pack.getSubPackList().get(i).setCardCount(0);
        }

        // The banner's visibility is checked again after a move, so the drag is what shows it.
        dragTo(top(pack, Card::isAce), house(activity, 0));

        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
