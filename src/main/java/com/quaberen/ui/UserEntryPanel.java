package com.quaberen.ui;

import com.quaberen.log.LoggedPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel that makes it easy to create a group of labels and fields for user entry.
 */
public class UserEntryPanel extends LoggedPanel {

    /** Version for serialization. */
    private static final long serialVersionUID = -7035532409591024569L;

    /**
     * The labels for the fields.
     */
    protected final transient JLabel[] labels;

    /**
     * The fields.
     */
    protected final transient JPanel[] fields;

    /**
     * Maintains the "next field to set" index.
     */
    private transient int onIndex;

    /**
     * Constructs a new {@code UserEntryPanel}.
     *
     * @param numFields the number fields to be provided
     * @param title     the panel title
     */
    public UserEntryPanel(final int numFields, final String title) {

        // One row per field, and GridLayout gives every row the same height.
        super(new GridLayout(numFields, 1));

        setBorder(BorderFactory.createTitledBorder(title));

        this.labels = new JLabel[numFields];
        this.fields = new JPanel[numFields];
        this.onIndex = 0;
    }


    /**
     * Adds a line of labels and fields. If more lines are added than originally specified, additional lines are
     * ignored.
     *
     * @param label the label to place next to the field
     * @param field the field for user entry
     */
    public void addField(final String label, final JPanel field) {

        // Lines beyond numFields are dropped silently, so neither the label nor the field is added
        // to the panel.
        if (this.onIndex < this.labels.length) {

            this.labels[this.onIndex] = new JLabel(label);
            this.labels[this.onIndex].setHorizontalAlignment(SwingConstants.TRAILING);
            this.fields[this.onIndex] = field;

            // The zero gaps keep the label and field flush. The FlowLayout wrapper holds both at
            // their preferred widths instead of stretching them to the grid cell.
            final JPanel inner = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
            inner.add(this.labels[this.onIndex]);
            inner.add(this.fields[this.onIndex]);
            add(inner);

            ++this.onIndex;
        }
    }

    /**
     * Computes the maximum width of any of the labels (typically called once all lines are added)
     *
     * @return the maximum width over all labels
     */
    public int maxLabelWidth() {

        int max = 0;

        for (int i = 0; i < this.labels.length; ++i) {

            // Null entries remain when fewer lines were added than numFields. They are skipped
            // here and in setLabelWidth.
            if (this.labels[i] == null) {
                continue;
            }

            final int width = this.labels[i].getPreferredSize().width;

            if (width > max) {

                max = width;
            }
        }

        return max;
    }

    /**
     * Sets the width of all labels (typically called once all lines are added).
     *
     * @param width the width to set on all labels
     */
    public void setLabelWidth(final int width) {

        final Dimension toSet = new Dimension(0, 0);

        // Typical use is setLabelWidth(maxLabelWidth()), so the trailing-aligned labels line up
        // their right edges.
        for (int i = 0; i < this.labels.length; ++i) {

            if (this.labels[i] == null) {

                continue;
            }

            final Dimension pref = this.labels[i].getPreferredSize();
            toSet.setSize(width, pref.height);
            this.labels[i].setPreferredSize(new Dimension(toSet));
        }
    }

    /**
     * Makes a text field.
     *
     * @param len   the initial field length
     * @param align the text alignment
     * @return the field
     */
    public static JTextField makeField(final int len, final int align) {

        final JTextField field = new JTextField(len);
        field.setHorizontalAlignment(align);

        return field;
    }

    /**
     * Makes a flow panel to put inside a grid panel to allow the field to be less wide than other fields on the same
     * line.
     *
     * @param field     the text field
     * @param postText  the text to attach to the field
     * @return the panel
     */
    public static JPanel makeFlow(final JTextField field, final String postText) {

        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        panel.add(field);

        // A null postText adds only the field.
        if (postText != null) {

            panel.add(new JLabel(postText));
        }

        return panel;
    }
}
