package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.type.BigComplex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class to handle edits for model fields of type arbitrary precision complex
 * number.
 */

public class BigComplexFieldEditor extends AbstractFieldEditor {

    private static final long serialVersionUID = -7715796623916368197L;

	/** The real part text field. */
    private final transient JTextField realPart;

    /** The imaginary part text field. */
    private final transient JTextField imagPart;

    /**
     * Constructs a new {@code BigComplexFieldEditor}.
     *
     * @param theObject     the record being edited
     * @param theField      the field being edited
     * @param theValueIndex the index of the value being edited
     * @param theLabel      the label for the field
     */
    public BigComplexFieldEditor(final Model theObject,
            final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        super(theObject, theField, theValueIndex, theLabel);

        final BigComplex initVal =
                theObject.get((BigComplex) theField.getId(),
                		getValueIndex());
        // A null stored value leaves both parts empty. BigDecimal.toString may use exponent
        // notation such as "1E+3", which the BigDecimal constructor reads back to the same value
        // and scale.
        this.realPart = new JTextField(initVal == null ? "" : initVal.real.toString(), 12);
        this.imagPart = new JTextField(initVal == null ? "" : initVal.imag.toString(), 12);

        final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        flow.add(this.realPart);
        // The imaginary field may hold its own sign, so "3" "+i" "-2" reads as 3 - 2i.
        JLabel lbl = new JLabel("+i");
        lbl.setFont(BIG_FONT);
        flow.add(lbl);
        flow.add(this.imagPart);
        if (theField.getSuffix() != null) {
            flow.add(new JLabel(theField.getSuffix()));
        }
        flow.add(getFeedback());
        add(flow, BorderLayout.CENTER);
    }

    /**
     * Called to enable or disable the components.
     *
     * @param enabled true to enable, false to disable
     */
    @Override
    public void setEnabled(final boolean enabled) {

        this.realPart.setEnabled(enabled);
        this.imagPart.setEnabled(enabled);
    }

    /**
     * Method to determine whether the value currently present in the component
     * is valid. If it is not valid, some explanatory text is presented to the
     * user. This can get called as the user types, so it should be written with
     * that frequency in mind.
     *
     * @return true if the value is valid; false otherwise
     */
    @Override
    public boolean isValueValid() {

        String err = null;

        final String realText = this.realPart.getText();
        final String imagText = this.imagPart.getText();
        
        // An empty part counts as zero once the other part is present. For example, real "2.5"
        // with imaginary empty validates as 2.5 + 0i.
        BigDecimal real = BigDecimal.ZERO;
        if (realText.length() > 0) {
            try {
                real = new BigDecimal(realText);
            } catch (final NumberFormatException ex) {
                // Both parse errors share the one feedback indicator. If either is set, the
                // validator is skipped and the feedback is not set again below.
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        BigDecimal imag = BigDecimal.ZERO;
        if (imagText.length() > 0) {
            try {
                imag = new BigDecimal(imagText);
            } catch (final NumberFormatException ex) {
                err = "Invalid floating point number";
                setFeedback(false, err);
            }
        }

        if (err == null) {
        	
            if (realText.length() == 0) {
                if (imagText.length() == 0) {
                    // Both parts empty means no value, passed to the validator as null.
                    err = getField().getValidator().validate(null);
                } else {
                	final BigComplex value = new BigComplex(BigDecimal.ZERO, imag);
                	err = getField().getValidator().validate(value);
                }
            } else {
                if (imagText.length() == 0) {
                	final BigComplex value = new BigComplex(real, BigDecimal.ZERO);
                	err = getField().getValidator().validate(value);
                } else {
                	final BigComplex value = new BigComplex(real, imag);
                	err = getField().getValidator().validate(value);
                }
            }
            
            setFeedback(err == null, err);
        }

        return err == null;
    }

    /**
     * Called to give the user component a chance to update the underlying object.
     *
     * @return true if commit was successful; false if error occurred
     */
    @Override
    public boolean commit() {

        final String realText = this.realPart.getText();
        final String imagText = this.imagPart.getText();

        boolean done;
        try {
            final BigDecimal real = realText.length() == 0 ? BigDecimal.ZERO : new BigDecimal(realText);
            final BigDecimal imag = imagText.length() == 0 ? BigDecimal.ZERO : new BigDecimal(imagText);

            // Both empty stores null; a single empty part is stored as zero, matching what
            // isValueValid accepted.
            if (realText.length() == 0 && imagText.length() == 0) {
                getObject().set((BigComplex) getField().getId(),
                        getValueIndex(), null);
            } else {
                getObject().set((BigComplex) getField().getId(),
                        getValueIndex(), new BigComplex(real, imag));
            }
            done = true;
        } catch (final Exception ex) {
            // Parse errors throw before set is reached, so the stored value is left unchanged.
            done = false;
        }

        setFeedback(done, null);
        return done;
    }

    /**
     * Called to give the user component a chance to reset its state to the
     * value currently stored in the underlying object.
     */
    @Override
    public void revert() {

        final BigComplex value = getObject().get(
        		(BigComplex) getField().getId(),
                getValueIndex());

        this.realPart.setText(value == null ? "" : value.real.toString());
        this.imagPart.setText(value == null ? "" : value.imag.toString());
        setFeedback(true, null);
    }
}
