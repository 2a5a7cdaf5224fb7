package com.quaberen.ui;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Sets the look and feel of the user interface. It is called once at program start, before any component is built.
 */
public final class ChangeUI {

    /**
     * Private constructor to prevent construction.
     */
    private ChangeUI() {

        // No action
    }

    /**
     * Sets the Swing look and feel to the one of the platform, or leaves the default look and feel in place if that
     * one cannot be set.
     */
    public static void changeUI() {

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (final ClassNotFoundException ex) {
            // The default look and feel stays.
        } catch (final InstantiationException ex) {
            // The default look and feel stays.
        } catch (final IllegalAccessException ex) {
            // The default look and feel stays.
        } catch (final UnsupportedLookAndFeelException ex) {
            // The default look and feel stays.
        }
    }
}
