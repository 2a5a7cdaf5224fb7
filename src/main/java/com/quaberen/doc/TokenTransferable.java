package com.quaberen.doc;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A utility class to provide service as a {@code Transferable} for use with the clipboard.  This transferable supports
 * {@code String} or arrays of tokens extending {@code IGapContentToken}.
 *
 */
public final class TokenTransferable implements Transferable {

    /** The data flavors it supports. */
    private static transient final DataFlavor[] FLAVORS = new DataFlavor[2];

    /** The data it transfers. */
    private final transient IGapContentToken[] data;

    static {
        // The order matters: index 0 is the string flavor and index 1 the token-array flavor, and
        // the lookup methods rely on those positions.
        FLAVORS[0] = DataFlavor.stringFlavor;
        FLAVORS[1] = TokenArrayDataFlavor.INSTANCE;
    }

    /**
     * Constructs a new {@code TokenTransferable}.
     *
     * @param theData the data
     */
    public TokenTransferable(final IGapContentToken[] theData) {

        // The array is copied so that later changes to the caller's array do not alter the
        // clipboard contents.
        this.data = theData.clone();
    }

    /**
     * Gets the transfer data flavors supported by this transferable.
     *
     * @return the transfer data flavors
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {

        // A copy is returned so that callers cannot replace entries in the shared static array.
        return FLAVORS.clone();
    }

    /**
     * Checks whether a data flavor is supported.
     *
     * @param flavor the data flavor
     * @return true if supported
     */
    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {

        if (flavor.equals(FLAVORS[0]) || flavor.equals(FLAVORS[1])) {
            return true;
        }

        return false;
    }

    /**
     * Gets the transfer data.
     *
     * @param flavor the data flavor
     * @return the transfer data
     * @throws UnsupportedFlavorException if the flavor is not supported
     */
    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {

        Object result;

        if (flavor.equals(FLAVORS[0])) {
            // The string form concatenates each token's toString. The capacity is only an initial
            // size.
            final StringBuilder builder = new StringBuilder(this.data.length * 2);
            for (final Object obj : this.data) {
                builder.append(obj.toString());
            }
            result = builder.toString();
        } else if (flavor.equals(FLAVORS[1])) {
            // Each request gets its own copy of the token array.
            result = this.data.clone();
        } else {
            throw new UnsupportedFlavorException(flavor);
        }

        return result;
    }
}
