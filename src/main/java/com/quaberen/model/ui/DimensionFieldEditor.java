package com.quaberen.model.ui;

import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A field editor for {@code Dimension} field (this is not a class in the {@code com.quaberen.type} package, but is a
 * built-in Java class).
 */

public class DimensionFieldEditor extends AbstractFieldEditor {

	/** Version for serialization. */
	private static final long serialVersionUID = -7541871702040682926L;

	/** The horizontal dimension. */
	private final transient JTextField width;

	/** The vertical dimension. */
	private final transient JTextField height;

	/**
	 * Constructs a new {@code DimensionFieldEditor}.
	 *
	 * @param theObject the object on which the field is being edited
	 * @param theField the field being edited
	 * @param theValueIndex the index of the value being edited
	 * @param theLabel the label
	 */

	public DimensionFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
			final JLabel theLabel) {

		super(theObject, theField, theValueIndex, theLabel);

		final Dimension initVal = theObject.get((Dimension) theField.getId(), getValueIndex());

		// A null value leaves both fields empty, which isValueValid and commit read as null.
		String text = initVal == null ? "" : Integer.toString(initVal.width);
		this.width = new JTextField(text, 12);

		text = initVal == null ? "" : Integer.toString(initVal.height);
		this.height = new JTextField(text, 12);

		final JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		final JLabel lbl = new JLabel(" x ");
		lbl.setFont(AbstractFieldEditor.BIG_FONT);

		flow.add(this.width);
		flow.add(lbl);
		flow.add(this.height);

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

		this.width.setEnabled(enabled);
		this.height.setEnabled(enabled);
	}

	/**
	 * Gets a value indicating whether the value is either null or valid.
	 *
	 * @return true if the value is null or valid; false if the value is not null and not valid
	 */

	@Override
	public boolean isValueValid() {
		final String widthText = this.width.getText();
		final String heightText = this.height.getText();

		// err stays null only if both texts parse. When both fail, the height message overwrites
		// the width message.
		String err = null;

		int widthValue = 0;
		if (widthText.length() > 0) {
			try {
				widthValue = Integer.parseInt(widthText);
			} catch (final NumberFormatException ex) {
				err = "Invalid width";
				setFeedback(false, err);
			}
		}

		int heightValue = 0;
		if (heightText.length() > 0) {
			try {
				heightValue = Integer.parseInt(heightText);
			} catch (final NumberFormatException ex) {
				err = "Invalid height";
				setFeedback(false, err);
			}
		}

		if (err == null) {

			// Both fields empty means null, and the validator decides whether that is allowed.
			if (widthText.length() == 0 && heightText.length() == 0) {
				err = getField().getValidator().validate(null);
				setFeedback(err == null, err);
			} else {
				// One empty side is an error. Width is checked last, though only one side can be
				// empty at this point.
				if (heightText.length() == 0) {
					err = "Missing height";
					setFeedback(false, err);
				}
				if (widthText.length() == 0) {
					err = "Missing width";
					setFeedback(false, err);
				}
				if (err == null) {
					final Dimension dim = new Dimension(widthValue, heightValue);
					err = getField().getValidator().validate(dim);
					setFeedback(err == null, err);
				}
			}
		}

		return err == null;
	}

	/**
	 * Moves the data currently present in the UI controls to the underlying object.
	 *
	 * @return true on success; false on failure to commit
	 */

	@Override
	public boolean commit() {

		final String widthText = this.width.getText();
		final String heightText = this.height.getText();

		boolean done;
		try {
			// An empty side becomes 0 here. With width "640" and height empty, this stores 640 x
			// 0; isValueValid is what rejects that input.
			final int widthValue = widthText.length() == 0 ? 0 : Integer.parseInt(widthText);
			final int heightValue = heightText.length() == 0 ? 0 : Integer.parseInt(heightText);

			// Only both fields empty stores null.
			if (widthText.length() == 0 && heightText.length() == 0) {

				getObject().set((Dimension) getField().getId(), getValueIndex(), null);
			} else {
				getObject().set((Dimension) getField().getId(), getValueIndex(), new Dimension(widthValue, heightValue));
			}

			done = true;
		} catch (final Exception ex) {
			done = false;
		}

		setFeedback(done, null);
		return done;
	}

	/**
	 * Resets the UI controls to reflect the underlying value.
	 */

	@Override
	public void revert() {

		final Dimension value = getObject().get((Dimension) getField().getId(), getValueIndex());

		this.width.setText(value == null ? "" : Integer.toString(value.width));
		this.height.setText(value == null ? "" : Integer.toString(value.height));

		setFeedback(true, null);
	}
}
