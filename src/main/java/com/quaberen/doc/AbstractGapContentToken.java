package com.quaberen.doc;

import com.quaberen.log.LoggedObject;

/**
 * An abstract base class for a token in the gap content.
 */
public abstract class AbstractGapContentToken extends LoggedObject implements IGapContentToken {

    /** Generated serial version UID for the {@code Serializable} interface. */
    private static final long serialVersionUID = 9102649966218973402L;

    /**
     * Constructs a new {@code AbstractGapContentToken}.
     */
    protected AbstractGapContentToken() {

        // Holds no state of its own; subclasses such as CharacterToken carry the token data.
        super();
    }
}
