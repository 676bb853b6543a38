/*
 * Stores the play area's size, one card's width, height and area, and lists of card and house
 * positions and image views that callers fill with the add methods and later read by index.
 * isOverlap turns an overlap area into a fraction of one card's area through getPercent and
 * compares that fraction with Constants.OVERLAP_PERC. resetColorFilter walks both image view lists
 * to remove any tint.
 */
package kz.garrodor.unknownsolitaire;

import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kz.garrodor.unknownsolitaire.model.Position;

public class Board {
    private int width;
    private int height;

    private int cardWidth;
    private int cardHeight;
    /**
     * Area of one card, used as the divisor in getPercent; it stays 0 until calcCardSquare or
     * setCardSquare runs.
     */
    private int cardSquare;

    private List<ImageView> houseImageViewList;
    /**
     * Pack.autoExpand reads this list and cardPositionList at index subPackIndex × 3 + slot, so
     * views and positions must be added sub-pack by sub-pack, slot by slot.
     */
    private List<ImageView> cardImageViewList;
    private List<Position> cardPositionList;
    private List<Position> housePositionList;

    public Board(int width, int height) {
        this.width = width;
        this.height = height;

        cardPositionList = new ArrayList<Position>();
        housePositionList = new ArrayList<Position>();

        houseImageViewList = new ArrayList<ImageView>();
        cardImageViewList = new ArrayList<ImageView>();
    }

    public void addCardPosition(Position position) {
        cardPositionList.add(position);
    }

    public void addHousePosition(Position position) {
        housePositionList.add(position);
    }

    public void addHouseImageView(ImageView imageView) {
        houseImageViewList.add(imageView);
    }

    public void addCardImageView(ImageView imageView) {
        cardImageViewList.add(imageView);
    }

    public List<Position> getCardPositionList() {
        return cardPositionList;
    }

    public void setCardPositionList(List<Position> cardPositionList) {
        this.cardPositionList = cardPositionList;
    }

    public List<Position> getHousePositionList() {
        return housePositionList;
    }

    public void setHousePositionList(List<Position> housePositionList) {
        this.housePositionList = housePositionList;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    /**
     * Получить процент перекрываемой площади
     * @param overlapSquare
     * @return
     */
    public double getPercent(int overlapSquare) {
        Log.d("PERCENT", overlapSquare + " / " + cardSquare + " = " + ((double)overlapSquare / cardSquare));
        // Divides in double so the fraction keeps its decimals, e.g. 13300 / 26600 = 0.5; with
        // cardSquare still 0 the result is Infinity, or NaN for a zero overlap.
        return (double)overlapSquare / cardSquare;
    }

    public boolean isOverlap(int overlapSquare){

        double p = getPercent(overlapSquare);

        // Inclusive test: a card covered on exactly half its area, such as 13300 of 26600, counts
        // as overlapping.
        return (p >= Constants.OVERLAP_PERC);
    }

    public int getCardSquare() {
        return cardSquare;
    }

    public void setCardSquare(int cardSquare) {
        this.cardSquare = cardSquare;
    }

    public void calcCardSquare() {
        // Not recomputed on its own, so call this again after setCardWidth or setCardHeight
        // changes a side; e.g. 140 × 190 gives 26600.
        cardSquare = cardWidth * cardHeight;
    }

    public List<ImageView> getHouseImageViewList() {
        return houseImageViewList;
    }

    public void setHouseImageViewList(List<ImageView> houseImageViewList) {
        this.houseImageViewList = houseImageViewList;
    }

    public List<ImageView> getCardImageViewList() {
        return cardImageViewList;
    }

    public void setCardImageViewList(List<ImageView> cardImageViewList) {
        this.cardImageViewList = cardImageViewList;
    }

    public void resetColorFilter() {
        for (ImageView iv : houseImageViewList) {
            // Each view must already hold a drawable, because the filter is cleared on the result
            // of getDrawable; passing null drops any tint set earlier.
            iv.getDrawable().setColorFilter(null);
        }
        for (ImageView iv : cardImageViewList) {
            iv.getDrawable().setColorFilter(null);
        }
    }
}
