package kz.garrodor.unknownsolitaire.model;

import kz.garrodor.unknownsolitaire.Constants;

/**
 * A house: a place where one suit is built down from the ace. It shows the last card put on it,
 * and takes that card's id, suit and value.
 */
public class House extends Card {
    private boolean empty;

    public House(int id, int suit, int value, boolean empty) {
        super(id, suit, value);
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isSix() {
        return getValue() == Constants.SIX;
    }
}
