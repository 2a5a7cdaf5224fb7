package com.quaberen.xml;

/**
 * A type used by the content parser to keep track of what it may expect to see in the input.
 */
public enum EXmlParseState {

    /** Looking for initial character data or a tag '{@code <}'. */
    CHARS,

    /** Whitespace just after a tag, looking for more whitespace, '/', '>', or text. */
    WHITESPACE,

    /** A character reference (in an attribute or in text) - saw '&'. */
    REFERENCE,

    /** A tag (open or close) - saw '<'. */
    TAG,

    /** Saw '&lt;!' */
    BANGTAG,

    /** An XML declaration '{@code <?}'. */
    XMLDECL,

    /** DOCTYPE tag - saw '{@code <!D}'. */
    DOCTYPE,

    /**  Comment - saw '{@code <!-}'. */
    COMMENT,

    /**  CDATA block - saw '{@code <![}'. */
    CDATA
}
