package com.quaberen.model;

import com.quaberen.ParsingException;
import com.quaberen.xml.INode;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlEscaper;

import java.text.MessageFormat;

/**
 * XML encoder/decoder.
 */

public final class XmlCodec {

   /** XML tag name for an element that encodes a model instance. */
   static public final String MODEL  = "model";

   /** XML attribute name for a model's class key. */
   static public final String CLASS = "class";

   /** XML attribute name for a model's ID. */
   static public final String MODEL_ID = "id";

   /** XML attribute name for a model's label. */
   static public final String LABEL = "label";

   /** XML tag name for an element that encodes a field value. */
   static public final String FIELD  = "field";

   /** XML attribute name for a field name. */
   static public final String NAME   = "name";

   /** XML attribute name for a field value index. */
   static public final String INDEX  = "index";

   /** Error message template for parse errors. */
   static private final String ERROR = "{0} '{1}' attribute in '{2}' element";

   /** Error message template for parse errors. */
   static private final String MISSING = "Missing";

   /** Error message template for parse errors. */
   static private final String INVALID = "Invalid";

   /** Error message template for parse errors. */
   static private final String UNRECOGNIZED = "Unrecognized";

   /** The end of line marker for encoded XML. */
   static private final String EOL;
   static {
      // Encoded lines end with the platform separator, or CR LF when the property is unset.
      // Decoding reads only element children of the model, so the separator does not affect
      // reading back.
      String eol = System.getProperty("line.separator");
      if (eol == null) eol = "\r\n";

      EOL = eol;
   }

   /**
    * Private constructor to prevent instantiation.
    */

   private XmlCodec() {

      // Nothing to do.
   }

   /**
    * Encodes a model to XML.
    *
    * @param model the model
    * @return the XML
    * @throws NullPointerException if 'model' is 'null'
    */

   public static String toXml(final Model model) {

      final StringBuilder xml = new StringBuilder(512);

      final AbstractModelClass cls = model.getModelClass();
      xml.append('<');
      xml.append(MODEL);
      // Decoding looks this value up, unescaped, in the database's class set. A round trip
      // therefore needs that set keyed by the Java class name of the model class object.
      appendAttrib(CLASS, cls.getClass().getName(), xml);
      appendAttrib(MODEL_ID, model.getModelId(), xml);
      // No label attribute is written for a null label, and decoding then leaves the label unset.
      if (model.getLabel() != null) {
         appendAttrib(LABEL, model.getLabel(), xml);
      }
      xml.append('>');
      xml.append(EOL);

      for (int i = 0; i < cls.getNumFields(); ++i) {
         final int count = model.getNumValues(cls.getFieldID(i));
         for (int j = 0; j < count; ++j) {
            final Object value = model.getValue(cls.getFieldID(i), j);
            // Null values are skipped, but the index attribute keeps the original slot number, so
            // later values are not shifted. For example, values [a, null, c] write indexes 0 and 2
            // only.
            if (value != null) {
               xml.append("  <");
               xml.append(FIELD);
               appendAttrib(NAME, cls.getField(i).getName(), xml);
               appendAttrib(INDEX, Integer.toString(j), xml);
               xml.append('>');
               // The codec is chosen here from the runtime type of the value, while decoding
               // chooses it from the field ID. Both must resolve to the same codec for a value to
               // read back.
               final EFieldType type = EFieldType.typeOf(value);
               // The codec appends the value's own markup between the field tags.
               type.getCodec().encode(value, xml);
               xml.append('<');
               xml.append('/');
               xml.append(FIELD);
               xml.append('>');
               xml.append(EOL);
            }
         }
      }

      xml.append('<');
      xml.append('/');
      xml.append(MODEL);
      xml.append('>');
      xml.append(EOL);

      return xml.toString();
   }

   /**
    * Appends an attribute to an XML string. The attribute value is expected to
    * be unescaped, and this method takes care of escaping it for XML by adding
    * quotes and escapes as needed.
    *
    * @param name  the attribute name
    * @param value the unxml-escaped value
    * @param xml   the XML to which to append the attribute
    */

   static private void appendAttrib(final String name, final String value,
                                    final StringBuilder xml) {

      xml.append(' ');
      xml.append(name);
      xml.append("='");
      // Every attribute value passes through the escaper here and is unescaped again by the XML
      // parser when it is read back.
      xml.append(XmlEscaper.escape(value));
      xml.append('\'');
   }

