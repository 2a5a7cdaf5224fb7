package com.quaberen.xml;

import com.quaberen.log.LoggedObject;

/**
 * A set of utilities that make writing XML easier.
 */
public final class XmlUtilities extends LoggedObject {

  /** A string containing the symbol for a new line in XML documents. */
  private static final String CRLF = "\r\n";

  /**
   * Private constructor to prevent instantiation.
   */
  private XmlUtilities() {

    super();
  }

  /**
   * Appends an attribute to a tag being written.
   *
   * @param name  the attribute name
   * @param value the attribute value
   * @param xml   the string builder to which to append the XML
   * @param drop  the column to which to indent for a "drop attribute"; if zero or less, use single line only
   */
  public static void appendAttribute(final String name, final String value, final StringBuilder xml, final int drop) {

    // A null value writes nothing, not even the leading space or the name. An empty string still
    // writes name=''.
    if (value != null) {
      // With drop 4 this appends "\r\n" plus four spaces, then name='value'.
      if (drop > 0) {
        xml.append(CRLF);
        XmlUtilities.indent(drop, xml);
      } else {
        xml.append(' ');
      }
      xml.append(name);
      // The value is quoted with apostrophes and passed through the escaper; the name is appended
      // as given.
      xml.append("='");
      xml.append(XmlEscaper.escape(value));
      xml.append('\'');
    }
  }

  /**
   * Writes the start of an opening element tag, of the form &lt;TAG. All the opening tag requires is zero or more calls
   * to {@code appendAttribute} and a finalizing call to {@code endOpenElement} (or possibly directly, {@code
   * closeEmptyElement}).
   *
   * @param tag the element tag (eg, "FOO" for &lt;FOO&gt;)
   * @param xml the string builder to which to append the XML
   */
  public static void openElement(final String tag, final StringBuilder xml) {

    // The tag is appended unescaped and left open. Output is well formed only after endOpenElement
    // or closeEmptyElement.
    xml.append('<');
    xml.append(tag);
  }

  /**
   * Mark the end of the opening tag for an element that will contain sub-elements.
   *
   * @param xml     the string builder to which to append the XML
   * @param newline true to append a newline character
   */
  public static void endOpenElement(final StringBuilder xml, final boolean newline) {

    // Without the newline, text can follow the '>' on the same line.
    xml.append('>');
    if (newline) {
      xml.append(CRLF);
    }
  }

  /**
   * Closes an element containing children (or not).
   *
   * @param tag the element tag (eg, "FOO" for &lt;/FOO&gt;)
   * @param xml the string builder to which to append the XML
   */
  public static void closeNonemptyElement(final String tag, final StringBuilder xml) {

    xml.append("</");
    xml.append(tag);
    xml.append('>');
    xml.append(CRLF);
  }

  /**
   * Completes an empty element tag (from, e.g., {@code openElement}) with a terminating "/&gt;" and a newline.
   *
   * @param xml the string builder to which to append the XML
   */
  public static void closeEmptyElement(final StringBuilder xml) {

    xml.append("/>");
    xml.append(CRLF);
  }

  /**
   * Indent the current production by a given count of spaces.
   *
   * @param count one space will be written for each count.
   * @param xml   the string builder to which to append the XML
   */
  public static void indent(final int count, final StringBuilder xml) {

    // A count of zero or less writes nothing.
    for (int i = 0; i < count; ++i) {
      xml.append(' ');
    }
  }
}
