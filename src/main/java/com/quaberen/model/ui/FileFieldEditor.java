package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editor for a {@code File}-based {@code ModelField}.
 */
public class FileFieldEditor
        extends AbstractFieldEditor
        implements ActionListener {

    /** Serialization id. */
    private static final long serialVersionUID = -4611061710891698831L;

    /** The {@code File} value being edited. */
    private transient File file;

    /** A text field for displaying the file name. */
    private final transient JTextField textField;

    /** The button used to invoke a file chooser. */
    private final transient JButton select;

    /**
     * Constructs a new {@code FileFieldEditor}.
     *
     * @param theObject     the object being edited
     * @param theField      the field being edited
     * @param theValueIndex the index of the value to edit
     * @param theLabel      the label associated with this field
     */
    public FileFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                           final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The chosen File is kept here rather than in the text field; validation and commit use
        // this value, never the text.
        this.file = theObject.get((File) theField.getId(), theValueIndex);
        // Only the last name element is shown, so equally named files in different folders look
        // alike.
        this.textField = new JTextField((this.file == null) ? "" : this.file.getName(), 30); //$NON-NLS-1$
        // Locked because the value is meant to change only through the chooser button.
        this.textField.setEnabled(false);
        this.textField.setEditable(false);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.textField);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

        this.select = new JButton("..."); //$NON-NLS-1$
        this.select.addActionListener(this);
        flow.add(this.select);

        flow.add(getFeedback());
        add(flow, BorderLayout.CENTER);
    }

    /**
     * Enables or disables the field editor.
     *
     * @param enabled if the editor component should be enabled
     */
    @Override
    public void setEnabled(final boolean enabled) {

        this.textField.setEnabled(enabled);
        this.select.setEnabled(enabled);
    }

    /**
     * Tests whether the user's input is valid. If it is, clears any feedback, and returns {@code true}. If it is not,
     * sets the feedback indicator to indicate invalid input and returns {@code false}. Does not modify the value of the
     * property.
     *
     * @return {@code true} if the user's input is valid
     */
    @Override
    public boolean isValueValid() {

        // When no file has been chosen, null goes to the validator unchanged.
        final String err = getField().getValidator().validate(this.file);
        setFeedback(err == null, err);

        if (err == null) {
            return true;
        }
        return false;
    }

    /**
     * Attempts to commit user changes to the field in the model.
     *
     * @return {@code true} of the changes were committed and are now valid
     */
    @Override
    public boolean commit() {

        boolean done;

        // Only IllegalArgumentException from the model becomes a false result; other exceptions
        // propagate.
        try {
            getObject().set((File) getField().getId(), getValueIndex(), this.file);
            done = true;
        } catch (final IllegalArgumentException ex) {
            done = false;
        }
        setFeedback(done, null);

        return done;
    }

    /**
     * Attempts to discard user changes, and load the current value of the field from the model.
     */
    @Override
    public void revert() {

        this.file = getObject().get((File) getField().getId(), getValueIndex());
        this.textField.setText((this.file == null) ? "" : this.file.getName()); //$NON-NLS-1$
        setFeedback(true, null);
    }

    /**
     * Called when the user presses the button to summon a file chooser.
     *
     * @param evt the action event
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {

        // A new chooser is built on every press, so it opens in its default directory. Cancelling
        // leaves the current file unchanged.
        final JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select " + getField().getLabel()); //$NON-NLS-1$
        chooser.setApproveButtonText("Select"); //$NON-NLS-1$
        chooser.setMultiSelectionEnabled(false);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            this.file = chooser.getSelectedFile();
            this.textField.setText(this.file.getName());
        }
    }
}
