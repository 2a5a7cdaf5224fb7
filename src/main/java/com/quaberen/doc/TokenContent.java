package com.quaberen.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * A specialization of {@code AbstractEditGapContent} for use with {@code IGapContentToken} content items.  This class
 * lets clients register content listeners.
 *
 */
public final class TokenContent extends AbstractEditGapContent<IGapContentToken> {

    /** The listeners that register to receive notification of content changes. */
    private final transient List<TokenContentListener> listeners;

    /**
     * Constructs a new {@code TokenContent} object.
     */
    public TokenContent() {

        super(IGapContentToken.class);

        // Listener changes and notification all lock this list.
        this.listeners = new ArrayList<>(5);
    }

    /**
     * Adds a listener on the content.
     *
     * @param listener the listener to add
     */
    public void addListener(final TokenContentListener listener) {

        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Removes a listener on the content.
     *
     * @param listener the listener to remove
     */
    public void removeListener(final TokenContentListener listener) {

        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Fires a content change notification to all registered listeners.
     */
    @Override
    protected void fireChange() {

        // Listeners run while the lock is held, so a listener must not add or remove listeners
        // during its callback.
        synchronized (this.listeners) {
            for (final TokenContentListener listener : this.listeners) {
                listener.contentChanged(getGapStart());
            }
        }
    }
}
