package com.quaberen.xml;

import com.quaberen.log.LoggedObject;

/**
 * A utility class that translates Strings with special characters to and from their escaped "&xyz;" format.
 */
public final class XmlEscaper extends LoggedObject {

    /** A temporary string builder that we allocate once and reuse. */
    private static final StringBuilder STR = new StringBuilder(100);

    /** Standard escaped characters. */
    private static final char[] QUOT = "&quot;".toCharArray();
    private static final char[] APOS = "&apos;".toCharArray();
    private static final char[] LEFT = "&lt;".toCharArray();
    private static final char[] RIGHT = "&gt;".toCharArray();
    private static final char[] AMP = "&amp;".toCharArray();

    /** A zero-width space character. */
    public static final char REPLACE = (char) 0x200BL;

    /**
     * Constructs a new {@code XmlEscaper}.
     */
    private XmlEscaper() {

        // No action.
    }

    /**
     * Converts a string to its escaped form, replacing quote, apostrophe, less-than, greater-than and ampersand
     * characters with their "&xyz;" escape sequences.
     *
     * @param orig the original string
     * @return the escaped string
     */
    public static String escape(final String orig) {

        final char[] chars = orig.toCharArray();

        // Every use of the shared builder is inside this lock, so concurrent calls run one at a
        // time instead of mixing their output.
        synchronized (STR) {
            STR.setLength(0);

            for (final char chr : chars) {
                switch (chr) {
                    case '"' -> STR.append(QUOT);
                    case '\'' -> STR.append(APOS);
                    case '<' -> STR.append(LEFT);
                    case '>' -> STR.append(RIGHT);
                    // Ampersands are escaped in the same single pass, so an existing "&amp;"
                    // becomes "&amp;amp;"; for example a<b&c gives a&lt;b&amp;c.
                    case '&' -> STR.append(AMP);
                    default -> STR.append(chr);
                }
            }

            // The String is built while the lock is still held, before another call can reset the
            // builder.
            return STR.toString();
        }
    }

    /**
     * Converts an escaped string to its recovered form.
     *
     * @param escaped the escaped string
     * @return the recovered string
     */
    public static String unescape(final String escaped) {

        final char[] chars = escaped.toCharArray();
        final int len = chars.length;

        synchronized (STR) {
            STR.setLength(0);

            int pos = 0;

            while (pos < len) {
                if (chars[pos] == '&') {
                    // isEscape compares only from the second character, which holds because
                    // chars[pos] is already known to be '&'.
                    if (isEscape(chars, pos, QUOT)) {
                        STR.append('"');
                        pos = pos + QUOT.length;
                    } else if (isEscape(chars, pos, APOS)) {
                        STR.append('\'');
                        pos = pos + APOS.length;
                    } else if (isEscape(chars, pos, LEFT)) {
                        STR.append('<');
                        pos = pos + LEFT.length;
                    } else if (isEscape(chars, pos, RIGHT)) {
                        STR.append('>');
                        pos = pos + RIGHT.length;
                    } else if (isEscape(chars, pos, AMP)) {
                        STR.append('&');
                        pos = pos + AMP.length;
                    } else {
                        int semicolon = -1;

                        // Finds the first ';' anywhere after the '&', not just within the current
                        // reference.
                        for (int test = pos + 1; test < len; ++test) {
                            if (chars[test] == ';') {
                                semicolon = test;
                                break;
                            }
                        }

                        // The semicolon test comes first, so a trailing '&' (with no ';' after it)
                        // never reads chars[pos + 1] past the end. Named references other than the
                        // five above, such as "&nbsp;", land here: the '&' is kept and the rest is
                        // copied as plain text.
                        if (semicolon == -1 || chars[pos + 1] != '#') {
                            LOG.warning("Invalid escape sequence detected: " + escaped);
                            STR.append(chars[pos]);
                            ++pos;
                        } else {
                            boolean valid = true;

                            // Hex form needs at least one digit: "&#x41;" gives 'A'. "&#x;" falls
                            // through to the decimal branch, where 'x' fails the digit test.
                            if (semicolon > pos + 3 && chars[pos + 2] == 'x') {
                                for (int i = pos + 3; i < semicolon; ++i) {
                                    if ((chars[i] < '0' || chars[i] > '9') && (chars[i] < 'a' || chars[i] > 'f')
                                        && (chars[i] < 'A' || chars[i] > 'F')) {
                                        valid = false;
                                        break;
                                    }
                                }

                                if (valid) {
                                    final String hex = new String(chars, pos + 3, semicolon - (pos + 3));
                                    // Code points above 0xFFFF append a surrogate pair; values
                                    // past 0x10FFFF are treated as an invalid reference.
                                    try {
                                        final int value = Integer.parseInt(hex, 16);
                                        STR.append(Character.toChars(value));
                                    } catch (final IllegalArgumentException ex) {
                                        LOG.warning("Invalid escape sequence detected: " + escaped);
                                    }
                                }
                            } else if (semicolon > pos + 2) {
                                for (int i = pos + 2; i < semicolon; ++i) {
                                    if (chars[i] < '0' || chars[i] > '9') {
                                        valid = false;
                                        break;
                                    }
                                }

                                if (valid) {
                                    final String dec = new String(chars, pos + 2, semicolon - (pos + 2));
                                    try {
                                        final int value = Integer.parseInt(dec);
                                        STR.append(Character.toChars(value));
                                    } catch (final IllegalArgumentException ex) {
                                        LOG.warning("Invalid escape sequence detected: " + escaped);
                                    }
                                }
                            }

                            // An invalid or empty numeric reference appends nothing, so skipping
                            // past the ';' drops it from the output.
                            pos = semicolon + 1;
                        }
                    }
                } else {
                    STR.append(chars[pos]);
                    ++pos;
                }
            }

            return STR.toString();
        }
    }

    /**
     * Tests whether the character sequence, starting at a position in a string, is a particular escape sequence.
     *
     * @param chars the string characters
     * @param pos the position
     * @param esc the sequence to test
     * @return true if this position does start the pending escape sequence
     */
    private static boolean isEscape(final char[] chars, final int pos, final char[] esc) {

        // The length check keeps pos + i inside the array, so a reference cut off at the end of
        // the string is not a match.
        if (chars.length >= pos + esc.length) {
            boolean hit = true;

            // Test starts from the second character since the first is known to match.
            for (int i = 1; i < esc.length; ++i) {
                if (chars[pos + i] != esc[i]) {
                    hit = false;
                    break;
                }
            }

            return hit;
        }

        return false;
    }

    /**
     * Main method to test functionality.
     *
     * @param args command-line arguments
     */
    public static void main(final String... args) {

        final String orig = "\"'&<>&'>'<&>\"\"\"'''\"";
        final String escaped = escape(orig);
        final String test = unescape(escaped);

        LOG.fine("Original:  [", orig, "]");
        LOG.fine("Escaped:   [", escaped, "]");
        LOG.fine("Recovered: [", test, "]");

        if (test.equals("\"'&<>&'>'<&>\"\"\"'''\"")) {
            LOG.fine("SUCCESS");
        } else {
            LOG.fine("FAILURE");
        }
    }
}
