package com.quaberen.doc;

import java.awt.datatransfer.DataFlavor;

/**
 * A CUT/COPY/PASTE data flavor that supports {@code IGapContentToken} arrays.
 *
 */
public class TokenArrayDataFlavor extends DataFlavor {

    /** The singleton instance. */
    public static final TokenArrayDataFlavor INSTANCE = new TokenArrayDataFlavor();

    /** Version number for serialization. */
    private static final long serialVersionUID = 5049743684373906681L;

    /**
     * Constructs a new {@code TokenArrayDataFlavor}.  The data flavor contains {@code IGapContentToken} arrays.
     */
    public TokenArrayDataFlavor() {
        // The representation class is IGapContentToken[], which is the type that paste casts the
        // transfer data to.
        super(IGapContentToken[].class, "Token Array");
    }
}
