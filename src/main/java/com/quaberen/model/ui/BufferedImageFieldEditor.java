package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The field editor for {@code Field}'s of type {@link java.awt.image.BufferedImage}. A
 * thumb-nail image is displayed, and an open control allows for the selection of a new image (the already-loaded image
 * may be viewed full size by right-clicking on the thumb-nail and selecting "View full-size image" from the
 * popup menu). The {@code ValueValidator} should probably be a {@code NotNullValueValidator} since there is no empty
 * editor field on which to edit an invalid {@code BufferedImage}.
 */

public class BufferedImageFieldEditor extends AbstractFieldEditor implements ActionListener {

    /** Generated serial version UID. */
    private static final long serialVersionUID = 3408735339822330620L;

    /** The maximum width for the thumb-nail image. */
    private static final int MAX_WIDTH = 60;

    /** The maximum height for the thumb-nail image. */
    private static final int MAX_HEIGHT = 60;

    /** The image label that displays the thumb-nail. */
    private final transient JLabel imageLabel;

    /** The open control that brings up a file chooser for opening an image file. */
    private final transient JButton open;

    /** The current image. */
    private transient BufferedImage curImage;

    /** The popup menu that can be activated by right-clicking the image label. */
    private transient JPopupMenu popup;

    /**
     * Constructs a new {@code BufferedImageFieldEditor}.
     *
     * @param theObject     the object whose field is edited
     * @param theField      the field to edit
     * @param theValueIndex the index of the value to edit
     * @param theLabel      the label to apply to the field
     */
    public BufferedImageFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                                    final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The editor works on its own reference in curImage. The model changes only on commit, so
        // opening a file alters just the display until then.
        this.curImage = theObject.get((BufferedImage) theField.getId(), theValueIndex);

        this.imageLabel = new JLabel();
        this.imageLabel.setBorder(BorderFactory.createEtchedBorder());
        this.imageLabel.setPreferredSize(new Dimension(MAX_WIDTH, MAX_HEIGHT));
        // The label reports mouse presses and releases to this editor so that right-clicking the
        // thumb-nail can bring up the popup menu.
        this.imageLabel.addMouseListener(this);

