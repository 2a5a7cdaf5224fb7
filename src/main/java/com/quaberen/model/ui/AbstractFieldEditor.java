package com.quaberen.model.ui;

import com.quaberen.log.LoggedPanel;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;
import com.quaberen.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A panel that displays an input field for editing. If the field data is non-scalar, it also implements aggregate
 * operations over the data.
 */
public abstract class AbstractFieldEditor extends LoggedPanel {

    /** A serial version UID. */
    private static final long serialVersionUID = 3736132178902438074L;

    /** An icon for a blank square. */
    protected static final ImageIcon BLANK_ICON = new ImageIcon(ResourceLoader.getImage(AbstractFieldEditor.class,
            "blank_icon.png"));

    /** An icon for an error. */
    protected static final ImageIcon ERROR_ICON = new ImageIcon(ResourceLoader.getImage(AbstractFieldEditor.class,
            "error_icon.png"));

    /** A "file open" icon. */
    protected static final ImageIcon FILE_OPEN = new ImageIcon(ResourceLoader.getImage(AbstractFieldEditor.class,
            "file_open.png"));

    /** A large font for display. */
    protected static final Font BIG_FONT;

    static {
        // Derive the "big" font from the label font

        final JLabel lbl = new JLabel();
        final Font font = lbl.getFont();
        // Computed once at class load from a fresh label's default font, so it follows the
        // look-and-feel active at that moment. The scale is 1.7; for example, a 12-point label
        // font gives 20.4 points.
        BIG_FONT = font.deriveFont(font.getSize() * 1.7f);
    }

    /** The object to which the field belongs. */
    private final transient Model object;

    /** The field. */
    private final transient ModelField field;

    /** The value index (unused unless the field is a container). */
    private final transient int valueIndex;

    /** A label that gives the field's name. */
    private final transient JLabel label;

    /** A label that gives feedback - displays an error icon when the feedback is not valid. */
    private final transient JLabel feedback;

    /** A second label that gives feedback - displays an error icon when the feedback is not valid. */
    private final transient JLabel feedback2;

    /**
     * Constructs a new AbstractFieldEditor.
     * 
     * @param theObject the object to which the field belongs
     * @param theField the field
     * @param theValueIndex the value index (unused unless the field is a container)
     * @param theLabel the label to display
     */
    public AbstractFieldEditor(final Model theObject, final ModelField theField, final int theValueIndex,
            final JLabel theLabel) {

        // BorderLayout lets the name label sit WEST while a subclass places its editing controls
        // in CENTER.
        super(new BorderLayout(0, 0));

        this.object = theObject;
        this.field = theField;
        this.valueIndex = theValueIndex;
        this.label = theLabel;
        // Both feedback labels start blank, which is the "good" state. They are not added to this
        // panel here; each subclass decides where they go.
        this.feedback = new JLabel(BLANK_ICON);
        this.feedback2 = new JLabel(BLANK_ICON);

        add(this.label, BorderLayout.WEST);
    }

    /**
     * Queries the model that owns the field.
     * 
     * @return the model
     */
    public Model getObject() {

        return this.object;
    }

    /**
     * Queries the field.
     * 
     * @return the field
     */
    public ModelField getField() {

        return this.field;
    }

    /**
     * Queries the index of the value.
     * 
     * @return the value index
     */
    public int getValueIndex() {

        return this.valueIndex;
    }

    /**
     * Queries the label.
     * 
     * @return the label
     */
    public JLabel getLabel() {

        return this.label;
    }

    /**
     * Queries the primary feedback label.
     * 
     * @return the feedback label
     */
    public JLabel getFeedback() {

        return this.feedback;
    }

    /**
     * Queries the secondary feedback label.
     * 
     * @return the secondary feedback label
     */
    public JLabel getFeedback2() {

        return this.feedback2;
    }

    /**
     * Sets the feedback flag for the primary feedback label.
     * 
     * @param good true if feedback is good; false if feedback is not good
     * @param toolTip the tool tip to show on the feedback label to explain non-good feedback; null if feedback is good
     */
    public void setFeedback(final boolean good, final String toolTip) {

        // The tool tip is replaced even for good feedback, so passing null clears any earlier
        // error explanation.
        this.feedback.setIcon(good ? BLANK_ICON : ERROR_ICON);
        this.feedback.setToolTipText(toolTip);
    }

    /**
     * Sets the feedback flag for the secondary feedback label.
     * 
     * @param good true if feedback is good; false if feedback is not good
     * @param toolTip the tool tip to show on the feedback label to explain non-good feedback; null if feedback is good
     */
    public void setFeedback2(final boolean good, final String toolTip) {

        // As with the primary label, a null tool tip on good feedback removes a stale error
        // explanation.
        this.feedback2.setIcon(good ? BLANK_ICON : ERROR_ICON);
        this.feedback2.setToolTipText(toolTip);
    }

    /**
     * Tests whether the field's displayed value is valid. If the value is not presently valid, feedback labels will
     * change to an error icon, and tool tips on the labels will explain why.
     * 
     * @return true if the value is valid; false if not valid
     */
    public abstract boolean isValueValid();

    /**
     * Commits the field's displayed value to the field.
     * 
     * @return true if the value is committed; false if the value could not be committed
     */
    public abstract boolean commit();

    /**
     * Reverts the field's displayed value to the value stored in the model.
     */
    public abstract void revert();
}
