package com.quaberen.model.ui;

import com.quaberen.log.LoggedPanel;
import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.Model;
import com.quaberen.model.ModelField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A base class for panels that edit fields of a model object.
 */
public class ModelPanel extends LoggedPanel implements ItemListener {

    /** The serial version UID for this class. */
    private static final long serialVersionUID = 1796017563180437163L;

    /** The normal background color for a text field. */
    protected static final Color GOOD_BG;

    /** The indicating background color for a text field when the field contains an invalid value. */
    protected static final Color BAD_BG;

    static {
        // The normal background is read from a throwaway text field, so it follows the current
        // look and feel.
        final JTextField trial = new JTextField();
        GOOD_BG = trial.getBackground();
        // The colour is pushed 20 steps toward red and clamped to 0..255. For example, white
        // (255,255,255) becomes (255,235,235).
        final int red = Math.min(GOOD_BG.getRed() + 20, 255);
        final int green = Math.max(GOOD_BG.getGreen() - 20, 0);
        final int blue = Math.max(GOOD_BG.getBlue() - 20, 0);
        BAD_BG = new Color(red, green, blue);
    }

    /** The model object to exchange data with the UI. */
    private final transient Model model;

    /** The UI components that compose the panel. */
    private final transient AbstractFieldEditor[] fieldComps;

    /**
     * Constructs a new {@code ModelPanel}.
     *
     * @param theModel the model to edit
     */
    public ModelPanel(final Model theModel) {

        super(new BorderLayout());

        this.model = theModel;

        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

        final AbstractModelClass cls = theModel.getModelClass();

        final int count = cls.getNumFields();
        this.fieldComps = new AbstractFieldEditor[count];

        // Group names are kept in the order they first appear among the fields, with no
        // duplicates.
        final List<String> groups = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            final ModelField field = cls.getField(i);

            if (!groups.contains(field.getGroup())) {
                groups.add(field.getGroup());
            }
        }

        // A BorderLayout holds only three regions, so groups are stacked by nesting. With groups
        // A, B and C, the first pass puts C in SOUTH and B in CENTER. The next pass puts A in a
        // new panel at NORTH, so the groups read A, B, C from top to bottom.
        JPanel outer = this;

