/*
 * Runs a sweep over a set of sites, all inside the constructor. Every site becomes an event in a
 * sorted set, and events are taken off lowest sweep y first until none remain. Before each event
 * is handled, the beach line is brought up to that event's sweep y. Events with no site go to the
 * parabola handler and the rest to the site handler.
 */
package com.quaberen.math.triangulate;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class FooDelaunay {

    /**
     * Pending events, ordered by sweep y and then by creation number, so two distinct events never
     * compare equal.
     */
    private final SortedSet<FooEvent> events;

    /**
     * Parabolas of the beach line in left-to-right list order; empty at the start.
     */
    private final List<FooParabola> beachLine;

    public FooDelaunay(FooSite[] theSites) {
        this.events = new TreeSet<FooEvent>();
        this.beachLine = new LinkedList<FooParabola>();

        // Sites sharing a y value are ordered by when their events were made, so the set keeps
        // them all.
        for (FooSite site : theSites) {
            this.events.add(new FooEvent(site));
        }

        while (!this.events.isEmpty()) {
            FooEvent evt = this.events.first();
            this.events.remove(evt);

            updateParabolas(evt.getSweepY());

            if (evt.getSite() == null) {
                processParabolaEvent(evt);
            } else {
                processSiteEvent(evt);
            }
        }
    }

    private void updateParabolas(double sweepY) {
        ListIterator<FooParabola> iter = this.beachLine.listIterator();

        if (iter.hasNext()) {
            FooParabola prior = iter.next();

            // The walk starts at the second parabola, so a beach line of zero or one parabola
            // calls nothing.
            while (iter.hasNext()) {
                FooParabola par = iter.next();
                FooParabola.intersectX(par, sweepY);
                prior = par;
            }
        }


    }

    private void processSiteEvent(FooEvent evt) {

    }

    private void processParabolaEvent(FooEvent evt) {

    }

}
