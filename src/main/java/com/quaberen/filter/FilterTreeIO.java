/*
 * Converts a filter tree to an XML string and back. serialize writes a filter_tree root holding
 * one empty element per filter, in tree order, whose attributes carry each filter's input and
 * output keys and its URL-encoded properties. deserialize first maps each supplied filter class's
 * tag to its no-argument constructor. It then parses the text, requires a single non-empty
 * filter_tree root, and turns each child element into a new filter added to a fresh tree in
 * document order, so filter order survives a round trip.
 */
package com.quaberen.filter;

import com.quaberen.ParsingException;
import com.quaberen.log.LoggedObject;
import com.quaberen.xml.AbstractElementBase;
import com.quaberen.xml.EmptyElement;
import com.quaberen.xml.INode;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.TagSpan;
import com.quaberen.xml.XmlContent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class for converting filter trees to XML and vice-versa.  These form a persistent form of filter trees.
 */
public class FilterTreeIO extends LoggedObject {

    /** The name of the UTF-8 character encoding. */
    private static final String UTF8 = "UTF-8";

    /** Platform-specific line ending. */
    private static final String CRLF;

    /** A class array of length 0. */
    private static final Class<?>[] NO_CLASSES = new Class[0];

    /** An object array of length 0. */
    private static final Object[] NO_OBJECTS = new Object[0];

    static {
        // Falls back to a bare newline when the line.separator property is unset, so elements are
        // always written on separate lines.
        final String crlf = System.getProperty("line.separator");
        CRLF = crlf == null ? "\n" : crlf;
    }

    /**
     * Serializes a filter tree to a string.
     *
     * @param tree the tree to serialize
     * @return the serialized tree
     */
    public static String serialize(final FilterTree tree) {

        final StringBuilder builder = new StringBuilder(256);
        final int count = tree.getNumFilters();

        // The root has no attributes, and deserialize requires exactly this tag name on its only
        // top-level element.
        builder.append("<filter_tree>");
        builder.append(CRLF);

        for (int i = 0; i < count; ++i) {
            appendFilter(tree.getFilter(i), builder);
        }

        builder.append("</filter_tree>");
        builder.append(CRLF);

        return builder.toString();
    }

    /**
     * Each filter becomes one indented line; for example a filter tagged blur with input 0 keyed
     * a, output 0 keyed b and property radius set to 3 is written as <blur in-0='a' out-0='b'
     * radius='3'/> followed by the line ending.
     */
    private static void appendFilter(final AbstractFilter filter, final StringBuilder builder) {

        final String[] keys = filter.getPropertyKeys();

        try {
            final String tag = URLEncoder.encode(filter.getTag(), UTF8);
            builder.append(" <");
            builder.append(tag);

            // An input that is not joined has no key and gets no attribute, so it reloads as null.
            for (int j = 0; j < filter.getNumInputs(); ++j) {
                if (filter.getInputFormat(j).getKey() != null) {
                    builder.append(" in-");
                    builder.append(Integer.toString(j));
                    builder.append("='");
                    builder.append(filter.getInputFormat(j).getKey());
                    builder.append('\'');
                }
            }

            // Output keys, like input keys, are written without URL encoding, and each output
            // index from 0 to getNumOutputs() - 1 gets an out-j attribute.
            for (int j = 0; j < filter.getNumOutputs(); ++j) {
                builder.append(" out-");
                builder.append(Integer.toString(j));
                builder.append("='");
                builder.append(filter.getOutputFormat(j).getKey());
                builder.append('\'');
            }

            for (int j = 0; j < keys.length; ++j) {

                // Each property has its own try, so an encoding failure logs a warning and skips
                // only that property; URL encoding turns a space into + and a quote into %27, so
                // no value can close the single-quoted attribute early.
                try {
                    final String key = URLEncoder.encode(keys[j], UTF8);
                    final String value = URLEncoder.encode(filter.getProperty(keys[j]), UTF8);

                    builder.append(' ');
                    builder.append(key);
                    builder.append('=');
                    builder.append('\'');
                    builder.append(value);
                    builder.append('\'');
                } catch (final UnsupportedEncodingException e) {
                    LOG.warning("URLEncoder indicated 'UTF-8' is not supported");
                }
            }

            builder.append("/>");
            builder.append(CRLF);
        } catch (final UnsupportedEncodingException e) {
            LOG.warning("URLEncoder indicated 'UTF-8' is not supported");
        }
    }

