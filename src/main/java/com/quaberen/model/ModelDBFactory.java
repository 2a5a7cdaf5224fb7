package com.quaberen.model;

import com.quaberen.ParsingException;
import com.quaberen.xml.INode;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlContent;
import com.quaberen.xml.XmlFileDecoder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates <code>ModelDB</code> objects, new or read from a file, with the model classes registered here.
 */

public final class ModelDBFactory {

    /** The registered model classes, keyed by Java class name, in the order registered. */
    private static final Map<String, AbstractModelClass> CLASSES = new LinkedHashMap<String, AbstractModelClass>(10);

    /**
     * Private constructor to prevent instantiation.
     */

    private ModelDBFactory() {

        // Nothing to do.
    }

    /**
     * Registers a model class, so that model sets created or opened afterwards may hold models of it.
     * 
     * @param theClass
     *            The model class.
     */

    public static void registerClass(final AbstractModelClass theClass) {

        CLASSES.put(theClass.getClass().getName(), theClass);
    }

    /**
     * Creates a new, empty model set stored in a single file. The file is written by the first
     * <code>saveSingle</code>.
     * 
     * @param theName
     *            The identifier of the model set.
     * @param theFile
     *            The file in which to store the model set.
     * @return The model set.
     * @throws IOException
     *             if the model set could not be created.
     */

    public static ModelDB createSingleFile(final String theName,
            final File theFile) throws IOException {

        return new ModelDB(theName, theFile, new LinkedHashMap<String, AbstractModelClass>(CLASSES));
    }

    /**
     * Reads a model set from a single file.
     * 
     * @param theFile
     *            The file.
     * @return The model set, with its changed flag clear.
     * @throws ParsingException
     *             if the file could not be read or parsed.
     */

    @SuppressWarnings("nls")
    public static ModelDB fromFile(final File theFile) throws ParsingException {

        final XmlContent content;

        try {
            content = new XmlContent(XmlFileDecoder.decodeFile(Files.readAllBytes(theFile.toPath())), false);
        } catch (final IOException ex) {
            throw new ParsingException(0, 0, "Unable to read " + theFile.getPath(), ex);
        }

        NonemptyElement root = null;

        for (final INode node : content.getNodes()) {
            if (node instanceof NonemptyElement
                    && ModelDB.MODEL_SET.equals(((NonemptyElement) node).getTagName())) {
                root = (NonemptyElement) node;
            }
        }

        if (root == null || root.getAttr(ModelDB.NAME) == null) {
            throw new ParsingException(0, 0, "Missing '" + ModelDB.MODEL_SET + "' element with a '" + ModelDB.NAME
                    + "' attribute");
        }

        final ModelDB dbase = new ModelDB(root.getAttr(ModelDB.NAME), theFile,
                new LinkedHashMap<String, AbstractModelClass>(CLASSES));
        final ModelSet set = dbase.getModelSet();

        for (final INode node : root.children) {
            if (node instanceof NonemptyElement
                    && XmlCodec.MODEL.equals(((NonemptyElement) node).getTagName())) {
                final NonemptyElement elem = (NonemptyElement) node;

                try {
                    set.add(XmlCodec.fromXml(elem, dbase));
                } catch (final IllegalArgumentException ex) {
                    throw new ParsingException(elem.getTagSpan().getStart(), elem.getTagSpan().getEnd(),
                            ex.getMessage(), ex);
                }
            }
        }

        resolveReferences(set);
        dbase.setDirty(false);

        return dbase;
    }

    /**
     * Points every reference read from a file at the model in the set with the same ID, since a model may refer to one
     * that is read after it.
     * 
     * @param theSet
     *            The models read.
     * @throws ParsingException
     *             if a reference names a model that is not in the set.
     */

    @SuppressWarnings("nls")
    private static void resolveReferences(final ModelSet theSet) throws ParsingException {

        for (final Model model : theSet.getAllByClassName(null)) {
            final AbstractModelClass cls = model.getModelClass();

            for (int i = 0; i < cls.getNumFields(); ++i) {
                if (cls.getFieldID(i) instanceof ModelRef) {
                    final ModelRef id = (ModelRef) cls.getFieldID(i);

                    for (int j = 0; j < model.getNumValues(id); ++j) {
                        final ModelRef ref = model.get(id, j);

                        if (ref != null) {
                            final Model target = theSet.get(ref.getModel().getModelId());

                            if (target == null) {
                                throw new ParsingException(0, 0, "Model " + model.getModelId()
                                        + " refers to missing model " + ref.getModel().getModelId());
                            }
                            model.set(id, j, new ModelRef(target));
                        }
                    }
                }
            }
        }
    }
}
