package com.quaberen.color;

import com.quaberen.ui.OffscreenImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * A class that can be used to display a popup image from which a user can select one of the colors from a color list.
 * Applications should create instances of this class and call its 'show' method to display a popup from which a user
 * can select a color. They can then use the 'waitForSelection' method to block the application waiting for user
 * input.
 */
public class ColorNameChooser extends MouseAdapter implements ActionListener {

    /** Default size of color box. */
    private final static int SWATCH_SIZE = 12;

    /** Default gap between boxes. */
    private final static int GAP = 2;

    /** Horizontal margin outside buttons. */
    private final static int H_MARGIN = 3;

    /** Vertical margin outside buttons. */
    private final static int V_MARGIN = 0;

    /** Horizontal padding between buttons. */
    private final static int H_PAD = 10;

    /** Vertical padding between buttons. */
    private final static int V_PAD = 2;

    /** Maximum height of the color selection list. */
    private final static int MAX_HEIGHT = 300;

    /** The "ok" label. */
    private final static String OK_LBL = "Ok";

    /** The "cancel" label. */
    private final static String CANCEL_LBL = "Cancel";

    /** The listener to notify of the user's choice. */
    private final transient ColorNameChoiceListener listener;

    /** An object on which a thread can wait. */
    private final transient Object waiter;

    /** Width of each box. */
    private final transient int boxWidth;

    /** Height of each box. */
    private final transient int boxHeight;

    /** Spacing between boxes. */
    private final transient int boxSpacing;

    /** Whether or not to include color names on the images. */
    private final transient boolean incNames;

    /** Whether or not to include hex values for colors on the images. */
    private final transient boolean incHex;

    /** Whether or not to include borders on the color swatches. */
    private final transient boolean incBorders;

    /** The color index on which the mouse was pressed. */
    private transient int clicked = -1;

    /** The color index that the user has selected. */
    private transient int selected = -1;

    /** The color swatch display. */
    private transient SwatchImage img;

    /** The panel in which to hold the color swatch display and ok/cancel buttons. */
    private transient JPanel panel;

    /** The popup that shows the color swatches. */
    private transient Popup popup;

    /**
     * Constructs a new {@code ColorNameChooser}.
     *
     * @param colorChoiceListener the listener to notify of user's choice
     */
    public ColorNameChooser(final ColorNameChoiceListener colorChoiceListener) {

        // Defaults to 12-pixel square swatches with 2-pixel gaps, with names, hex values and
        // borders all shown.
        this(colorChoiceListener, SWATCH_SIZE, SWATCH_SIZE, GAP, true, true, true);
    }

    /**
     * Constructs a new {@code ColorNameChooser}.
     *
     * @param colorChoiceListener the listener to notify of user's choice
     * @param swatchWidth         size of color box
     * @param swatchHeight        size of color box
     * @param swatchSpacing       spacing between color boxes
     * @param includeNames        whether or not to include color names
     * @param includeHex          whether or not to include hex values
     * @param includeBorders      whether or not to include borders on swatches
     */
    public ColorNameChooser(final ColorNameChoiceListener colorChoiceListener, final int swatchWidth,
                            final int swatchHeight, final int swatchSpacing, final boolean includeNames,
                            final boolean includeHex, final boolean includeBorders) {

        this.listener = colorChoiceListener;
        this.boxWidth = swatchWidth;
        this.boxHeight = swatchHeight;
        this.boxSpacing = swatchSpacing;
        this.incNames = includeNames;
        this.incHex = includeHex;
        this.incBorders = includeBorders;

        // Monitor shared by hide and waitForSelection. It is created once, so every show/hide
        // cycle waits and notifies on the same object.
        this.waiter = new Object();
    }

    /**
     * Shows the popup at the specified location, relative to a particular owner component.
     *
     * @param owner the owner component
     * @param x     the X coordinate at which to display the popup
     * @param y     the Y coordinate at which to display the popup
     */
    public final void show(final Component owner, final int x, final int y) {

        // The popup and its panel are built only when none is showing. A repeated call while
        // visible just shows the existing popup and ignores owner, x and y. After hide, the next
        // call builds a fresh UI.
        if (this.popup == null) {
            this.popup = PopupFactory.getSharedInstance().getPopup(owner, buildUI(), x, y);
        }

        this.popup.show();
    }

    /**
     * Hides the popup and notifies any thread waiting for a selection.
     */
    private void hide() {

        // Clearing the popup before notifying is what ends the loop in waitForSelection, and it
        // lets the next show build a new popup.
        this.popup.hide();
        this.popup = null;

        synchronized (this.waiter) {
            this.waiter.notifyAll();
        }
    }

    /**
     * Blocks until a user chooses a color.
     *
     * @return the index of the selected color, or -1 if no color was selected or the action was cancelled
     */
    public final int waitForSelection() {

        // Returns at once if no popup is showing. Interrupts are swallowed and the loop keeps
        // waiting, so only hide (through Ok or Cancel) ends the wait.
        while (this.popup != null) {
            synchronized (this.waiter) {
                try {
                    // Rechecked under the lock because hide may run between the outer test and
                    // acquiring the monitor. Waiting then would block until some later notify.
                    if (this.popup != null) {
                        this.waiter.wait();
                    }
                } catch (final InterruptedException ex) {
                    // No action
                }
            }
        }

        // Cancel sets this to -1 before hiding. Ok leaves the last box clicked, or -1 if none was.
        return this.selected;
    }

