package com.example.ashraf.newtest;

/**
 * One tile of gridViewFragment: its text, its icon and its background colour.
 */
public class Item {
    String text;
    int image, color;

    public Item(String text, int image, int color) {
        this.text = text;
        this.image = image;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public int getColor() {
        return color;
    }
}
