/*
 * Keeps a pack of cards in a list plus a separate count of how many of them are currently in the
 * pile, so the list can hold more cards than are counted. The top card is the one at index
 * cardCount - 1. Raising or lowering the count also toggles which card image views are enabled, so
 * the top card's view stays enabled.
 */
package kz.garrodor.unknownsolitaire;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kz.garrodor.unknownsolitaire.model.Card;

public class SubPack {

    private List<Card> cardList = new ArrayList<Card>();
    /**
     * Counts cards from the start of cardList; it is independent of the list size, and getTopCard,
     * isEmpty and the enable toggling all go by it.
     */
    private int cardCount;

    public SubPack() {

    }

    public void addCard(Card card) {
        cardList.add(card);
    }

    public List<Card> getCardList() {
        return cardList;
    }

    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    public int getSubPackSize() {
        return cardList.size();
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public boolean isEmpty() {
        // Emptiness follows cardCount, not the list, so a pack whose list still holds cards can
        // report empty.
        return cardCount == 0;
    }

    public Card getTopCard() {
        return cardCount == 0 ? null : cardList.get(cardCount - 1);
    }

    public void decreaseCardCount() {
        // The guard keeps the count from going below zero. After a drop from 3 to 2, the card at
        // index 1 becomes the top card and its view is enabled.
        if (cardCount > 0) {
            cardCount--;
            Card card = getTopCard();
            if (card != null) {
                card.getImageView().setEnabled(true);
            }
        }
    }

    /**
     * cardCount must stay below the list size, or getTopCard goes past the end of the list. The
     * card below the new top card is no longer top, so it is disabled.
     */
    public void increaseCardCount() {
        Log.d(Constants.TAG_SUB_PACK, "increaseCardCount()");
        cardCount++;
        // With the count raised to 3, the card at index 1 is disabled. At count 1 there is no card
        // below, so nothing changes.
        Card card = cardCount < 2 ? null : cardList.get(cardCount - 2);
        if (card != null) {
            Log.d(Constants.TAG_SUB_PACK, "card != null " + (card != null));
            Log.d(Constants.TAG_SUB_PACK, "card.getImageView() != null " + (card.getImageView() != null));
            card.getImageView().setEnabled(false);
        }
    }

    public boolean isFull() {
        // Fullness compares the list size, not cardCount.
        return getSubPackSize() == Constants.CARD_IN_SUB_PACK;
    }

    public Card getCard(int i) {
        return cardList.get(i);
    }
}
