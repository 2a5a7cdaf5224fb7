package com.quaberen.model;

import com.quaberen.log.LoggedObject;
import com.quaberen.model.ui.AbstractVisualization;
import com.quaberen.model.ui.ModelPanel;
import com.quaberen.xml.XmlUtilities;

import java.io.Serializable;

/**
 * An object used by data model to encapsulate the metadata about the class of objects the static model defines.
 * 
 */

public abstract class AbstractModelClass extends LoggedObject implements
        Serializable {

    /** A version number for serialization. */
    private static final long serialVersionUID = -8731033122117491832L;

    /** The singular name of the class. */
    private final transient String singular;

    /** The plural name of the class. */
    private final transient String plural;

    /** True if this object should be cached rather than transferred to the client. */
    private final transient boolean shouldCache;

    /** The array of field IDs. */
    private final transient Object[] fieldIDs;

    /** The array of data model class fields. */
    private final transient ModelField[] fields;

    /**
     * Constructs a new <code>AbstractModelClass</code>.
     * 
     * @param theSingular
     *            The singular name of the class.
     * @param thePlural
     *            The plural name of the class.
     * @param shouldBeCached
     *            True if this should be cached instead of sent to client.
     * @param theFieldIDs
     *            The IDs of fields on objects of this class.
     */

    public AbstractModelClass(final String theSingular,
            final String thePlural, final boolean shouldBeCached,
            final Object[] theFieldIDs) {

        super();

        // Both labels are checked before any field is assigned.
        if (theSingular == null) {
            throw new IllegalArgumentException("Singular label may not be null");
        }

        if (thePlural == null) {
            throw new IllegalArgumentException("Plural label may not be null");
        }

        // Every instance field is transient, so Java serialization writes none of this state.
        this.singular = theSingular;
        this.plural = thePlural;
        this.shouldCache = shouldBeCached;

        // The ID array is cloned so later changes to the caller's array cannot change it; a null
        // array throws NullPointerException. Field slots start out null until addField fills them.
        this.fieldIDs = theFieldIDs.clone();
        this.fields = new ModelField[this.fieldIDs.length];
    }

    /**
     * Performs some validation checks once initialization of the class description is complete.
     */

    @SuppressWarnings("nls")
    public final void validate() {

        // Call this after all addField calls; it throws at the first null ID or unfilled slot. For
        // example, with three IDs and only two fields added, it reports the missing index.
        for (int i = 0; i < this.fieldIDs.length; ++i) {

            if (this.fieldIDs[i] == null) {
                throw new IllegalStateException("Missing field ID " + i);
            }

            if (this.fields[i] == null) {
                throw new IllegalStateException("Missing field " + i);
            }
        }
    }

    /**
     * Gets the singular label for this model class
     * 
     * @return The singular label.
     */

    public final String getSingularLabel() {

        return this.singular;
    }

    /**
     * Gets the plural label for this model class
     * 
     * @return the plural label.
     */

    public final String getPluralLabel() {

        return this.plural;
    }

    /**
     * Gets the flag indicating whether this should be cached instead of sent to client.
     * 
     * @return True if cached.
     */

    public final boolean isShouldCache() {

        return this.shouldCache;
    }

    /**
     * Gets the number of fields in objects of this class.
     * 
     * @return The number of fields.
     */

    public final int getNumFields() {

        return this.fields.length;
    }

    /**
     * Gets the ID of a field on objects of this class.
     * 
     * @param index
     *            The field index.
     * @return The field ID.
     */

    public final Object getFieldID(final int index) {

        // An index outside 0 to getNumFields() - 1 throws ArrayIndexOutOfBoundsException.
        return this.fieldIDs[index];
    }

    /**
     * Gets a copy of the array of field IDs.
     * 
     * @return An array of field IDs.
     */

    public final Object[] getFieldIDs() {

        // A shallow copy; the caller can change the returned array but shares its elements.
        return this.fieldIDs.clone();
    }

    /**
     * Gets a copy of the array of fields of this class.
     * 
     * @return The fields.
     */

    public final ModelField[] getFields() {

        return this.fields.clone();
    }

    /**
     * Gets the i-th field.
     * 
     * @param index
     *            The field index.
     * @return The <code>ModelField</code>.
     */

    public final ModelField getField(final int index) {

        return this.fields[index];
    }

    /**
     * Gets the field of this class with a given ID.
     * 
     * @param fieldId
     *            The field ID.
     * @return The <code>ModelField</code> .
     * @throws IllegalArgumentException
     *             if the field was not recognized.
     */

    public final ModelField getField(final Object fieldId)
            throws IllegalArgumentException {

        return this.fields[indexOfID(fieldId)];
    }

    /**
     * Gets the field of this class with a particular name.
     * 
     * @param theName
     *            The specified name.
     * @return The <code>ModelField</code>.
     * @throws IllegalArgumentException
     *             if the field name was not recognized.
     */

    @SuppressWarnings("nls")
    public final ModelField getFieldByName(final String theName)
            throws IllegalArgumentException {

        ModelField found = null;
        // Every slot is assumed to be filled, because a null slot throws here, so run validate
        // first. With duplicate names, the first field in ID order wins.
        for (final ModelField test : this.fields) {

            if (test.getName().equals(theName)) {

                found = test;
                break;
            }
        }

        if (found == null) {

            throw new IllegalArgumentException("Unrecognized field name '"
                    + theName + "' in model class " + getClass().getName());
        }

        return found;
    }

    /**
     * Adds a field to objects of this class (this class must have an ID for the field).
     * 
     * @param newField
     *            The field.
     * @throws IllegalArgumentException
     *             if the field was not recognized.
     */

    @SuppressWarnings("nls")
    public final void addField(final ModelField newField)
            throws IllegalArgumentException {

        // The field goes in the slot of its ID; an existing field there is replaced, with only a
        // warning logged.
        final int index = indexOfID(newField.getId());

        if (this.fields[index] != null) {
            LOG.warning("Setting field ", Integer.toString(index),
                    " of class ", getClass().getSimpleName(),
                    " when that field is already set");
        }

        this.fields[index] = newField;
    }

    /**
     * Gets the index of a field on objects of this class.
     * 
     * @param fieldId
     *            The field ID.
     * @return The field index.
     * @throws IllegalArgumentException
     *             if the field was not recognized.
     */

    @SuppressWarnings("nls")
    public int indexOfID(final Object fieldId) throws IllegalArgumentException {

        int index = -1;
        for (int i = 0; i < this.fieldIDs.length; ++i) {

            // IDs are compared by identity, so an equal but distinct object is not found; callers
            // must pass the same instances given to the constructor.
            if (this.fieldIDs[i] == fieldId) {

                index = i;
                break;
            }
        }

        if (index == -1) {

            throw new IllegalArgumentException("Unrecognized field ID '"
                    + fieldId + "' in database class " + getClass().getName());
        }

        return index;
    }

    /**
     * Creates a new model.
     * 
     * @param objectId
     *            The ID of the model.
     * @return The model.
     */

    public Model newModel(final String objectId) {

        return new Model(objectId, this);
    }

    /**
     * Converts this object to a readable string.
     * 
     * @return The <code>String</code> representation of this object.
     */

    @Override
    public String toString() {

        return this.plural;
    }

    /**
     * Creates a <code>ModelPanel</code> for a model of this class.
     * 
     * @param obj
     *            The <code>Model</code> for which to create the panel.
     * @return The model panel.
     */

    public static ModelPanel createPanel(final Model obj) {

        // Static, so subclasses cannot change the panel built here.
        return new ModelPanel(obj);
    }

    /**
     * Performs any actions required when a data model object of this class is created.
     * 
     * @param model
     *            The data model object being processed.
     */

    public abstract void processNewModel(final Model model);

    /**
     * Creates a view of this object to place in a data model panel.
     * 
     * @param model
     *            The <code>Model</code> to visualize.
     * @return The view, or <code>null</code> if there is none.
     */

    public abstract AbstractVisualization createViz(final Model model);

    /**
     * Computes any derived field values of this class based on other field values.
     * 
     * @param model
     *            The object to update.
     */

    public abstract void computeDerived(final Model model);

    /**
     * Appends this object's state to an XML stream.
     * 
     * @param xml
     *            The <code>StringBuilder</code> to which to append.
     */

    @SuppressWarnings("nls")
    public final void appendXml(final StringBuilder xml) {

        XmlUtilities.openElement("class", xml);

        XmlUtilities.appendAttribute("singular", this.singular, xml, 0);
        XmlUtilities.appendAttribute("plural", this.plural, xml, 0);

        // The attribute is written only when true, so its absence in the XML means false.
        if (this.shouldCache) {

            XmlUtilities.appendAttribute("should-cache", "true", xml, 0);
        }
        XmlUtilities.endOpenElement(xml, true);

        // Fields are written in ID order; an unfilled slot throws NullPointerException.
        for (final ModelField field : this.fields) {

            field.appendXml(xml);
        }

        XmlUtilities.closeNonemptyElement("class", xml);
    }
}