    /**
     * Constructs a filter tree from a string.
     *
     * @param xml     the string to parse
     * @param filters a list of classes that extend {@code AbstractFilter}, one for each type of filter that may appear
     *                in the tree
     * @return the constructed tree
     */
    public static FilterTree deserialize(final String xml, final List<Class<? extends AbstractFilter>> filters)
            throws SecurityException, NoSuchMethodException, IllegalAccessException, InstantiationException,
            InvocationTargetException, ParsingException {

        // Each class is instantiated once here only to read its tag, and the constructor is kept
        // so buildFilter can make fresh instances. A class without a public no-argument
        // constructor makes getConstructor throw NoSuchMethodException, and when two classes
        // report the same tag the later one in the list wins.
        final Map<String, Constructor<? extends AbstractFilter>> constructors = new HashMap<>(10);

        for (final Class<? extends AbstractFilter> clazz : filters) {
            final Constructor<? extends AbstractFilter> constr = clazz.getConstructor(NO_CLASSES);

            final AbstractFilter instance = constr.newInstance(NO_OBJECTS);
            constructors.put(instance.getTag(), constr);
        }

        final XmlContent content = new XmlContent(xml.toCharArray(), true);
        final List<INode> nodes = content.getNodes();

        NonemptyElement toplevel = null;

        final FilterTree tree = new FilterTree();

        // Text with no nodes at all is rejected before the root checks, with the whole text as the
        // error span.
        if (nodes.isEmpty()) {
            throw new ParsingException(0, xml.length(), "Input XML contained no elements");
        }

        // Every top-level node must be a non-empty element: the first must be named filter_tree, a
        // second one is an error, and any other kind of node rejects the input with a span
        // covering the whole text.
        for (final INode node : nodes) {
            if (node instanceof NonemptyElement) {

                final TagSpan span = ((NonemptyElement) node).getTagSpan();

                if (toplevel == null) {
                    toplevel = (NonemptyElement) node;
                    if ("filter_tree".equals(toplevel.getTagName())) {
                        for (final INode child : toplevel.children) {
                            if (child instanceof AbstractElementBase) {
                                buildFilter((AbstractElementBase) child, constructors, tree);
                            }
                        }
                    } else {
                        throw new ParsingException(span.getStart(), span.getEnd(),
                                "Must have one top-level 'filter-tree' node");
                    }
                } else {
                    throw new ParsingException(span.getStart(), span.getEnd(), "Must have only one top-level node");
                }
            } else {
                throw new ParsingException(0, xml.length(), "Must have one top-level non-empty filter tree node");
            }
        }

        return tree;
    }

    private static void buildFilter(final AbstractElementBase element,
                                    final Map<String, Constructor<? extends AbstractFilter>> constructors,
                                    final FilterTree tree)
            throws IllegalAccessException, InstantiationException, InvocationTargetException, ParsingException {

        final Constructor<? extends AbstractFilter> constr = constructors.get(element.getTagName());

        // Only empty elements become filters, matching what appendFilter writes; a non-empty child
        // is skipped without error, even when its tag is unknown.
        if (element instanceof EmptyElement) {
            final EmptyElement empty = (EmptyElement) element;

            if (constr == null) {
                throw new ParsingException(element.getTagSpan().getStart(), element.getTagSpan().getEnd(),
                        "Unrecognized filter name: '" + element.getTagName() + "'");
            }

            final AbstractFilter filter = constr.newInstance(NO_OBJECTS);

            // Apply inputs ("in-X") and outputs ("out-X")...
            for (int j = 0; j < filter.getNumInputs(); ++j) {
                // Input j reads attribute in-j, following appendFilter's numbering, so in-0 sets
                // the key of input 0.
                final String attrib = "in-" + Integer.toString(j);
                final String value = empty.getAttr(attrib);
                final FilterInput inp = filter.getInputFormat(j);
                inp.setKey(value);
            }

            for (int j = 0; j < filter.getNumOutputs(); ++j) {
                final String attrib = "out-" + Integer.toString(j);
                final String value = empty.getAttr(attrib);
                final FilterOutput outp = filter.getOutputFormat(j);
                outp.setKey(value);
            }

            // Apply properties as specified, undoing the URL encoding that serialize applied
            final String[] supported = filter.getSupportedPropertyKeys();
            // Only keys from getSupportedPropertyKeys are read, so attributes for other keys are
            // ignored, and a supported key with no attribute keeps the value the new instance
            // starts with.
            for (int j = 0; j < supported.length; ++j) {
                final String value = empty.getAttr(AbstractElementBase.encode(supported[j]));
                if (value != null) {
                    filter.setProperty(supported[j], AbstractElementBase.decode(value));
                }
            }

            tree.addFilter(filter);
        }
    }
}
