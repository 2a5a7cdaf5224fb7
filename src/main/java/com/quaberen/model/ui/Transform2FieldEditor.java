/*
 * Edits the six entries of a two-row, three-column matrix stored in a model field, showing them as
 * two bracketed rows of text fields. The constructor fills the fields from the model's current
 * value. isValueValid parses the text and reports problems through the inherited feedback display.
 * commit writes a new Transform2, or null when every field is blank, back to the model, and revert
 * reloads the fields from the model. A partly blank matrix is reported only by isValueValid,
 * because commit stores blank entries as zero.
 */
package com.quaberen.model.ui;

import com.quaberen.geom.Transform2;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel for viewing and editing a <code>Transform2</code> field
 */

public class Transform2FieldEditor extends AbstractFieldEditor {

   /** Serialization ID. */
   private static final long serialVersionUID = -3701069488492339198L;

   /** Row-1 column-1 matrix entry field. */
   private final transient JTextField m11;

   /** Row-1 column-2 matrix entry field. */
   private final transient JTextField m12;

   /** Row-1 column-3 matrix entry field. */
   private final transient JTextField m13;

   /** Row-2 column-1 matrix entry field. */
   private final transient JTextField m21;

   /** Row-2 column-2 matrix entry field. */
   private final transient JTextField m22;

   /** Row-2 column-3 matrix entry field. */
   private final transient JTextField m23;

   /**
    * Constructs a new {@code Transform2FieldEditor}.
    *
    * @param theObject     the object owning the field
    * @param theField      the field
    * @param theValueIndex the value index
    * @param theLabel      the label for the field
    */
   public Transform2FieldEditor(final Model theObject, final ModelField theField,
                                final int theValueIndex, final JLabel theLabel) {

      super(theObject, theField, theValueIndex, theLabel);

      // The field id is cast to Transform2 to select the typed getter; a null result means the
      // model holds no value, and then all six fields start empty.
      final Transform2 initVal = theObject.get((Transform2) theField.getId(), theValueIndex);

      // Each entry is shown with Double.toString, so an entry of 1.5 appears as "1.5"; every field
      // is 12 columns wide, and row/column indices here are zero-based while the field names count
      // from 1.
      String text = initVal == null ? "" : Double.toString(initVal.get(0, 0));
      this.m11 = new JTextField(text, 12);

      text = initVal == null ? "" : Double.toString(initVal.get(0, 1));
      this.m12 = new JTextField(text, 12);

      text = initVal == null ? "" : Double.toString(initVal.get(0, 2));
      this.m13 = new JTextField(text, 12);

      text = initVal == null ? "" : Double.toString(initVal.get(1, 0));
      this.m21 = new JTextField(text, 12);

      text = initVal == null ? "" : Double.toString(initVal.get(1, 1));
      this.m22 = new JTextField(text, 12);

      text = initVal == null ? "" : Double.toString(initVal.get(1, 2));
      this.m23 = new JTextField(text, 12);

      // Two rows, one per matrix row, each a left-aligned flow with no gaps so the bracket and
      // comma labels sit tight against the text fields.
      final JPanel grid = new JPanel(new GridLayout(2, 1));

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
      lbl = new JLabel("]");
      lbl.setFont(BIG_FONT);
      flow1.add(lbl);

      grid.add(flow1);

      // The optional suffix and the feedback indicator go only on the first row; adding them after
      // flow1 is already in the grid still shows them, because the grid holds the same panel
      // object.
      if (theField.getSuffix() != null) {
         flow1.add(new JLabel(theField.getSuffix()));
      }
      flow1.add(getFeedback());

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
      lbl = new JLabel("]");
      lbl.setFont(BIG_FONT);
      flow2.add(lbl);

      grid.add(flow2);

      add(grid, BorderLayout.CENTER);
   }

   /**
    * Sets the enabled state of the value editor.
    *
    * @param enabled true to enable the editor; false to disable it
    */
   @Override
   public void setEnabled(final boolean enabled) {

      // All six entry fields are switched together, so a partly editable matrix is not possible
      // through this method.
      this.m11.setEnabled(enabled);
      this.m12.setEnabled(enabled);
      this.m13.setEnabled(enabled);
      this.m21.setEnabled(enabled);
      this.m22.setEnabled(enabled);
      this.m23.setEnabled(enabled);
   }

