/*
 * Tests the move rules and the board arithmetic on packs built by hand, with no activity running;
 * Robolectric only supplies the context that the card views need. cards makes suit-1 cards whose
 * id equals their value, and deal passes them to fillSubPackList, which puts them in subpacks of
 * three. In these tests 14 is the ace and 6 is the six.
 */
package kz.garrodor.unknownsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kz.garrodor.unknownsolitaire.model.Card;
import kz.garrodor.unknownsolitaire.model.House;
import kz.garrodor.unknownsolitaire.model.Position;
import kz.garrodor.unknownsolitaire.util.Utils;

/** The rules that the moves rest on: Pack, SubPack, Board and Utils. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Cards of suit 1 with these values, each with a view. */
    static List<Card> cards(int... values) {
        List<Card> cards = new ArrayList<>();
        for (int value : values) {
            Card card = new Card(value, 1, value);
            // Each card gets a view because subpack methods turn views on and off.
            card.setImageView(new ImageView(RuntimeEnvironment.getApplication()));
            cards.add(card);
        }
        return cards;
    }

    /** The cards dealt in order into subpacks of three. */
    static Pack deal(int... values) {
        Pack pack = new Pack();
        pack.fillSubPackList(cards(values));
        return pack;
    }

    static House house(int suit, int value, boolean empty) {
        return new House(0, suit, value, empty);
    }

    @Test
    public void housesTakeAceThenNextLowerOfSameSuit() {
        Pack pack = new Pack();
        // An empty house takes an ace (14) of any suit and nothing else.
        assertTrue(pack.checkMovement(new Card(0, 2, 14), house(0, 0, true)));
        assertFalse(pack.checkMovement(new Card(0, 2, 13), house(0, 0, true)));
        // A house that holds a card takes the next lower value of its suit only: on 14 goes 13,
        // but not 12 and not another suit.
        assertTrue(pack.checkMovement(new Card(0, 2, 13), house(2, 14, false)));
        assertFalse(pack.checkMovement(new Card(0, 3, 13), house(2, 14, false)));
        assertFalse(pack.checkMovement(new Card(0, 2, 12), house(2, 14, false)));
        assertFalse(pack.checkMovement(new Card(0, 2, 14), house(2, 13, false)));

        // A card on a card needs equal value only, and the suits may differ.
        assertTrue(pack.checkMovement(new Card(0, 2, 9), new Card(0, 4, 9)));
        assertFalse(pack.checkMovement(new Card(0, 2, 9), new Card(0, 2, 10)));
    }

    @Test
    public void fillSubPackListKeepsPartialLastSubpack() {
        // Five cards give one full subpack and a last one of two, and each card points to its own
        // subpack.
        Pack pack = deal(6, 7, 8, 9, 10);

        assertEquals(2, pack.getSubPackList().size());
        assertEquals(3, pack.getSubPackList().get(0).getCardCount());
        SubPack last = pack.getSubPackList().get(1);
        assertEquals(2, last.getCardCount());
        assertEquals(10, last.getTopCard().getValue());
        assertSame(last, last.getCard(0).getSubPack());
    }

    @Test
    public void acesCountOnlyInThirdSlot() {
        Pack pack = new Pack();
        // This is true only when an ace is at an index such as 2 or 5, the third slot of a
        // subpack; aces at indexes 0, 1 and 4 don't count, and null gives false.
        assertTrue(pack.isAcesAvailability(cards(6, 7, 8, 9, 10, 14)));
        assertFalse(pack.isAcesAvailability(cards(14, 14, 8, 9, 14, 10)));
        assertFalse(pack.isAcesAvailability(null));
    }

    @Test
    public void completedWhenFourHousesShowSix() {
        Pack pack = new Pack();
        for (int suit : Constants.CARD_SUITS) {
            // Suit 4's house shows seven, so the pack is not complete until that value becomes
            // six.
            pack.addPlace(house(suit, suit == 4 ? 7 : 6, false));
        }
        assertFalse(pack.isCompleted());
        pack.getHouseList().get(3).setValue(6);
        assertTrue(pack.isCompleted());
        assertEquals(4, pack.getPlaceList().size());
    }

    @Test
    public void lastRowIsSubpacksEightToTwelve() {
        // new int[36] gives 36 cards of value 0 in 12 subpacks of three.
        Pack pack = deal(new int[36]);
        for (int i = 6; i < 12; i++) {
            pack.getSubPackList().get(i).setCardCount(0);
        }
        // Filling subpack 6 still leaves the last row empty, but one card in subpack 11 does not,
        // so the row is indices 7 to 11.
        pack.getSubPackList().get(6).setCardCount(3);
        assertTrue(pack.isLastRowEmpty());
        pack.getSubPackList().get(11).setCardCount(1);
        assertFalse(pack.isLastRowEmpty());
    }

    @Test
    public void nextCardsAreThoseAfterTheCard() {
        Pack pack = deal(6, 7, 8);
        SubPack subPack = pack.getSubPackList().get(0);
        // The result holds the cards after the given one, in slot order; after the top card there
        // are none.
        assertEquals(Arrays.asList(subPack.getCard(1), subPack.getCard(2)), pack.getNextCardsInSubPack(subPack.getCard(0)));
        assertTrue(pack.getNextCardsInSubPack(subPack.getCard(2)).isEmpty());
    }

    @Test
    public void availablePlacesAreEqualTopsOfShortSubpacksAndFittingHouses() {
        // The deal gives [6, 7, 9], [8, 9, 10] and [11, 9, 12]; dropping one card makes subpack 1
        // end in 9.
        Pack pack = deal(6, 7, 9, 8, 9, 10, 11, 9, 12);
        pack.getSubPackList().get(1).decreaseCardCount();
        pack.addPlace(house(0, 0, true));
        pack.addPlace(house(1, 10, false));

        pack.refreshAvailablePlaceList(new Card(0, 1, 9));

        // For a 9 of suit 1, the full subpack 0 is left out although its top is 9, subpack 1 with
        // two cards is kept, the empty house is refused and the house at 10 of suit 1 is kept.
        assertEquals(Arrays.asList(pack.getSubPackList().get(1).getTopCard(), pack.getHouseList().get(1)),
                pack.getAvailablePlaceList());
    }

    @Test
    public void draggableAreTopCardsAndAnyAceWhenAllowed() {
        // The deal gives [14, 7, 8] and [9, 14, 10], so only the tops 8 and 10 can be dragged at
        // first.
        Pack pack = deal(14, 7, 8, 9, 14, 10);
        SubPack first = pack.getSubPackList().get(0);
        SubPack second = pack.getSubPackList().get(1);
        assertEquals(Arrays.asList(first.getCard(2), second.getCard(2)), pack.getDraggableCardList());

        pack.setCanTakeAce(true);
        // Setting the permission alone changes nothing; after a refresh the buried aces follow the
        // tops in subpack order.
        assertEquals(2, pack.getDraggableCardList().size());
        pack.refreshDraggableCardList();
        assertEquals(Arrays.asList(first.getCard(2), second.getCard(2), first.getCard(0), second.getCard(1)),
                pack.getDraggableCardList());
    }

    @Test
    public void subPackCountsDecideTopCardAndEnabledView() {
        SubPack subPack = deal(6, 7, 8).getSubPackList().get(0);
        subPack.getCard(1).getImageView().setEnabled(false);

        // Lowering the count makes slot 1 the top and enables its view.
        subPack.decreaseCardCount();
        assertSame(subPack.getCard(1), subPack.getTopCard());
        assertTrue(subPack.getCard(1).getImageView().isEnabled());

        // Raising the count makes slot 2 the top again and disables slot 1.
        subPack.increaseCardCount();
        assertSame(subPack.getCard(2), subPack.getTopCard());
        assertTrue(subPack.getCard(2).getImageView().isEnabled());
        assertFalse(subPack.getCard(1).getImageView().isEnabled());

        subPack.setCardCount(0);
        // Lowering the count at zero leaves the subpack empty, with no top card.
        subPack.decreaseCardCount();
        assertTrue(subPack.isEmpty());
        assertNull(subPack.getTopCard());
        assertTrue(subPack.isFull());
    }

    @Test
    public void shuffleTakesOnlyCountedCards() {
        Pack pack = deal(6, 7, 8, 9, 10, 11);
        // The first subpack drops to two cards, so its 8 is no longer counted.
        pack.getSubPackList().get(0).decreaseCardCount();

        pack.refreshRandomCardList(false);

        List<Integer> values = new ArrayList<>();
        for (Card card : pack.getRandomCardList()) {
            values.add(card.getValue());
        }
        // The cards come out in random order, so the values are sorted before they are compared.
        values.sort(null);
        assertEquals(Arrays.asList(6, 7, 9, 10, 11), values);
    }

    @Test
    public void overlapCountsFromHalfTheCard() {
        Board board = new Board(800, 480);
        board.setCardWidth(10);
        board.setCardHeight(20);
        // A 10 by 20 card has area 200, so half is 100: 100 counts as overlap and 99 does not.
        board.calcCardSquare();
        assertTrue(board.isOverlap(100));
        assertFalse(board.isOverlap(99));
    }

    @Test
    public void squareIsOverlapAreaOfTwoCards() {
        // The cards span (0, 0) to (10, 20), and (5, 15) to (15, 25) given with its corners
        // swapped; they overlap by 5 by 5, which is 25. Cards that only touch at x = 10, or lie
        // apart, give 0.
        assertEquals(25, Utils.square(new Position(0, 0), new Position(10, 20), new Position(15, 25), new Position(5, 15)));
        assertEquals(0, Utils.square(new Position(0, 0), new Position(10, 20), new Position(10, 0), new Position(20, 20)));
        assertEquals(0, Utils.square(new Position(0, 0), new Position(10, 20), new Position(30, 30), new Position(40, 50)));
    }
}