        // This must run after imageLabel is created because it sets the label's icon. A null model
        // value leaves the label without an icon.
        setImageIcon();

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.imageLabel);

        this.open = new JButton(FILE_OPEN);
        this.open.addActionListener(this);
        // The action command strings route the button and the menu item through the one
        // actionPerformed handler, and must match the strings tested there.
        this.open.setActionCommand("Open");
        flow.add(this.open);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

        flow.add(getFeedback());

        // The popup is built once here and shown only by maybeShowPopup.
        this.popup = new JPopupMenu();
        final JMenuItem item = new JMenuItem("View full-size image");
        item.addActionListener(this);
        item.setActionCommand("View");
        this.popup.add(item);

        add(flow, BorderLayout.CENTER);
    }

    /**
     * Sets the image label icon to a thumb-nail of the current image.
     */
    private void setImageIcon() {

        if (this.curImage == null) {
            this.imageLabel.setIcon(null);
        } else {
            // Using the smaller ratio makes the thumb-nail fit both limits and keeps the aspect
            // ratio. For example, a 240 by 120 image gives xScale 0.25 and yScale 0.5, so scale is
            // 0.25 and the thumb-nail is 60 by 30.
            final double xScale = MAX_WIDTH / (double) this.curImage.getWidth();
            final double yScale = MAX_HEIGHT / (double) this.curImage.getHeight();
            final double scale = Math.min(xScale, yScale);

            final int width;
            final int height;

            // An image already within 60 by 60 is never enlarged; it is drawn at its own size.
            if (scale < 1.0) {
                // The cast drops any fractional pixel, so 0.25 times 150 gives 37.
                width = Math.max(1, (int) (this.curImage.getWidth() * scale));
                height = Math.max(1, (int) (this.curImage.getHeight() * scale));
            } else {
                width = this.curImage.getWidth();
                height = this.curImage.getHeight();
            }
            // ARGB keeps any transparency the source image has.
            final BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            thumb.getGraphics().drawImage(this.curImage, 0, 0, width, height, null);

            this.imageLabel.setIcon(new ImageIcon(thumb));
        }
    }

    /**
     * Enables or disables the control.
     *
     * @param enabled {@code true} to enable the field editor, {@code false} to disable it
     */
    @Override
    public void setEnabled(final boolean enabled) {

        this.imageLabel.setEnabled(enabled);
        this.open.setEnabled(enabled);
    }

    /**
     * Tests whether the current field value (the value in the field editor) is valid (allowed by the validator). If it
     * is not valid, the validator's error message is shown as feedback.
     *
     * @return true if the current value of the field is valid
     */
    @Override
    public boolean isValueValid() {

        // The image in the editor may be null when the model held none and no file has been
        // opened, so the validator decides whether that is allowed.
        final String err = getField().getValidator().validate(this.curImage);
        setFeedback(err == null, err);

        final boolean good;
        if (err == null) {
            good = true;
        } else {
            good = false;
        }

        return good;
    }

    /**
     * Commits the current contents of the field being edited to the model. This method should be called only after a
     * call to {@code isValueValid()} has returned {@code true}.
     *
     * @return {@code true} if the commit was successful; {@code false} if there was an error committing the value
     */
    @SuppressWarnings("boxing")
    @Override
    public boolean commit() {

        boolean done;

        try {
            // An IllegalArgumentException from the model becomes a failed commit instead of
            // propagating.
            getObject().set((BufferedImage) getField().getId(), getValueIndex(), this.curImage);
            done = true;
        } catch (final IllegalArgumentException e) {
            done = false;
        }

        // Clears any earlier error text. A failure shows the error state with no message.
        setFeedback(done, null);
        return done;
    }

    /**
     * Reverts any edits made to the field, restoring the editor display to correspond to the current value of the field
     * in the model.
     */
    @Override
    public void revert() {

        // Discards any image opened since the last commit.
        this.curImage = getObject().get((BufferedImage) getField().getId(), getValueIndex());
        setImageIcon();
        setFeedback(true, null);
    }

    /**
     * Handles actions from the widgets in this field editor.
     *
     * @param evt the event
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {

        final String cmd = evt.getActionCommand();

        // Commands other than these two are ignored.
        if ("Open".equals(cmd)) {
            doOpen();
        } else if ("View".equals(cmd)) {
            doView();
        }
    }

    /**
     * Opens a file chooser to select an image file for opening.
     */
    private void doOpen() {

        final JFileChooser chooser = new JFileChooser();

        chooser.setDialogTitle("Select image");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);

        // Cancelling the dialog leaves the current image unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

            final File file = chooser.getSelectedFile();

            try {
                // Keep the current image if the selected file is not a readable image
                final BufferedImage loaded = ImageIO.read(file);

                // ImageIO.read returns null when no installed reader recognises the file, which is
                // separate from the I/O failure caught below.
                if (loaded == null) {
                    JOptionPane.showMessageDialog(this, "Unable to load image file", "Image File Read Error",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    this.curImage = loaded;
                    setImageIcon();
                }
            } catch (final IOException e) {
                JOptionPane.showMessageDialog(this, "Unable to load image file", "Image File Read Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Shows the current image in a popup window.
     */
    private void doView() {

        // This is reached only from the popup, which maybeShowPopup offers only while curImage is
        // non-null.
        JOptionPane.showMessageDialog(null, new ImageIcon(this.curImage));
    }

    /**
     * Handles {@code MouseListener} events of interest to this object.
     *
     * @param evt the event
     */
    @Override
    public void mousePressed(final MouseEvent evt) {

        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two carries it.
        maybeShowPopup(evt);
    }

    /**
     * Handles {@code MouseListener} events of interest to this object.
     *
     * @param evt the event
     */
    @Override
    public void mouseReleased(final MouseEvent evt) {

        maybeShowPopup(evt);
    }

    /**
     * Shows the popup menu if a popup trigger occurs on the image icon while an image is loaded.
     *
     * @param evt the event
     */
    private void maybeShowPopup(final MouseEvent evt) {

        // Without an image there is nothing to view, so no menu appears.
        if (evt.isPopupTrigger() && this.curImage != null) {
            this.popup.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
}
