/*
 * Holds one card's drawable id, suit and value, and the view, board position and subpack of the
 * slot it sits in. It implements IPlace, so a card can also be a drop target. The constructor sets
 * only the three card fields, and the view, position and subpack stay null until their setters
 * run. isAce compares the value with Constants.ACE.
 */
package kz.garrodor.unknownsolitaire.model;

import android.widget.ImageView;

import kz.garrodor.unknownsolitaire.Constants;
import kz.garrodor.unknownsolitaire.SubPack;

/**
 * A card in a subpack slot: its drawable id, suit and value, and the view and position of the slot.
 */
public class Card implements IPlace {
    private int id;
    private int suit;
    private int value;
    private ImageView imageView;
    private Position position;
    /**
     * Null until assigned, and used by tests to find the subpack a card sits in.
     */
    private SubPack subPack;

    public Card(int id, int suit, int value) {
        this.id = id;
        this.suit = suit;
        this.value = value;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getSuit() {
        return suit;
    }

    @Override
    public void setSuit(int suit) {
        this.suit = suit;
    }

    public SubPack getSubPack() {
        return subPack;
    }

    public void setSubPack(SubPack subPack) {
        this.subPack = subPack;
    }

    public boolean isAce() {
        return value == Constants.ACE;
    }

    @Override
    public String toString() {
        // Gives the same s<suit>_<value> pattern the tests use to look up the card's drawable; for
        // example, suit 2 and value 9 give "s2_9".
        return "s" + suit + "_" + value;
    }
}
