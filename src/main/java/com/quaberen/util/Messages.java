package com.quaberen.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A class that loads and provides individual messages using a standardized naming convention.
 */
public class Messages {

    /** The class that owns this {@code Messages} object. */
    private final transient Class<?> ownerClass;

    /** The resource bundle that contains messages. */
    private final transient ResourceBundle resBundle;

    /**
     * Constructs a new {@code Messages} object for messages defined for a particular class.
     *
     * @param clazz the class for which to load messages; this is the most derived class in a list of overriding classes
     */
    public Messages(final Class<?> clazz) {

        super();

        this.ownerClass = clazz;
        // The bundle name is the package name plus ".messages", e.g. com.quaberen.ui.messages. A
        // missing bundle makes the constructor throw MissingResourceException.
        this.resBundle = ResourceBundle.getBundle(clazz.getPackage().getName() + ".messages");
    }

    /**
     * Tests whether a particular message key exists in the resource bundle.
     *
     * @param key the key for the text to extract (without the owner class name prefix)
     * @return true if that key exists; false if not
     */
    public boolean exists(final String key) {

        boolean found;

        try {
            // Keys are prefixed with the owner's simple name, so one package bundle can hold
            // messages for many classes, e.g. "Foo.3".
            this.resBundle.getString(this.ownerClass.getSimpleName() + '.' + key);
            found = true;
        } catch (final MissingResourceException ex) {
            found = false;
        }

        return found;
    }

    /**
     * Gets a single String message.
     *
     * @param key the key for the text to extract
     * @return the extracted message (if there is no resource of the specified name, exclamation point characters are
     *         placed around name, as in "!name!"
     */
    public String getString(final int key) {

        final String msgKey = this.ownerClass.getSimpleName() + '.' + key;
        String value;

        try {
            value = this.resBundle.getString(msgKey);
        } catch (final MissingResourceException ex) {
            // A missing key yields a visible marker such as "!Foo.3!" instead of an exception.
            value = '!' + msgKey + '!';
        }

        return value;
    }

    /**
     * Gets an array of String messages, such as "option.1", "option.2", etc. If no options are present using the naming
     * convention "option.1", "option.2", etc., an attempt to return {@code option} as a single String result is made.
     * If nothing is found, an empty array is returned.
     *
     * @param key the key for the text to extract
     * @return the extracted messages
     */
    public String[] getStrings(final int key) {

        String[] values;

        // See how many "numbered" strings exist
        int count = 0;
        // Probes suffixes 1 to 998 and counts every one present. For example, keys "Foo.4.1" and
        // "Foo.4.2" give a count of 2.
        for (int i = 1; i < 999; ++i) {
            final String testKey = Integer.toString(key) + '.' + Integer.toString(i);
            if (exists(testKey)) {
                ++count;
            }
        }

        if (count == 0) {
            // Fall back to a single un-numbered message
            final String testKey = this.ownerClass.getSimpleName() + '.' + key;

            // exists adds the class prefix itself, so it gets the bare key while testKey already
            // carries the prefix.
            if (exists(Integer.toString(key))) {
                values = new String[1];
                try {
                    values[0] = this.resBundle.getString(testKey);
                } catch (final MissingResourceException ex) {
                    values[0] = '!' + testKey + '!';
                }
            } else {
                values = new String[0];
            }
        } else {
            values = new String[count];
            // Element 0 holds suffix 1, so the array order follows the numeric suffix.
            for (int i = 1; i <= count; ++i) {
                final String msgKey = this.ownerClass.getSimpleName() + '.' + key + '.' + Integer.toString(i);
                try {
                    values[i - 1] = this.resBundle.getString(msgKey);
                } catch (final MissingResourceException ex) {
                    values[i - 1] = '!' + msgKey + '!';
                }
            }
        }

        return values;
    }

}