   /**
    * Tests whether the value in the {@code JTextField} is a valid value.
    *
    * @return true if the field's value is a valid value
    */
   @Override
   public boolean isValueValid() {

      final String m11Text = this.m11.getText();
      final String m12Text = this.m12.getText();
      final String m13Text = this.m13.getText();
      final String m21Text = this.m21.getText();
      final String m22Text = this.m22.getText();
      final String m23Text = this.m23.getText();

      // err holds the most recent error message, and null means no problem found so far; the
      // values default to 0.0 so blank fields leave them at zero.
      String err = null;
      double m11Value = 0.0;
      double m12Value = 0.0;
      double m13Value = 0.0;
      double m21Value = 0.0;
      double m22Value = 0.0;
      double m23Value = 0.0;

      // Validate values
      if (m11Text.length() > 0) {
         // Blank fields are skipped here and handled after parsing; when several fields fail to
         // parse, each failure overwrites err and the feedback, but the message is the same for
         // all.
         try {
            m11Value = Double.parseDouble(m11Text);
         } catch (final NumberFormatException ex) {
            err = "Invalid floating point number";
            setFeedback(false, err);
         }
      }

      if (m12Text.length() > 0) {
         try {
            m12Value = Double.parseDouble(m12Text);
         } catch (final NumberFormatException ex) {
            err = "Invalid floating point number";
            setFeedback(false, err);
         }
      }

      if (m13Text.length() > 0) {
         try {
            m13Value = Double.parseDouble(m13Text);
         } catch (final NumberFormatException ex) {
            err = "Invalid floating point number";
            setFeedback(false, err);
         }
      }

      if (m21Text.length() > 0) {
         try {
            m21Value = Double.parseDouble(m21Text);
         } catch (final NumberFormatException ex) {
            err = "Invalid floating point number";
            setFeedback(false, err);
         }
      }

      if (m22Text.length() > 0) {
         try {
            m22Value = Double.parseDouble(m22Text);
         } catch (final NumberFormatException ex) {
            err = "Invalid floating point number";
            setFeedback(false, err);
         }
      }

      if (m23Text.length() > 0) {
         try {
            m23Value = Double.parseDouble(m23Text);
         } catch (final NumberFormatException ex) {
            err = "Invalid floating point number";
            setFeedback(false, err);
         }
      }

      // The blank-field and validator checks run only when every non-blank field parsed.
      if (err == null) {

         // With every field blank, the field's validator decides whether an absent value is
         // acceptable, and its message, if any, becomes the feedback.
         if (m11Text.length() == 0 && m12Text.length() == 0 && m13Text.length() == 0
              && m21Text.length() == 0 && m22Text.length() == 0 && m23Text.length() == 0) {

            // All fields empty - if empty value is valid, report no error
            err = getField().getValidator().validate(null);
            setFeedback(err == null, err);

         } else {

            // Missing entries are checked from [23] back to [11], so the last one to set feedback
            // is the earliest blank element; with [12] and [23] blank, the shown message is
            // "Missing [12] matrix element".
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

            if (err == null) {

               // Since value is present, validate using field's validator.
               final Transform2 trans = new Transform2();
               trans.set(0, 0, m11Value);
               trans.set(0, 1, m12Value);
               trans.set(0, 2, m13Value);
               trans.set(1, 0, m21Value);
               trans.set(1, 1, m22Value);
               trans.set(1, 2, m23Value);

               err = getField().getValidator().validate(trans);
               setFeedback(err == null, err);
            }
         }
      }

      // The result is true only when no parse, missing-entry or validator error was recorded.
      return err == null;
   }

   /**
    * Commits the value(s) in the {@code JTextField} back into the {@code ModelObject}.
    *
    * @return true of the field's value was committed; false otherwise
    */
   @Override
   public boolean commit() {

      final String m11Text = this.m11.getText();
      final String m12Text = this.m12.getText();
      final String m13Text = this.m13.getText();
      final String m21Text = this.m21.getText();
      final String m22Text = this.m22.getText();
      final String m23Text = this.m23.getText();
      boolean done;

      try {
         // Blank entries become 0.0 here rather than errors, so with only the [11] field holding
         // "2", the stored matrix has 2 at row 0, column 0 and zeros in the other five entries.
         final double m11Value = m11Text.length() == 0 ? 0.0 : Double.parseDouble(m11Text);
         final double m12Value = m12Text.length() == 0 ? 0.0 : Double.parseDouble(m12Text);
         final double m13Value = m13Text.length() == 0 ? 0.0 : Double.parseDouble(m13Text);
         final double m21Value = m21Text.length() == 0 ? 0.0 : Double.parseDouble(m21Text);
         final double m22Value = m22Text.length() == 0 ? 0.0 : Double.parseDouble(m22Text);
         final double m23Value = m23Text.length() == 0 ? 0.0 : Double.parseDouble(m23Text);

         // With every field blank, null is stored, matching how the constructor and revert show a
         // null value as six empty fields.
         if (m11Text.length() == 0 && m12Text.length() == 0 && m13Text.length() == 0
              && m21Text.length() == 0 && m22Text.length() == 0 && m23Text.length() == 0) {

            // All fields empty - store a null value
            getObject().set((Transform2) getField().getId(), getValueIndex(), null);
         } else {

            // All six values are parsed before the model is touched, so a parse failure leaves the
            // model unchanged.
            final Transform2 trans = new Transform2();
            trans.set(0, 0, m11Value);
            trans.set(0, 1, m12Value);
            trans.set(0, 2, m13Value);
            trans.set(1, 0, m21Value);
            trans.set(1, 1, m22Value);
            trans.set(1, 2, m23Value);

            getObject().set((Transform2) getField().getId(), getValueIndex(), trans);
         }
         done = true;
      } catch (final Exception ex) {
         // Any exception, whether a NumberFormatException from parsing or one thrown while setting
         // the model value, is reported only through the false result and the feedback.
         done = false;
      }

      // Feedback shows success or failure with no message text, replacing any message left by
      // isValueValid.
      setFeedback(done, null);

      return done;
   }

   /**
    * Revert the field value from the {@code ModelObject}.
    */
   @Override
   public void revert() {

      // Reads the value currently held in the model and formats each entry as the constructor
      // does, discarding any unsaved edits.
      final Transform2 value = getObject().get((Transform2) getField().getId(), getValueIndex());

      this.m11.setText(value == null ? "" : Double.toString(value.get(0, 0)));
      this.m12.setText(value == null ? "" : Double.toString(value.get(0, 1)));
      this.m13.setText(value == null ? "" : Double.toString(value.get(0, 2)));
      this.m21.setText(value == null ? "" : Double.toString(value.get(1, 0)));
      this.m22.setText(value == null ? "" : Double.toString(value.get(1, 1)));
      this.m23.setText(value == null ? "" : Double.toString(value.get(1, 2)));

      // Marks the field as valid, since the reloaded text came from the model.
      setFeedback(true, null);
   }
}