    /**
     * Constructs the UI.
     *
     * @return the panel containing the full user interface
     */
    private JPanel buildUI() {

        this.img = new SwatchImage(this.boxWidth, this.boxHeight, this.boxSpacing, this.incNames, this.incHex,
                this.incBorders);

        this.panel = new JPanel(new BorderLayout());
        this.panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1),
                BorderFactory.createRaisedBevelBorder()));

        buildScroll();
        buildButtonBar();

        return this.panel;
    }

    /**
     * Constructs the scroller.
     */
    private void buildScroll() {

        final OffscreenImagePanel offscreen = new OffscreenImagePanel(this.img.getImage());
        // Presses and releases on the image drive selection through mousePressed and
        // mouseReleased.
        offscreen.addMouseListener(this);

        final JScrollPane scroll = new JScrollPane(offscreen);
        // The scroller's width always matches the image, so horizontal scrolling is never needed.
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        final Dimension pref;
        // Tall lists are capped at MAX_HEIGHT pixels and scroll. The width grows by the
        // scrollbar's width so the always-shown bar does not cover the swatches. Shorter lists
        // show in full with no scrollbar.
        if (this.img.getHeight() > MAX_HEIGHT) {
            pref = new Dimension(this.img.getWidth() + scroll.getVerticalScrollBar().getPreferredSize().width,
                    MAX_HEIGHT);
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        } else {
            pref = new Dimension(this.img.getWidth(), this.img.getHeight());
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }

        scroll.setPreferredSize(pref);
        scroll.getVerticalScrollBar().setUnitIncrement(28);
        this.panel.add(scroll, BorderLayout.CENTER);
    }

    /**
     * Creates the button bar.
     */
    private void buildButtonBar() {

        final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.CENTER, H_PAD, V_PAD));

        final JButton okBtn = new JButton(OK_LBL);
        okBtn.setMargin(new Insets(V_MARGIN, H_MARGIN, V_MARGIN, H_MARGIN));
        // Both buttons report to actionPerformed, which tells them apart by action command. A
        // JButton's default command is its label text, so the labels double as commands.
        okBtn.addActionListener(this);
        buttonBar.add(okBtn);

        final JButton cancelBtn = new JButton(CANCEL_LBL);
        cancelBtn.setMargin(new Insets(V_MARGIN, H_MARGIN, V_MARGIN, H_MARGIN));
        cancelBtn.addActionListener(this);
        buttonBar.add(cancelBtn);

        this.panel.add(buttonBar, BorderLayout.SOUTH);
    }

    /**
     * Gets the selected color.
     *
     * @return the selected color index
     */
    public final int getSelected() {

        return this.selected;
    }

    /**
     * Updates the selected color.
     *
     * @param theNew the new color index to set
     */
    public final void setSelected(final int theNew) {

        this.selected = theNew;

        // Before the first show there is no image, so only the index is stored. Afterwards the
        // image is redrawn in place and the panel repainted to show the new highlight.
        if (this.img != null) {
            this.img.setSelected(theNew);
            this.panel.repaint();
        }
    }

    /**
     * Handles "mouse pressed" events over the image.
     *
     * @param e the mouse event
     */
    @Override
    public final void mousePressed(final MouseEvent e) {

        // Remembers the box under the press, or -1 when the press misses every box.
        this.clicked = this.img.getHitIndex(e.getX(), e.getY());
    }

    /**
     * Handles "mouse released" events over the image.
     *
     * @param e the mouse event
     */
    @Override
    public final void mouseReleased(final MouseEvent e) {

        // A selection counts only when press and release land on the same box, so dragging off a
        // box cancels it. The press is forgotten either way.
        if (this.clicked != -1 && this.clicked == this.img.getHitIndex(e.getX(), e.getY())) {
            setSelected(this.clicked);
        }

        this.clicked = -1;
    }

    /**
     * Handles "action performed" events (from buttons).
     *
     * @param e the action event
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {

        final String cmd = e.getActionCommand();

        // Cancel clears the selection, so waitForSelection also returns -1.
        if (CANCEL_LBL.equals(cmd)) {
            // If user chooses cancel, regardless of selection, notify listener with no color name
            this.selected = -1;
            if (this.listener != null) {
                this.listener.colorNameChosen(null);
            }
        } else if (this.selected == -1) {
            // If choice is ok, but no selection was made, notify listener with no color name
            if (this.listener != null) {
                this.listener.colorNameChosen(null);
            }
        } else {
            // If choice is ok, and a selection was made, notify listener with selected color
            if (this.listener != null) {
                this.listener.colorNameChosen(ColorNames.getColorName(this.selected));
            }
        }

        // The listener is notified before any waiting thread is woken.
        hide();
    }

    /**
     * Sample code.
     *
     * @param args command-line arguments (ignored)
     */
    public static void main(final String... args) {

        // A null listener is allowed; the choice can then be read only through getSelected or
        // waitForSelection.
        new ColorNameChooser(null).show(null, 0, 0);
    }
}
