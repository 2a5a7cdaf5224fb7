package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.type.Decimal;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for {@code Decimal} fields.
 */

public class DecimalFieldEditor extends AbstractFieldEditor {

	/** Version for serialization. */
	private static final long serialVersionUID = -7902977137080859659L;

	/** The text field. */
	private final transient JTextField textField;

	/**
	 * Constructs a new {@code DecimalFieldEditor}.
	 *
	 * @param theObject the object on which the field is being edited
	 * @param theField the field being edited
	 * @param theValueIndex the index of the value being edited
	 * @param theLabel the label
	 */

	public DecimalFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
			final JLabel theLabel) {

		super(theObject, theField, theValueIndex, theLabel);

		// getValueIndex() is read after the superclass constructor has stored theValueIndex.
		final Decimal initVal = theObject.get((Decimal) theField.getId(), getValueIndex());

		if (initVal == null) {
			this.textField = new JTextField(12);
		} else {
			this.textField = new JTextField(initVal.toString(), 12);
		}

		final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		flow.add(this.textField);

		if (theField.getSuffix() != null) {
			flow.add(new JLabel(theField.getSuffix()));
		}

		flow.add(getFeedback());
		add(flow, BorderLayout.CENTER);
	}

	/**
	 * Enables or disables the fields of the editor.
	 *
	 * @param enabled true to enable, false to disable.
	 */

	@Override
	public void setEnabled(final boolean enabled) {

		this.textField.setEnabled(enabled);
	}

	/**
	 * Gets a value indicating whether the value is either null or valid.
	 *
	 * @return true if the value is null or valid; false if the value is not null and not valid
	 */

	@Override
	public boolean isValueValid() {
		final String text = this.textField.getText();

		String err;
		try {
			// Empty text means null. The validator decides whether a missing value is allowed.
			if (text.length() == 0) {

				err = getField().getValidator().validate(null);
			} else {
				final Decimal value = new Decimal(text);
				err = getField().getValidator().validate(value);
			}
		} catch (final NumberFormatException ex) {
			// A parse failure turns into a user-facing message instead of propagating.
			err = "Invalid decimal number";
		}

		setFeedback(err == null, err);
		return err == null;
	}

	/**
	 * Moves the data currently present in the UI controls to the underlying object.
	 *
	 * @return true on success; false on failure to commit
	 */

	@Override
	public boolean commit() {

		final String text = this.textField.getText();

		boolean done;
		try {
			if (text.length() == 0) {
				// Empty text stores null, matching how isValueValid treats it.
				getObject().set((Decimal) getField().getId(), getValueIndex(), null);
			} else {
				final Decimal value = new Decimal(text);

				getObject().set((Decimal) getField().getId(), getValueIndex(), value);
			}
			done = true;
		} catch (final Exception ex) {
			done = false;
		}

		// A null message clears any earlier error text.
		setFeedback(done, null);
		return done;
	}

	/**
	 * Resets the UI controls to reflect the underlying value.
	 */

	@Override
	public void revert() {

		final Decimal value = getObject().get((Decimal) getField().getId(), getValueIndex());

		if (value == null) {
			this.textField.setText("");
		} else {
			this.textField.setText(value.toString());
		}

		setFeedback(true, null);
	}
}
