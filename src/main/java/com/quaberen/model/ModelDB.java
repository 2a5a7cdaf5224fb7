package com.quaberen.model;

import com.quaberen.xml.XmlFileEncoder;
import com.quaberen.xml.XmlUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * One open model set: the model classes it may hold, its models, its name and the single XML file that stores it.
 */

public class ModelDB {

    /** The XML tag of the root element of a model set file. */
    public static final String MODEL_SET = "model-set";

    /** The XML attribute that holds the identifier of the model set. */
    public static final String NAME = "name";

    /** The identifier (display name) of the model set. */
    private final transient String identifier;

    /** The file in which the model set is stored. */
    private final transient File file;

    /** The model classes, keyed by the Java class name of each model class. */
    private final transient Map<String, AbstractModelClass> classSet;

    /** The models. */
    private final transient ModelSet modelSet;

    /** True if the model set has changed since it was last saved. */
    private transient boolean dirty;

    /**
     * Constructs a new, empty <code>ModelDB</code>.
     * 
     * @param theIdentifier
     *            The identifier of the model set.
     * @param theFile
     *            The file in which the model set is stored.
     * @param theClassSet
     *            The model classes, keyed by Java class name.
     */

    public ModelDB(final String theIdentifier, final File theFile,
            final Map<String, AbstractModelClass> theClassSet) {

        this.identifier = theIdentifier;
        this.file = theFile;
        this.classSet = theClassSet;
        this.modelSet = new ModelSet();
        this.dirty = false;
    }

    /**
     * Gets the identifier of the model set.
     * 
     * @return The identifier.
     */

    public String getIdentifier() {

        return this.identifier;
    }

    /**
     * Gets the model classes, keyed by the Java class name of each model class.
     * 
     * @return The class set.
     */

    public Map<String, AbstractModelClass> getClassSet() {

        return this.classSet;
    }

    /**
     * Gets the models.
     * 
     * @return The model set.
     */

    public ModelSet getModelSet() {

        return this.modelSet;
    }

    /**
     * Tests whether the model set has changed since it was last saved.
     * 
     * @return True if changed.
     */

    public boolean isDirty() {

        return this.dirty;
    }

    /**
     * Sets the flag telling whether the model set has changed since it was last saved.
     * 
     * @param isDirty
     *            True if changed.
     */

    public void setDirty(final boolean isDirty) {

        this.dirty = isDirty;
    }

    /**
     * Writes the whole model set to its file, then clears the changed flag.
     * 
     * @throws IOException
     *             if the file could not be written.
     */

    @SuppressWarnings("nls")
    public void saveSingle() throws IOException {

        final StringBuilder xml = new StringBuilder(4096);
        xml.append("<?xml version='1.0' encoding='UTF-8'?>\n");
        XmlUtilities.openElement(MODEL_SET, xml);
        XmlUtilities.appendAttribute(NAME, this.identifier, xml, 0);
        XmlUtilities.endOpenElement(xml, true);

        for (final Model model : this.modelSet.getAllByClassName(null)) {
            xml.append(XmlCodec.toXml(model));
        }

        XmlUtilities.closeNonemptyElement(MODEL_SET, xml);

        final byte[] data = XmlFileEncoder.encodeFile(xml.toString());

        if (data == null) {
            throw new IOException("Unable to encode model set " + this.identifier);
        }

        Files.write(this.file.toPath(), data);
        this.dirty = false;
    }
}