        while (!groups.isEmpty()) {
            final JPanel inner = new JPanel(new BorderLayout());
            // NORTH gives each nested panel only its preferred height, so the groups do not
            // stretch.
            outer.add(inner, BorderLayout.NORTH);

            inner.add(buildGroup(groups.get(groups.size() - 1), cls), BorderLayout.SOUTH);
            groups.remove(groups.size() - 1);

            if (!groups.isEmpty()) {
                inner.add(buildGroup(groups.get(groups.size() - 1), cls), BorderLayout.CENTER);
                groups.remove(groups.size() - 1);
            }

            outer = inner;
        }
    }

    /**
     * Gets the model.
     *
     * @return the model
     */
    protected Model getModel() {

        return this.model;
    }

    /**
     * Gets a component within the panel.
     *
     * @param index the zero-based index of the component
     * @return the component
     */
    public JComponent getFieldComponent(final int index) {

        // Indexes are the field indexes of the model class. buildGroup fills every slot, because
        // every field's group gets built.
        return this.fieldComps[index];
    }

    /**
     * Gets the current value of one field of the panel as an {@code Object}.
     *
     * @param index the zero-based index of the component
     * @return the field
     */
    public Object getField(final int index) {

        final JComponent field = this.fieldComps[index];

        final Object result;

        if (field instanceof JComboBox) {
            result = ((JComboBox) field).getSelectedItem();
        } else if (field instanceof JTextField) {
            result = ((JTextField) field).getText();
        } else {
            LOG.warning("Unrecognized control type: ", field.getClass().getName());
            result = null;
        }

        return result;
    }

    /**
     * Sets the value of a field of the panel from an {@code Object}.
     *
     * @param index the zero-based index of the component
     * @param value the value to set
     */
    public void setField(final int index, final Object value) {

        final JComponent field = this.fieldComps[index];

        if (field instanceof JComboBox) {
            ((JComboBox) field).setSelectedItem(value);
        } else if (field instanceof JTextField) {
            ((JTextField) field).setText(value.toString());
        } else {
            LOG.warning("Unrecognized control type: ", field.getClass().getName());
        }
    }

    /**
     * Builds the panel for one group of fields.
     *
     * @param group the group to build
     * @param cls   the model class
     * @return the panel
     */
    private JPanel buildGroup(final String group, final AbstractModelClass cls) {

        final List<ModelField> inGroup = new ArrayList<>(cls.getNumFields());
        final List<Integer> indexes = new ArrayList<>(cls.getNumFields());
        for (int i = 0; i < cls.getNumFields(); ++i) {
            final ModelField field = cls.getField(i);

            if (field.getGroup().equals(group)) {
                inGroup.add(field);
                indexes.add(Integer.valueOf(i));
            }
        }

        final int numInGroup = inGroup.size();
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // A titled border is drawn only when a group has more than one field. A lone field gets a
        // plain 3-pixel margin instead.
        if (numInGroup > 1) {
            panel.setBorder(BorderFactory.createTitledBorder(group));
        } else {
            panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }

        final String[] prefixes = new String[numInGroup];
        for (int i = 0; i < numInGroup; ++i) {
            final ModelField field = inGroup.get(i);

            prefixes[i] = field.getLabel() + ": ";
        }
        // Shared label widths keep the fields of one group lined up in a column.
        final JLabel[] labels = makeLabelSet(prefixes);

        // Fill the panel for this group
        for (int i = 0; i < numInGroup; ++i) {

            final ModelField field = inGroup.get(i);
            final int index = indexes.get(i).intValue();

            // Every editor here edits value index 0 of its field.
            this.fieldComps[index] = FieldEditorBuilder.makeFieldComponent(this.model, field, 0, labels[i]);

            // Derived fields are shown but cannot be edited.
            if (field.isDerived()) {
                this.fieldComps[index].setEnabled(false);
            }

            panel.add(this.fieldComps[index]);
        }

        return panel;
    }

    /**
     * Constructs a set of labels to have the same width and right-justified text.
     *
     * @param labels an array of strings representing the labels
     * @return the label set, an array of the same length
     */
    protected static JLabel[] makeLabelSet(final String... labels) {

        final JLabel[] result = new JLabel[labels.length];
        for (int i = 0; i < labels.length; ++i) {
            result[i] = new JLabel(labels[i]);
        }

        // Requires at least one label, because the first label's size is read unconditionally. All
        // labels take the widest width and the first label's height.
        Dimension pref = result[0].getPreferredSize();
        int maxWidth = pref.width;
        for (int i = 1; i < labels.length; ++i) {
            maxWidth = Math.max(maxWidth, result[i].getPreferredSize().width);
        }
        pref = new Dimension(maxWidth, pref.height);

        for (int i = 0; i < labels.length; ++i) {
            result[i].setPreferredSize(pref);
            result[i].setHorizontalAlignment(SwingConstants.RIGHT);
        }

        return result;
    }

    /**
     * Asks the UI to apply changes to the model.
     *
     * @return {@code true} if the fields all contained valid values; the model is updated and the fields are
     *         repopulated only if all field values are valid.
     */
    public boolean apply() {

        boolean valid = true;

        // Every field is validated, even after one fails, so that each invalid field shows its own
        // feedback.
        for (int i = 0; i < this.fieldComps.length; ++i) {
            if (!this.fieldComps[i].isValueValid()) {
                valid = false;
            }
        }

        // Nothing is written to the model unless every field is valid. After a commit, the derived
        // fields are computed and the fields are refreshed from the model.
        if (valid) {
            for (int i = 0; i < this.fieldComps.length; ++i) {
                this.fieldComps[i].commit();
            }

            this.model.getModelClass().computeDerived(this.model);
            populateFromObject();
        }

        return valid;
    }

    /**
     * Populates the UI from the embedded model. The panel value is updated to reflect the model.
     */
    public void populateFromObject() {

        for (final AbstractFieldEditor comp : this.fieldComps) {
            comp.revert();
        }
    }

    /**
     * Called when the state of an item changes.
     *
     * @param evt the item event
     */
    public void itemStateChanged(final ItemEvent evt) {

        // Nothing to do
    }

    /**
     * Sets whether a field is enabled.
     *
     * @param fieldId the field ID
     * @param enabled {@code true} to enable the field; {@code false} to disable it
     */
    public void setFieldEnabled(final Object fieldId, final boolean enabled) {

        final AbstractModelClass cls = this.model.getModelClass();
        // The field ID is mapped to the same class field index used for fieldComps.
        final int index = cls.indexOfID(fieldId);

        this.fieldComps[index].setEnabled(enabled);
    }
}
