package com.quaberen.doc;

/**
 * Listener notified when token content changes.
 *
 */
public interface TokenContentListener {

    /**
     * Called when the content changes.
     *
     * @param gapStart the gap start offset
     */
    void contentChanged(int gapStart);
}
