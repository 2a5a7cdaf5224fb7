package com.quaberen.model.codec;

import com.quaberen.ParsingException;
import com.quaberen.model.ModelDB;
import com.quaberen.xml.NonemptyElement;

/**
 * The interface that must be implemented by all encoder/decoders for field
 * values.
 */

public interface ICodec {

   /**
    * Encodes a value for storage in the model database.
    *
    * @param value the value to encode
    * @param xml   the XML string builder to which the value will be added. The
    *              XML will <em>not</em> include the element and attribute tags.
    * @throws NullPointerException if any parameter is 'null'
    */

   void encode(final Object value, final StringBuilder xml);

   /**
    * Decodes a value from the value element (such as {@code <Integer>}) of an
    * XML {@code <field>} element, as encoded with this codec.
    *
    * @param elem the value element
    * @return the decoded value
    */

   Object decode(final NonemptyElement elem, final ModelDB dbase)
      throws ParsingException;
}
