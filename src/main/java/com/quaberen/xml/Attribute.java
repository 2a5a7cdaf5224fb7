package com.quaberen.xml;

/**
 * An attribute of an XML element: a name and its (unescaped) value. Instances are immutable.
 */
public class Attribute {

    /** The attribute name. */
    private final String name;

    /** The attribute value, with XML escapes already replaced. */
    private final String value;

    /**
     * Constructs a new {@code Attribute}.
     *
     * @param theName  the attribute name
     * @param theValue the unescaped attribute value
     */
    public Attribute(final String theName, final String theValue) {

        this.name = theName;
        this.value = theValue;
    }

    /**
     * Gets the attribute name.
     *
     * @return the name
     */
    public String getName() {

        return this.name;
    }

    /**
     * Gets the attribute value.
     *
     * @return the unescaped value
     */
    public String getValue() {

        return this.value;
    }

    /**
     * Converts this attribute to a string, which is its value.
     *
     * @return the value
     */
    @Override
    public String toString() {

        return this.value;
    }
}
