/*
 * Holds the focus of one beach-line parabola, with a static helper that takes a parabola and a
 * sweep y.
 */
package com.quaberen.math.triangulate;

public class FooParabola {

    private final double focusX;
    private final double focusY;

    public FooParabola(double theFocusX, double theFocusY) {
        this.focusX = theFocusX;
        this.focusY = theFocusY;
    }

    public double getFocusX() {
        return this.focusX;
    }

    public double getFocusY() {
        return this.focusY;
    }

    public static double intersectX(FooParabola next, double sweepY) {
        return 0.0;

    }
}
