package com.quaberen.ui;

import javax.swing.JFrame;

/**
 * An interface that must be implemented by objects that need to construct GUI elements from within the Swing event
 * dispatch thread.
 */

public interface IGuiBuilder {

    /**
     * Builds the UI.
     *
     * @param menuFrame the frame to which the UI will be attached
     */

    void buildUI(JFrame menuFrame);
}
