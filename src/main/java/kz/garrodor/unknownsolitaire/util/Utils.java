/*
 * Static helpers that size cards and gaps to fit a screen, measure how much two rectangles
 * overlap, and bring a view to the front of its layout.
 */
package kz.garrodor.unknownsolitaire.util;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import kz.garrodor.unknownsolitaire.model.Position;

public class Utils {

    public static int getRowHeight(int height, int rows, double gap) {
        // The height is split into rows plus rows + 1 gaps, each gap a fraction of the row height.
        // For example, 1000 / (4 + 5 * 0.25) = 190.
        return (int) (height / (rows + (rows + 1) * gap));
    }

    public static int getCardProportionalWidth(int cardHeight, int cardInitWidth, int cardInitHeight) {
        // Multiplying in double before dividing keeps the aspect ratio without integer truncation.
        // For example, height 190 with a 200x300 source gives 126.
        return (int) (((double) cardInitWidth * cardHeight) / cardInitHeight);

    }

    public static int getRowWidth(int cardProportionalWidth, int columns, int subColumns, double gap) {
        return (int) (cardProportionalWidth * (columns + subColumns * gap * columns + gap));
    }

    public static int getCardOptimalWidth(int rowWidth, int columns, int subColumns, double gap) {
        // This reverses getRowWidth, giving the card width that fills rowWidth.
        return (int) (rowWidth / (columns + subColumns * gap * columns + gap));
    }

    public static int getGap(int cardOptimalWidth, double padding) {
        return (int) (cardOptimalWidth * padding);
    }

    /**
     * Returns the overlap area of two axis-aligned rectangles, each given by opposite corners in
     * any order, or 0 when they only touch or are apart. For example, (0,0)-(10,10) against
     * (5,5)-(20,20) gives s1 (5,5), s2 (10,10), and an area of 25.
     */
    public static int square(Position p1, Position p2, Position o1, Position o2) {
        Position s1 = new Position();
        Position s2 = new Position();
        int square = 0;

        s1.setX(Math.max(Math.min(p1.getX(), p2.getX()), Math.min(o1.getX(), o2.getX())));
        s1.setY(Math.max(Math.min(p1.getY(), p2.getY()), Math.min(o1.getY(), o2.getY())));
        s2.setX(Math.min(Math.max(p1.getX(), p2.getX()), Math.max(o1.getX(), o2.getX())));
        s2.setY(Math.min(Math.max(p1.getY(), p2.getY()), Math.max(o1.getY(), o2.getY())));

        //Количество общих точек квадратов
        int difX = s2.getX() - s1.getX();
        int difY = s2.getY() - s1.getY();
        if ((difX > 0) && (difY > 0)) {
            square = difX * difY;
        }

        Log.d("SQUARE", "" + p1 + p2 + o1 + o2 + "=" + square);
        return square;
    }

    public static void raiseLevel(RelativeLayout layout, View view) {
        // Removing and re-adding the view makes it the last child, so it is drawn above its
        // siblings.
        layout.removeView(view);
        layout.addView(view);
    }
}
