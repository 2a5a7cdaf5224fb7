/*
 * A point that sorts by y and then by x, and equals another site only when both coordinates match.
 */
package com.quaberen.math.triangulate;

public class FooSite implements Comparable<FooSite> {

    private final double xPos;
    private final double yPos;

    public FooSite(double theXPos, double theYPos) {
        this.xPos = theXPos;
        this.yPos = theYPos;
    }

    public double getXPos() {
        return this.xPos;
    }

    public double getYPos() {
        return this.yPos;
    }

    /**
     * Example: (5, 1) sorts before (0, 2) because y decides first, and (1, 2) sorts before (3, 2)
     * by x.
     */
    public int compareTo(FooSite obj) {
        int result;
        if (this.yPos < obj.getYPos()) {
            result = -1;
        } else if (this.yPos > obj.getYPos()) {
            result = 1;
        } else {
            if (this.xPos < obj.getXPos()) {
                result = -1;
            } else if (this.xPos > obj.getXPos()) {
                result = 1;
            } else {
                result = 0;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal;

        if (obj instanceof FooSite) {
            FooSite vert = (FooSite) obj;
            equal = (vert.getXPos() == this.xPos && vert.getYPos() == this.yPos);
        } else {
            equal = false;
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the sum of the coordinates, so (1, 2) and (2, 1) share a hash code although they
        // are not equal.
        long bits = Double.doubleToLongBits(xPos + yPos);

        return (int) (bits ^ (bits >>> 32));
    }
}
