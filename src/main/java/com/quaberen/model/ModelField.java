package com.quaberen.model;

import com.quaberen.xml.XmlUtilities;

import java.io.Serializable;

/**
 * One field of an <code>AbstractModelClass</code>: its ID, name, display label, group, units suffix, derived flag and
 * validator.
 */

public final class ModelField implements Serializable {

    /** A version number for serialization. */
    private static final long serialVersionUID = 4212736109873513370L;

    /** The field ID (a key from <code>Keys</code>, matched by identity). */
    private final transient Object id;

    /** The field name, unique within its class, used in XML. */
    private final transient String name;

    /** The display label. */
    private final transient String label;

    /** The group in which the field is shown. */
    private final transient String group;

    /** The units suffix shown after the editor, or null. */
    private final transient String suffix;

    /** True if the field value is derived from other fields. */
    private final transient boolean derived;

    /** The validator for field values. */
    private final transient Validator validator;

    /**
     * Constructs a new <code>ModelField</code>.
     * 
     * @param theId
     *            The field ID.
     * @param theName
     *            The field name.
     * @param theLabel
     *            The display label.
     * @param theGroup
     *            The group name.
     * @param theSuffix
     *            The units suffix, or null.
     * @param isDerived
     *            True if the field value is derived from other fields.
     * @param theValidator
     *            The validator for field values.
     */

    public ModelField(final Object theId, final String theName,
            final String theLabel, final String theGroup,
            final String theSuffix, final boolean isDerived,
            final Validator theValidator) {

        this.id = theId;
        this.name = theName;
        this.label = theLabel;
        this.group = theGroup;
        this.suffix = theSuffix;
        this.derived = isDerived;
        this.validator = theValidator;
    }

    /**
     * Gets the field ID.
     * 
     * @return The ID.
     */

    public Object getId() {

        return this.id;
    }

    /**
     * Gets the field name.
     * 
     * @return The name.
     */

    public String getName() {

        return this.name;
    }

    /**
     * Gets the display label.
     * 
     * @return The label.
     */

    public String getLabel() {

        return this.label;
    }

    /**
     * Gets the group name.
     * 
     * @return The group.
     */

    public String getGroup() {

        return this.group;
    }

    /**
     * Gets the units suffix.
     * 
     * @return The suffix, or null.
     */

    public String getSuffix() {

        return this.suffix;
    }

    /**
     * Tests whether the field value is derived from other fields.
     * 
     * @return True if derived.
     */

    public boolean isDerived() {

        return this.derived;
    }

    /**
     * Gets the validator.
     * 
     * @return The validator.
     */

    public Validator getValidator() {

        return this.validator;
    }

    /**
     * Appends this field's description to an XML stream.
     * 
     * @param xml
     *            The <code>StringBuilder</code> to which to append.
     */

    @SuppressWarnings("nls")
    public void appendXml(final StringBuilder xml) {

        XmlUtilities.indent(2, xml);
        XmlUtilities.openElement("field", xml);
        XmlUtilities.appendAttribute("name", this.name, xml, 0);
        XmlUtilities.appendAttribute("label", this.label, xml, 0);
        XmlUtilities.appendAttribute("group", this.group, xml, 0);

        if (this.suffix != null) {
            XmlUtilities.appendAttribute("suffix", this.suffix, xml, 0);
        }

        if (this.derived) {
            XmlUtilities.appendAttribute("derived", "true", xml, 0);
        }
        XmlUtilities.endOpenElement(xml, true);

        this.validator.appendXml(xml);

        XmlUtilities.indent(2, xml);
        XmlUtilities.closeNonemptyElement("field", xml);
    }
}
