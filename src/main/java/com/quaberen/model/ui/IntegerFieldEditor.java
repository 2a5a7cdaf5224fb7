package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelEnum;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editor for an {@code int}-based {@code ModelField}.
 */
public class IntegerFieldEditor
        extends AbstractFieldEditor {

    /** Serialization id. */
    private static final long serialVersionUID = -3789098928888069240L;

    /** The text field for editing integer values. */
    private final transient JTextField textField;

    /** The combo box for editing enumerated values. */
    private final transient JComboBox combo;

    /** The list of enumerated values. */
    private final transient ModelEnum enumList;

    /**
     * Constructs a new {@code IntegerFieldEditor}.
     *
     * @param theObject     the object being edited
     * @param theField      the field being edited
     * @param theValueIndex the index of the value to edit
     * @param theLabel      the label associated with this field
     */
    public IntegerFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                              final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        final Integer initVal = theObject.get((Integer) theField.getId(), getValueIndex());

        // With an enumeration list the editor shows a combo of names instead of a text field.
        // Exactly one of textField and combo is non-null, and every method branches on textField
        // being null.
        this.enumList = theField.getValidator().getEnumList();
        if (this.enumList == null) {
            final String text = (initVal == null) ? "" : initVal.toString(); //$NON-NLS-1$
            this.textField = new JTextField(text, 13);
            this.combo = null;
        } else {
            String text;
            final String[] names = this.enumList.getNames();
            this.textField = null;
            this.combo = new JComboBox<>(names);
            if (initVal == null) {
                // No selection; it reads back as null and is then validated and committed as null.
                this.combo.setSelectedItem(null);
            } else {
                text = this.enumList.nameForValue(initVal);
                // The combo is not editable, so a name not among its items leaves the default
                // first item selected.
                this.combo.setSelectedItem(text);
            }
        }

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add((this.textField == null) ? this.combo : this.textField);

        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }

        flow.add(getFeedback());
        add(flow, BorderLayout.CENTER);
    }

    /**
     * Enables or disables the field editor.
     *
     * @param enabled {@code true} if the editor should be enabled
     */
    @Override
    public void setEnabled(final boolean enabled) {

        if (this.textField == null) {
            this.combo.setEnabled(enabled);
        } else {
            this.textField.setEnabled(enabled);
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

        if (this.textField == null) {
            final String text = (String) this.combo.getSelectedItem();
            if (text == null) {
                err = getField().getValidator().validate(null);
            } else {
                // The selected name is mapped back to its integer value before validation.
                final Integer value = this.enumList.valueForName(text);
                err = getField().getValidator().validate(value);
            }
        } else {
            final String text = this.textField.getText();
            try {
                if (text.length() == 0) {
                    err = getField().getValidator().validate(null);
                } else {
                    // Integer.valueOf rejects out-of-range and padded text: "2147483648" and " 5"
                    // fail, while "+5" and "-7" parse.
                    final Integer value = Integer.valueOf(text);
                    err = getField().getValidator().validate(value);
                }
            } catch (final NumberFormatException ex) {
                err = "Invalid integer"; //$NON-NLS-1$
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

        // One try covers both modes. A parse failure or any exception from the model update gives
        // false, and the validator is not called here.
        try {
            if (this.textField == null) {
                final String text = (String) this.combo.getSelectedItem();
                if (text == null) {
                    getObject().set((Integer) getField().getId(), getValueIndex(), null);
                } else {
                    final Integer value = this.enumList.valueForName(text);
                    getObject().set((Integer) getField().getId(), getValueIndex(), value);
                }
            } else {
                final String text = this.textField.getText();
                if (text.length() == 0) {
                    getObject().set((Integer) getField().getId(), getValueIndex(), null);
                } else {
                    final Integer value = Integer.valueOf(text);
                    getObject().set((Integer) getField().getId(), getValueIndex(), value);
                }
            }
            done = true;
        } catch (final Exception ex) {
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

        // Typed text or a combo selection made since the last commit is discarded in favour of the
        // model value.
        final Integer value = getObject().get((Integer) getField().getId(), getValueIndex());

        if (this.textField == null) {
            if (value == null) {
                this.combo.setSelectedItem(null);
            } else {
                this.combo.setSelectedItem(this.enumList.nameForValue(value));
            }
        } else {
            this.textField.setText((value == null) ? "" : value.toString()); //$NON-NLS-1$
        }
        setFeedback(true, null);
    }
}