   /**
    * Decodes a model from XML.
    *
    * @param xml   the XML element
    * @param dbase the database that will be used to decode the model
    * @return the decoded model
    * @throws NullPointerException if 'xml' is 'null'
    */

   public static Model fromXml(final NonemptyElement xml, final ModelDB dbase)
      throws ParsingException {

      final String clsName = xml.getAttr(CLASS);

      if (clsName == null) {
         // Formats as, for example, "Missing 'class' attribute in 'model' element".
         final String msg = MessageFormat.format(ERROR, MISSING, CLASS, MODEL);
         throw new ParsingException(xml.getTagSpan().getStart(),
                                    xml.getTagSpan().getEnd(), msg);
      }

      final AbstractModelClass cls = dbase.getClassSet().get(clsName);
      if (cls == null) {
         final String msg =
            MessageFormat.format(ERROR, UNRECOGNIZED, CLASS, MODEL);
         throw new ParsingException(xml.getTagSpan().getStart(),
                                    xml.getTagSpan().getEnd(), msg);
      }

      final String modelId = xml.getAttr(MODEL_ID);

      if (modelId == null) {
         final String msg =
            MessageFormat.format(ERROR, MISSING, MODEL_ID, MODEL);
         throw new ParsingException(xml.getTagSpan().getStart(),
                                    xml.getTagSpan().getEnd(), msg);
      }

      // Any exception from a field below propagates out, and the partly filled model is dropped.
      final Model model = new Model(modelId, cls);

      // Deal with the label, if any
      final String label = xml.getAttr(LABEL);
      if (label != null) {
         model.setLabel(label);
      }

      // Process all of the field element children
      for (final INode node : xml.children) {
         // Only non-empty elements named 'field' are read. Text, other tags and empty elements are
         // ignored without error.
         if (node instanceof NonemptyElement) {
            final NonemptyElement child = (NonemptyElement) node;

            if (FIELD.equals(child.getTagName())) {
               extractField(model, child, dbase);
            }
         }
      }

      return model;
   }

   /**
    * Extracts a field value from a {@code <field ...>} element and adds it to
    * a model.
    *
    * @param model the model to which to add the field value
    * @param elem  the {@code <field ...>} element to process
    * @throws NullPointerException if any parameter is 'null'
    */

   static private void extractField(final Model model,
                                    final NonemptyElement elem,
                                    final ModelDB dbase)
      throws ParsingException {

      final String name = elem.getAttr(NAME);

      if (name == null) {
         final String msg = MessageFormat.format(ERROR, MISSING, NAME, FIELD);
         throw new ParsingException(elem.getTagSpan().getStart(),
                                    elem.getTagSpan().getEnd(), msg);
      }

      final ModelField field =
         model.getModelClass().getFieldByName(name);

      if (field == null) {
         final String msg =
            MessageFormat.format(ERROR, UNRECOGNIZED, NAME, FIELD);
         throw new ParsingException(elem.getTagSpan().getStart(),
                                    elem.getTagSpan().getEnd(), msg);
      }

      final String indexStr = elem.getAttr(INDEX);

      if (indexStr == null) {
         final String msg = MessageFormat.format(ERROR, MISSING, INDEX, FIELD);
         throw new ParsingException(elem.getTagSpan().getStart(),
                                    elem.getTagSpan().getEnd(), msg);
      }

      // Any NumberFormatException thrown inside this block, including one from the value codec or
      // from setValue, is reported as an invalid index.
      try {

         // No range check happens here, so a value such as '-1' parses. The index selects which
         // slot of the field receives the value.
         final int index = Integer.parseInt(indexStr);
         // The codec comes from the declared field's ID, not from the element's content, so the
         // child element must match what that field's codec expects. The codec is handed that
         // child (e.g. <Integer>), not the <field> element.
         NonemptyElement valueElem = null;
         for (final INode node : elem.children) {
            if (node instanceof NonemptyElement) {
               valueElem = (NonemptyElement) node;
               break;
            }
         }
         if (valueElem == null) {
            throw new ParsingException(elem.getTagSpan().getStart(),
                                       elem.getTagSpan().getEnd(), "Missing value in 'field' element");
         }
         final Object value =
            EFieldType.typeOf(field.getId()).getCodec().decode(valueElem, dbase);
         model.setValue(field.getId(), index, value);
      }
      catch (final NumberFormatException ex) {
         final String msg = MessageFormat.format(ERROR, INVALID, INDEX, FIELD);
         throw new ParsingException(elem.getTagSpan().getStart(),
                                    elem.getTagSpan().getEnd(), msg, ex);
      }
   }
}
