package com.quaberen.model.codec;

import com.quaberen.ParsingException;
import com.quaberen.model.AbstractModelClass;
import com.quaberen.model.EFieldType;
import com.quaberen.model.Model;
import com.quaberen.model.ModelDB;
import com.quaberen.model.ModelRef;
import com.quaberen.xml.CData;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlEscaper;

/**
 * A codec for values that have no text form of their own: a {@code Throwable} is stored as its message, and a
 * {@code ModelRef} as the ID of the model it refers to, with that model's class in a {@code class} attribute.
 */

public class MiscCodec implements ICodec {

    /** The attribute that holds the Java class name of the model class of a referenced model. */
    private static final String CLASS = "class";

    /**
     * Encodes a value to XML.
     *
     * @param value the value
     * @param xml   the {@code StringBuilder} to which to append the encoding
     */

    @Override
    public void encode(final Object value, final StringBuilder xml) {

        final EFieldType type = EFieldType.typeOf(value);

        xml.append('<');
        xml.append(type.getElemName());

        final String text;
        if (value instanceof ModelRef) {
            final Model model = ((ModelRef) value).getModel();
            xml.append(' ');
            xml.append(CLASS);
            xml.append("='");
            xml.append(XmlEscaper.escape(model.getModelClass().getClass().getName()));
            xml.append('\'');
            text = model.getModelId();
        } else if (value instanceof Throwable) {
            final String msg = ((Throwable) value).getMessage();
            text = msg == null ? "" : msg;
        } else {
            throw new IllegalArgumentException("Can't encode " + type.getElemName() + " with MiscCodec");
        }

        xml.append('>');
        xml.append(XmlEscaper.escape(text));
        xml.append("</");
        xml.append(type.getElemName());
        xml.append('>');
    }

    /**
     * Decodes a value from XML. A reference to a model not yet in the set of {@code dbase} is given a new, empty model of
     * the right class and ID, which {@code ModelDBFactory} replaces once all models are read.
     *
     * @param elem  the element
     * @param dbase the ModelDB whose models references refer to
     * @return the decoded value
     * @throws ParsingException if the element is not a Throwable or ModelRef, or names an unknown model class
     */

    @Override
    public Object decode(final NonemptyElement elem, final ModelDB dbase) throws ParsingException {

        final CData cdata = ToStringCodec.joinText(elem, "MiscCodec");
        final String text = cdata.getContent();
        final Object result;

        if ("Throwable".equals(elem.getTagName())) {
            result = new Throwable(text.isEmpty() ? null : text);
        } else if ("ModelRef".equals(elem.getTagName())) {
            final String modelId = text.trim();
            Model model = dbase.getModelSet().get(modelId);

            if (model == null) {
                final AbstractModelClass cls = dbase.getClassSet().get(elem.getAttr(CLASS));
                if (cls == null) {
                    throw new ParsingException(elem.getTagSpan().getStart(), elem.getTagSpan().getEnd(),
                            "Unrecognized 'class' attribute in 'ModelRef' element");
                }
                model = cls.newModel(modelId);
            }
            result = new ModelRef(model);
        } else {
            throw new ParsingException(elem.getTagSpan().getStart(), elem.getTagSpan().getEnd(),
                    "Can't decode " + elem.getTagName() + " with MiscCodec");
        }

        return result;
    }
}
