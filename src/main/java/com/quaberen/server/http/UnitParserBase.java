package com.quaberen.server.http;

import com.quaberen.log.LoggedObject;

/**
 * Base class for unit parsers with parts in common.
 */
public class UnitParserBase extends LoggedObject {

    /** The lowest valid character. */
    protected static final int LOWEST_VALID = 32;

    /** The "DELETE" character code. */
    protected static final int DELETE = 127;

    /** The parser that created this unit parser. */
    private final transient HttpRequestParser owner;

    /**
     * Constructs a new {@code UnitParserBase}.
     *
     * @param theOwner the parser that created this unit parser
     */
    public UnitParserBase(final HttpRequestParser theOwner) {

        super();

        // The owner is fixed at construction. Subclasses reach it through getOwner, which is
        // final.
        this.owner = theOwner;
    }

    /**
     * Gets the parser that created this unit parser.
     *
     * @return the parser
     */
    public final HttpRequestParser getOwner() {

        return this.owner;
    }
}
