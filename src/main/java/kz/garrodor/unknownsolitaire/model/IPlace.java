/*
 * Contract for a place on the table: an id, an image view, a position, and a value and suit.
 */
package kz.garrodor.unknownsolitaire.model;

import android.widget.ImageView;

public interface IPlace {

    public int getId();

    public void setId(int id);

    public ImageView getImageView();

    public void setImageView(ImageView imageView);

    public Position getPosition();

    public void setPosition(Position position);

    int getValue();

    void setValue(int value);

    int getSuit();

    void setSuit(int suit);


}
