/*
 * Edits a 3×4 matrix stored as a Transform3 in one slot of a model field, using twelve text fields
 * laid out as three bracketed rows. The constructor and revert copy each element from the model
 * into text, or blank every field when the stored value is null. isValueValid parses the text and
 * requires that all twelve fields are blank or all are filled, then passes the matrix (or null) to
 * the field's validator and reports the result through setFeedback. commit rebuilds the value the
 * same way and writes it to the model, but it does not repeat the missing-element or validator
 * checks, so those rules apply only when isValueValid runs first. Within each method, the last
 * setFeedback call decides what the feedback indicator shows.
 */
package com.quaberen.model.ui;

import com.quaberen.geom.Transform3;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editor for a field that may contain a Transform3 value.
 */

public class Transform3FieldEditor extends AbstractFieldEditor {

    /** Serial version UID for serializable class. */
    private static final long serialVersionUID = 7816575574758345656L;

    /** The text fields to contain the data elements. */
    private final transient JTextField m11;
    /** The text fields to contain the data elements. */
    private final transient JTextField m12;
    /** The text fields to contain the data elements. */
    private final transient JTextField m13;
    /** The text fields to contain the data elements. */
    private final transient JTextField m14;
    /** The text fields to contain the data elements. */
    private final transient JTextField m21;
    /** The text fields to contain the data elements. */
    private final transient JTextField m22;
    /** The text fields to contain the data elements. */
    private final transient JTextField m23;
    /** The text fields to contain the data elements. */
    private final transient JTextField m24;
    /** The text fields to contain the data elements. */
    private final transient JTextField m31;
    /** The text fields to contain the data elements. */
    private final transient JTextField m32;
    /** The text fields to contain the data elements. */
    private final transient JTextField m33;
    /** The text fields to contain the data elements. */
    private final transient JTextField m34;

    /**
     * Constructs a new {@code Transform3FieldEditor}.
     *
     * @param theObject     the model to which the field belongs
     * @param theField      the field
     * @param theValueIndex the array index for the field value
     * @param theLabel      the descriptive label for the field
     */

