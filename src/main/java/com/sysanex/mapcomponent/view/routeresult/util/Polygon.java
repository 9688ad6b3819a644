package com.sysanex.mapcomponent.view.routeresult.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Closed polygon made of the vertices given to its Builder, in order. contains() tells whether a
 * point lies inside it (even-odd ray casting).
 */
public class Polygon {

    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public boolean contains(Point point) {
        boolean inside = false;
        int count = vertices.size();
        // j trails i by one and starts at the last vertex, so the closing edge from last to first
        // is tested too. An empty polygon skips the loop and returns false.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            // The edge a-b crosses the horizontal ray going right from the point.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                // Reached only when a.y and b.y differ, so the x-intercept division never divides
                // by zero. Each crossing flips the parity.
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {

        private final List<Point> vertices = new ArrayList<Point>();

        public Builder addVertex(Point point) {
            vertices.add(point);
            return this;
        }

        public Polygon build() {
            // The Builder's own list is passed, not copied. Vertices added after build() also
            // change that Polygon, and repeated builds share one list.
            return new Polygon(vertices);
        }
    }
}
