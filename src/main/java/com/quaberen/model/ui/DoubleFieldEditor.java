package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editor for a {@code double}-based {@code ModelField}.
 */
public class DoubleFieldEditor
        extends AbstractFieldEditor
        implements ActionListener {

    /** Serialization id. */
    private static final long serialVersionUID = 4202476933843939647L;

    /** The text field for editing the double value. */
    private final transient JTextField textField;

    /** The checkbox indicating negative infinity is allowed and enabled. */
    private final transient JCheckBox negInf;

    /** The checkbox indicating positive infinity is allowed and enabled. */
    private final transient JCheckBox posInf;

    /**
     * Constructs a new {@code DoubleFieldEditor}.
     *
     * @param theObject     the object being edited
     * @param theField      the field being edited
     * @param theValueIndex the index of the value to edit
     * @param theLabel      the label associated with this field
     */
    public DoubleFieldEditor(final Model theObject,
                             final ModelField theField, final int theValueIndex, final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        // The model value sets the starting state. Null leaves the text blank. An infinite value
        // leaves the text empty and locked. A finite value is shown using Double.toString, so 100
        // appears as "100.0".
        final Double initVal = theObject.get((Double) theField.getId(), getValueIndex());
        if (initVal == null) {
            this.textField = new JTextField(12);
        } else if (initVal.isInfinite()) {
            // An infinity has no text form here; the selected checkbox alone carries it.
            this.textField = new JTextField(12);
            this.textField.setEnabled(false);
        } else {
            this.textField = new JTextField(initVal.toString(), 12);
        }

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.textField);

        // A checkbox exists only when the validator allows that infinity, otherwise the field
        // stays null, so every later use checks for null first.
        if (theField.getValidator().isAllowNegInf()) {
            this.negInf = new JCheckBox("-\u221e"); //$NON-NLS-1$
            this.negInf.addActionListener(this);
            if (initVal != null) {
                this.negInf.setSelected(initVal.doubleValue() == Double.NEGATIVE_INFINITY);
            }
            flow.add(this.negInf);
        } else {
            this.negInf = null;
        }
        if (theField.getValidator().isAllowPosInf()) {
            this.posInf = new JCheckBox("\u221e"); //$NON-NLS-1$
            this.posInf.addActionListener(this);
            if (initVal != null) {
                this.posInf.setSelected(initVal.doubleValue() == Double.POSITIVE_INFINITY);
            }
            flow.add(this.posInf);
        } else {
            this.posInf = null;
        }

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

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

        // The text field is enabled first, then locked again if either infinity box is selected,
        // so enabling the editor never reopens text entry over a chosen infinity.
        if (enabled) {
            this.textField.setEnabled(true);
            if (this.negInf != null) {
                this.negInf.setEnabled(true);
                if (this.negInf.isSelected()) {
                    this.textField.setEnabled(false);
                }
            }
            if (this.posInf != null) {
                this.posInf.setEnabled(true);
                if (this.posInf.isSelected()) {
                    this.textField.setEnabled(false);
                }
            }
        } else {
            this.textField.setEnabled(false);
            if (this.negInf != null) {
                this.negInf.setEnabled(false);
            }
            if (this.posInf != null) {
                this.posInf.setEnabled(false);
            }
        }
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

        String err;

        // A selected checkbox overrides any text present, and negative infinity is tested before
        // positive.
        if ((this.negInf != null) && this.negInf.isSelected()) {
            err = getField().getValidator().validate(Double.valueOf(Double.NEGATIVE_INFINITY));
        } else if ((this.posInf != null) && this.posInf.isSelected()) {
            err = getField().getValidator().validate(Double.valueOf(Double.POSITIVE_INFINITY));
        } else {
            final String text = this.textField.getText();
            try {
                // Empty text means no value and goes to the validator as null.
                if (text.length() == 0) {
                    err = getField().getValidator().validate(null);
                } else {
                    // Double.valueOf also accepts "1e3", "Infinity" and "NaN", and "1e309"
                    // overflows to positive infinity, so an infinite value can reach the validator
                    // through the text as well.
                    final Double value = Double.valueOf(text);
                    err = getField().getValidator().validate(value);
                }
            } catch (final NumberFormatException ex) {
                // Unparseable text such as "1.5x" gets this fixed message without consulting the
                // validator.
                err = "Invalid floating point number"; //$NON-NLS-1$
            }
        }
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

        // No validation happens here; the infinity branches store their value and report success
        // directly.
        if ((this.negInf != null) && this.negInf.isSelected()) {
            getObject().set((Double) getField().getId(), getValueIndex(), Double.NEGATIVE_INFINITY);
            done = true;
        } else if ((this.posInf != null) && this.posInf.isSelected()) {
            getObject().set((Double) getField().getId(), getValueIndex(), Double.POSITIVE_INFINITY);
            done = true;
        } else {
            final String text = this.textField.getText();
            try {
                if (text.length() == 0) {
                    getObject().set((Double) getField().getId(), getValueIndex(), null);
                } else {
                    final Double value = Double.valueOf(text);
                    getObject().set((Double) getField().getId(), getValueIndex(), value);
                }
                done = true;
            } catch (final Exception ex) {
                done = false;
            }
        }
        setFeedback(done, null);

        return done;
    }

    /**
     * Attempts to discard user changes, and load the current value of the field from the model.
     */
    @Override
    public void revert() {

        // Both checkboxes are reset to match the model value, discarding any selection made since
        // the last commit.
        final Double value = getObject().get((Double) getField().getId(), getValueIndex());
        if (value == null) {
            this.textField.setText(""); //$NON-NLS-1$
            if (this.negInf != null) {
                this.negInf.setSelected(false);
                this.textField.setEnabled(this.negInf.isEnabled());
            }
            if (this.posInf != null) {
                this.posInf.setSelected(false);
                this.textField.setEnabled(this.posInf.isEnabled());
            }
        } else if (value.isInfinite()) {
            this.textField.setText(""); //$NON-NLS-1$
            this.textField.setEnabled(false);
            if (this.negInf != null) {
                this.negInf.setSelected(value.doubleValue() == Double.NEGATIVE_INFINITY);
            }
            if (this.posInf != null) {
                this.posInf.setSelected(value.doubleValue() == Double.POSITIVE_INFINITY);
            }
        } else {
            this.textField.setText(value.toString());
            if (this.negInf != null) {
                this.negInf.setSelected(false);
                this.textField.setEnabled(this.negInf.isEnabled());
            }
            if (this.posInf != null) {
                this.posInf.setSelected(false);
                this.textField.setEnabled(this.posInf.isEnabled());
            }
        }
        setFeedback(true, null);
    }

    /**
     * Called when a checkbox is changed.
     *
     * @param evt the action event
     */
    @Override
    public void actionPerformed(final ActionEvent evt) {

        // The checkboxes act as a mutually exclusive pair: selecting one clears the other and
        // empties and locks the text. setSelected fires no action event, so this handler does not
        // run for the box it clears.
        if (evt.getSource() == this.negInf) {
            if (this.negInf.isSelected()) {
                if (this.posInf != null) {
                    this.posInf.setSelected(false);
                }
                this.textField.setEnabled(false);
                this.textField.setText(""); //$NON-NLS-1$
            } else {
                // Clearing the box reopens the text field only if the checkbox is enabled, so a
                // disabled editor stays disabled.
                this.textField.setEnabled(this.negInf.isEnabled());
            }
        }
        if (evt.getSource() == this.posInf) {
            if (this.posInf.isSelected()) {
                if (this.negInf != null) {
                    this.negInf.setSelected(false);
                }
                this.textField.setEnabled(false);
                this.textField.setText(""); //$NON-NLS-1$
            } else {
                this.textField.setEnabled(this.posInf.isEnabled());
            }
        }
    }
}
