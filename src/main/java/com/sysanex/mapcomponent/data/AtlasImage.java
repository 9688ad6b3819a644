/*
 * Describes one rectangle in an image atlas by its name and its left, top, right and bottom pixel
 * bounds. It also holds optional text, with size, color and position, plus an anchor point. AirTag
 * treats an image whose text is non-empty as a text tooltip rather than a POI image.
 */
package com.sysanex.mapcomponent.data;

import android.graphics.Point;

public class AtlasImage {
    private String name;

    // For TextPOI Image
    private String text;
    private int textSize;
    private String textColor;
    /**
     * Null until setTextPos; each call stores a new Point.
     */
    private Point textPos;

    /**
     * Null until setAnchorPos; each call stores a new Point.
     */
    private Point anchorPos;

    private int left;
    private int top;
    private int bottom;
    private int right;

    /**
     * Drops the object references only; the bounds and textSize keep their values.
     */
    public void destroy() {
        name = null;
        text = null;
        textPos = null;
        anchorPos = null;
        textColor = null;
    }

    public Point getAnchorPos() {
        return anchorPos;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public String getName() {
        return name;
    }

    public int getRight() {
        return right;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public Point getTextPos() {
        return textPos;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTop() {
        return top;
    }

    public void setAnchorPos(int x, int y) {
        this.anchorPos = new Point(x, y);
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Square region: setPosition(10, 20, 16) gives right 26 and bottom 36.
     */
    public void setPosition(int left, int top, int size) {
        setPosition(left, top, left+size, top+size);
    }

    /**
     * Stores the bounds as given; it does not check that right ≥ left or bottom ≥ top.
     */
    public void setPosition(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextPos(int x, int y) {
        this.textPos = new Point(x, y);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTop(int top) {
        this.top = top;
    }

    @Override
    public String toString() {
        String info = "";
        info += "name:" + name;
        info += " l,t,r,b:" + left + "," + top + "," + right + "," + bottom;
        info += " text:" + text;
        return info;
    }
}
