package com.quaberen.math.triangulate;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Either a site event, holding a site and its y, or a parabola event with a null site and a given
 * sweep y.
 */
public class FooEvent implements Comparable<FooEvent> {

    private final double sweepY;
    private FooSite site;
    private FooParabola parabola;
    /** The creation number to give the next event. */
    private static final AtomicLong nextOrder = new AtomicLong();
    /** The creation number, which orders events with equal sweep y. */
    private final long order = nextOrder.getAndIncrement();


    public FooEvent(FooSite theSite) {
        this.sweepY = theSite.getYPos();
        this.site = theSite;
        this.parabola = null;
    }

    public FooEvent(double theSweepY, FooParabola theParabola) {
        this.sweepY = theSweepY;
        this.site = null;
        this.parabola = theParabola;
    }

    public double getSweepY() {
        return this.sweepY;
    }

    public FooSite getSite() {
        return this.site;
    }

    public FooParabola getParabola() {
        return this.parabola;
    }

    /**
     * Orders by sweep y, then by creation order for events with equal sweep y.
     */
    public int compareTo(FooEvent obj) {
        int result;

        if (this.sweepY < obj.getSweepY()) {
            result = -1;
        } else if (this.sweepY > obj.getSweepY()) {
            result = 1;
        } else {
            result = Long.compare(this.order, obj.order);
        }

        return result;
    }
}
