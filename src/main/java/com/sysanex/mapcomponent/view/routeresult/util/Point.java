package com.sysanex.mapcomponent.view.routeresult.util;

/**
 * 2D point of a Polygon (x, y in map units).
 */
public class Point {

    /**
     * Public and mutable. Polygon keeps the same Point instances it is given, so changing x or y
     * here changes its shape.
     */
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
