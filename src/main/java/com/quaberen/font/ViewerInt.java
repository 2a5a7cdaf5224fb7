package com.quaberen.font;

/**
 * This is the interface for callbacks to the font viewer.
 * 
 */

public interface ViewerInt {

    /**
     * Updates the scroller.
     * 
     * @param amount
     *        the amount
     */

    void updateScroller(int amount);
}