    public Transform3FieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
                                 final JLabel theLabel) {

        // Later methods reach the model, field and slot index through getObject, getField and
        // getValueIndex rather than through fields of this class.
        super(theObject, theField, theValueIndex, theLabel);

        // The value is read once to seed the text fields; a null result leaves all twelve blank,
        // which isValueValid and commit both read back as a null value.
        final Transform3 initVal = theObject.get((Transform3 ) theField.getId(), theValueIndex);

        // Field mRC holds get(R-1, C-1), so m11 is row 0, column 0, and m34 is row 2, column 3; 12
        // is the column-width hint for each text field. Double.toString never yields an empty
        // string, so a stored matrix always fills every field, for example 1.0 shows as "1.0".
        String text = initVal == null ? "" : Double.toString(initVal.get(0, 0));
        this.m11 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(0, 1));
        this.m12 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(0, 2));
        this.m13 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(0, 3));
        this.m14 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(1, 0));
        this.m21 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(1, 1));
        this.m22 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(1, 2));
        this.m23 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(1, 3));
        this.m24 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(2, 0));
        this.m31 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(2, 1));
        this.m32 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(2, 2));
        this.m33 = new JTextField(text, 12);
        text = initVal == null ? "" : Double.toString(initVal.get(2, 3));
        this.m34 = new JTextField(text, 12);

        // Three rows and one column: each row is a flow panel holding one matrix row between
        // bracket labels, and the grid gives the rows equal height.
        final JPanel grid = new JPanel(new GridLayout(3, 1));

        // Left alignment with zero gaps keeps the BIG_FONT brackets and commas directly against
        // the text fields.
        final JPanel flow1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel lbl = new JLabel("[");
        lbl.setFont(BIG_FONT);
        flow1.add(lbl);
        flow1.add(this.m11);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow1.add(lbl);
        flow1.add(this.m12);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow1.add(lbl);
        flow1.add(this.m13);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow1.add(lbl);
        flow1.add(this.m14);
        lbl = new JLabel("]");
        lbl.setFont(BIG_FONT);
        flow1.add(lbl);
        grid.add(flow1);

        // The suffix and the feedback indicator go only on the first row, appended after that row
        // was already placed in the grid, so they appear at the end of the top row.
        if (theField.getSuffix() != null) {
            flow1.add(new JLabel(theField.getSuffix()));
        }
        // setFeedback updates this indicator, so every validation or commit message appears beside
        // the top row.
        flow1.add(getFeedback());

        // The second row repeats the first row's layout for matrix row 1 (m21 to m24), with no
        // suffix or feedback.
        final JPanel flow2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        lbl = new JLabel("[");
        lbl.setFont(BIG_FONT);
        flow2.add(lbl);
        flow2.add(this.m21);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow2.add(lbl);
        flow2.add(this.m22);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow2.add(lbl);
        flow2.add(this.m23);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow2.add(lbl);
        flow2.add(this.m24);
        lbl = new JLabel("]");
        lbl.setFont(BIG_FONT);
        flow2.add(lbl);
        grid.add(flow2);

        // The third row holds matrix row 2 (m31 to m34) in the same layout.
        final JPanel flow3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        lbl = new JLabel("[");
        lbl.setFont(BIG_FONT);
        flow3.add(lbl);
        flow3.add(this.m31);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow3.add(lbl);
        flow3.add(this.m32);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow3.add(lbl);
        flow3.add(this.m33);
        lbl = new JLabel(", ");
        lbl.setFont(BIG_FONT);
        flow3.add(lbl);
        flow3.add(this.m34);
        lbl = new JLabel("]");
        lbl.setFont(BIG_FONT);
        flow3.add(lbl);
        grid.add(flow3);

        // The grid fills the CENTER region, so the whole matrix is the editor's main content.
        add(grid, BorderLayout.CENTER);
    }

    /**
     * Sets whether this editor is enabled or disabled.
     *
     * @param enabled {@code true} to enable; {@code false} to disable
     */

    @Override
    public void setEnabled(final boolean enabled) {

        // Only the twelve text fields change state; the bracket labels, the suffix and the
        // feedback indicator are left as they are.
        this.m11.setEnabled(enabled);
        this.m12.setEnabled(enabled);
        this.m13.setEnabled(enabled);
        this.m14.setEnabled(enabled);
        this.m21.setEnabled(enabled);
        this.m22.setEnabled(enabled);
        this.m23.setEnabled(enabled);
        this.m24.setEnabled(enabled);
        this.m31.setEnabled(enabled);
        this.m32.setEnabled(enabled);
        this.m33.setEnabled(enabled);
        this.m34.setEnabled(enabled);
    }

    /**
     * Tests whether the current value in the editor is valid (can be converted to a domain-specific type value).
     *
     * @return true if the value in the field is valid
     */

    @Override
    public boolean isValueValid() {

        // Each text is read once, so the parsing and the blank checks in this call all work on the
        // same snapshot.
        final String m11Text = this.m11.getText();
        final String m12Text = this.m12.getText();
        final String m13Text = this.m13.getText();
        final String m14Text = this.m14.getText();
        final String m21Text = this.m21.getText();
        final String m22Text = this.m22.getText();
        final String m23Text = this.m23.getText();
        final String m24Text = this.m24.getText();
        final String m31Text = this.m31.getText();
        final String m32Text = this.m32.getText();
        final String m33Text = this.m33.getText();
        final String m34Text = this.m34.getText();

        // err stays null only while every check passes; each failing step overwrites it, so the
        // returned result and the final message come from the last failing check.
        String err = null;

        // A blank element stays at 0.0 and is not parsed; it is reported later as missing unless
        // all twelve are blank. A field holding only spaces is not blank by length, and
        // parseDouble trims it to empty and throws, so it counts as an invalid number.
        double m11Value = 0.0;
        if (m11Text.length() > 0) {
            try {
                m11Value = Double.parseDouble(m11Text);
            } catch (final NumberFormatException ex) {
                // The message does not name the element, and parsing carries on, so several bad
                // fields all set the same text.
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m12Value = 0.0;
        if (m12Text.length() > 0) {
            try {
                m12Value = Double.parseDouble(m12Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m13Value = 0.0;
        if (m13Text.length() > 0) {
            try {
                m13Value = Double.parseDouble(m13Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m14Value = 0.0;
        if (m14Text.length() > 0) {
            try {
                m14Value = Double.parseDouble(m14Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m21Value = 0.0;
        if (m21Text.length() > 0) {
            try {
                m21Value = Double.parseDouble(m21Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m22Value = 0.0;
        if (m22Text.length() > 0) {
            try {
                m22Value = Double.parseDouble(m22Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m23Value = 0.0;
        if (m23Text.length() > 0) {
            try {
                m23Value = Double.parseDouble(m23Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m24Value = 0.0;
        if (m24Text.length() > 0) {
            try {
                m24Value = Double.parseDouble(m24Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m31Value = 0.0;
        if (m31Text.length() > 0) {
            try {
                m31Value = Double.parseDouble(m31Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m32Value = 0.0;
        if (m32Text.length() > 0) {
            try {
                m32Value = Double.parseDouble(m32Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m33Value = 0.0;
        if (m33Text.length() > 0) {
            try {
                m33Value = Double.parseDouble(m33Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }
        double m34Value = 0.0;
        if (m34Text.length() > 0) {
            try {
                m34Value = Double.parseDouble(m34Text);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        // The presence checks and the validator run only when every non-blank field parsed.
        if (err == null) {
            // When all twelve are blank, the editor means "no value", and the validator decides
            // whether a null is allowed for this field.
            if (m11Text.length() == 0 && m12Text.length() == 0 && m13Text.length() == 0 && m14Text.length() == 0
                    && m21Text.length() == 0 && m22Text.length() == 0 && m23Text.length() == 0
                    && m24Text.length() == 0 && m31Text.length() == 0 && m32Text.length() == 0
                    && m33Text.length() == 0 && m34Text.length() == 0) {
                // Everything missing - field value must be null.
                err = getField().getValidator().validate(null);
                // A null from the validator means the value is accepted; otherwise its message is
                // shown as the error.
                setFeedback(err == null, err);
            } else {
                // The checks run from m34 back to m11, each overwriting err and the feedback, so
                // the message left shown names the first missing element in reading order. For
                // example, with m12 and m31 blank, the [31] message is set first and then replaced
                // by "Missing [12] matrix element".
                if (m34Text.length() == 0) {
                    err = "Missing [34] matrix element";
                    setFeedback(false, err);
                }
                if (m33Text.length() == 0) {
                    err = "Missing [33] matrix element";
                    setFeedback(false, err);
                }
                if (m32Text.length() == 0) {
                    err = "Missing [32] matrix element";
                    setFeedback(false, err);
                }
                if (m31Text.length() == 0) {
                    err = "Missing [31] matrix element";
                    setFeedback(false, err);
                }
                if (m24Text.length() == 0) {
                    err = "Missing [24] matrix element";
                    setFeedback(false, err);
                }
                if (m23Text.length() == 0) {
                    err = "Missing [23] matrix element";
                    setFeedback(false, err);
                }
                if (m22Text.length() == 0) {
                    err = "Missing [22] matrix element";
                    setFeedback(false, err);
                }
                if (m21Text.length() == 0) {
                    err = "Missing [21] matrix element";
                    setFeedback(false, err);
                }
                if (m14Text.length() == 0) {
                    err = "Missing [14] matrix element";
                    setFeedback(false, err);
                }
                if (m13Text.length() == 0) {
                    err = "Missing [13] matrix element";
                    setFeedback(false, err);
                }
                if (m12Text.length() == 0) {
                    err = "Missing [12] matrix element";
                    setFeedback(false, err);
                }
                if (m11Text.length() == 0) {
                    err = "Missing [11] matrix element";
                    setFeedback(false, err);
                }
                // The matrix is built only when all twelve elements are present, so the validator
                // always sees a complete value.
                if (err == null) {
                    // Each entry in rows 0 to 2 and columns 0 to 3 is overwritten from the parsed
                    // values, following the same mRC-to-(R-1, C-1) mapping as the constructor.
                    final Transform3 trans = new Transform3();
                    trans.set(0, 0, m11Value);
                    trans.set(0, 1, m12Value);
                    trans.set(0, 2, m13Value);
                    trans.set(0, 3, m14Value);
                    trans.set(1, 0, m21Value);
                    trans.set(1, 1, m22Value);
                    trans.set(1, 2, m23Value);
                    trans.set(1, 3, m24Value);
                    trans.set(2, 0, m31Value);
                    trans.set(2, 1, m32Value);
                    trans.set(2, 2, m33Value);
                    trans.set(2, 3, m34Value);
                    // The validator returns null for an acceptable matrix or a message otherwise;
                    // that outcome replaces any earlier feedback.
                    err = getField().getValidator().validate(trans);
                    setFeedback(err == null, err);
                }
            }
        }

        // The result is true only when no parse, presence or validator step set an error.
        return err == null;
    }

    /**
     * Commits the current value to the domain object.
     *
     * @return true if the value was successfully committed to the object
     */

    @Override
    public boolean commit() {

        // commit reads the text again itself and does not reuse results from an earlier
        // isValueValid call.
        final String m11Text = this.m11.getText();
        final String m12Text = this.m12.getText();
        final String m13Text = this.m13.getText();
        final String m14Text = this.m14.getText();
        final String m21Text = this.m21.getText();
        final String m22Text = this.m22.getText();
        final String m23Text = this.m23.getText();
        final String m24Text = this.m24.getText();
        final String m31Text = this.m31.getText();
        final String m32Text = this.m32.getText();
        final String m33Text = this.m33.getText();
        final String m34Text = this.m34.getText();

        // done records whether the model was updated, and it also drives the feedback state shown
        // afterwards.
        boolean done;

        try {
            // Here a blank element becomes 0.0 rather than an error, so a partly filled matrix is
            // stored with zeros in its blank slots. A non-number throws NumberFormatException into
            // the catch before the model is touched.
            final double m11Value = m11Text.length() == 0 ? 0.0 : Double.parseDouble(m11Text);
            final double m12Value = m12Text.length() == 0 ? 0.0 : Double.parseDouble(m12Text);
            final double m13Value = m13Text.length() == 0 ? 0.0 : Double.parseDouble(m13Text);
            final double m14Value = m14Text.length() == 0 ? 0.0 : Double.parseDouble(m14Text);
            final double m21Value = m21Text.length() == 0 ? 0.0 : Double.parseDouble(m21Text);
            final double m22Value = m22Text.length() == 0 ? 0.0 : Double.parseDouble(m22Text);
            final double m23Value = m23Text.length() == 0 ? 0.0 : Double.parseDouble(m23Text);
            final double m24Value = m24Text.length() == 0 ? 0.0 : Double.parseDouble(m24Text);
            final double m31Value = m31Text.length() == 0 ? 0.0 : Double.parseDouble(m31Text);
            final double m32Value = m32Text.length() == 0 ? 0.0 : Double.parseDouble(m32Text);
            final double m33Value = m33Text.length() == 0 ? 0.0 : Double.parseDouble(m33Text);
            final double m34Value = m34Text.length() == 0 ? 0.0 : Double.parseDouble(m34Text);

            // This is the same all-blank test as in isValueValid; it stores null so the field has
            // no value.
            if (m11Text.length() == 0 && m12Text.length() == 0 && m13Text.length() == 0 && m14Text.length() == 0
                    && m21Text.length() == 0 && m22Text.length() == 0 && m23Text.length() == 0
                    && m24Text.length() == 0 && m31Text.length() == 0 && m32Text.length() == 0
                    && m33Text.length() == 0 && m34Text.length() == 0) {
                getObject().set((Transform3) getField().getId(), getValueIndex(), null);
            } else {
                // A new Transform3 is built on each commit, so the model receives a fresh object
                // rather than an altered copy of its old value.
                final Transform3 trans = new Transform3();
                trans.set(0, 0, m11Value);
                trans.set(0, 1, m12Value);
                trans.set(0, 2, m13Value);
                trans.set(0, 3, m14Value);
                trans.set(1, 0, m21Value);
                trans.set(1, 1, m22Value);
                trans.set(1, 2, m23Value);
                trans.set(1, 3, m24Value);
                trans.set(2, 0, m31Value);
                trans.set(2, 1, m32Value);
                trans.set(2, 2, m33Value);
                trans.set(2, 3, m34Value);
                getObject().set((Transform3 ) getField().getId(), getValueIndex(), trans);
            }
            // This is reached only after the model's set call returned normally.
            done = true;
        } catch (final Exception ex) {

            // Any exception, from parsing or from the model's set, leaves done false, and no error
            // text is recorded.
            done = false;
        }

        // The feedback shows success or failure with no message, replacing any message left by
        // isValueValid.
        setFeedback(done, null);
        return done;
    }

    /**
     * Reverts to the domain object's current value of the field.
     */

    @Override
    public void revert() {

        // The value is read again from the model, so the editor shows what is stored now and drops
        // any unsaved edits.
        final Transform3 value = getObject().get((Transform3 ) getField().getId(),
                getValueIndex());

        // This uses the same element mapping as the constructor; a null value blanks all twelve
        // fields.
        this.m11.setText(value == null ? "" : Double.toString(value.get(0, 0)));
        this.m12.setText(value == null ? "" : Double.toString(value.get(0, 1)));
        this.m13.setText(value == null ? "" : Double.toString(value.get(0, 2)));
        this.m14.setText(value == null ? "" : Double.toString(value.get(0, 3)));
        this.m21.setText(value == null ? "" : Double.toString(value.get(1, 0)));
        this.m22.setText(value == null ? "" : Double.toString(value.get(1, 1)));
        this.m23.setText(value == null ? "" : Double.toString(value.get(1, 2)));
        this.m24.setText(value == null ? "" : Double.toString(value.get(1, 3)));
        this.m31.setText(value == null ? "" : Double.toString(value.get(2, 0)));
        this.m32.setText(value == null ? "" : Double.toString(value.get(2, 1)));
        this.m33.setText(value == null ? "" : Double.toString(value.get(2, 2)));
        this.m34.setText(value == null ? "" : Double.toString(value.get(2, 3)));

        // The feedback resets to success without running the validator, because the text now
        // matches the stored value.
        setFeedback(true, null);
    }
}
