package com.quaberen.server.ui;

/**
 * Methods to access an instrumented server.
 */

public interface IInstrumentedServer {

    /**
     * Method getTitleString gets the string to label this server.
     *
     * @return the title string
     */
    String getTitleString();

    /**
     * Method getOnFrame gets the frame to display.
     *
     * @return the frame number
     */
    int getOnFrame();
}
