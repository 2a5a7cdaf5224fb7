package com.quaberen.xml;

import com.quaberen.log.LoggedObject;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;

/**
 * A utility class that translates strings to byte arrays so that they can be written to an XML file.
 */
public final class XmlFileEncoder extends LoggedObject {

    /** An array of list of Java-supported encoding names of interest. */
    private static final String[] VALID_ENCODINGS = {"UTF-8", "US-ASCII", "UTF-16", "UTF-16LE", "UTF-16BE"};

    /**
     * Constructs a new {@code XmlFileEncoder}.
     */
    private XmlFileEncoder() {

        // No action.
    }

    /**
     * Converts a string to a byte array.
     *
     * @param xml the string to convert
     * @return the encoded string as a byte array
     */
    public static byte[] encodeFile(final String xml) {

        byte[] result = null;

        // Extract the encoding
        final String encoding = extractEncoding(xml);

        try {
            final Charset charset = Charset.forName(encoding);

            // False for charsets that only support decoding.
            if (charset.canEncode()) {
                final CharsetEncoder encoder = charset.newEncoder();
                encoder.onMalformedInput(CodingErrorAction.REPORT);
                encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
                try {
                    final ByteBuffer buf = encoder.encode(CharBuffer.wrap(xml));
                    // encode returns a buffer positioned at 0, so limit() is the byte count.
                    result = new byte[buf.limit()];
                    buf.get(result);
                } catch (final CharacterCodingException codingEx) {
                    LOG.warning("Unable to encode XML", codingEx);
                }
            } else {
                LOG.warning("Character encoding ", encoding, " cannot encode");
            }
        } catch (final IllegalCharsetNameException charsetNameEx) {
            LOG.warning("Character encoding ", encoding, " not available", charsetNameEx);
        } catch (final IllegalArgumentException argEx) {
            LOG.warning("Character encoding ", encoding, " not available", argEx);
        }

        // Null if the charset is unusable or the text cannot be encoded; the reason is logged.
        return result;
    }

    /**
     * Extracts the character encoding named in an XML document prolog, or if not specified, returns a default based on
     * whether the document is all 7-bit ASCII.
     *
     * @param xml the XML document
     * @return the encoding
     */
    private static String extractEncoding(final String xml) {

        String encoding = null;

        // Matches the first "<?xml " anywhere, not only at the start; start + 5 is the space after
        // "<?xml".
        int start = xml.indexOf("<?xml ");

        if (start >= 0) {
            final int end = xml.indexOf("?>", start);

            if (end > 0) {
                encoding = extractEncoding(xml, start + 5, end);
            }
        }

        if (encoding == null) {
            // Guess based on contents
            boolean hasBig = false;
            final char[] chars = xml.toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                if (chars[i] > 127) {
                    hasBig = true;
                    break;
                }
            }

            // Any char above 127 selects UTF-16BE, otherwise UTF-8, whose bytes for 7-bit text are
            // the same as ASCII.
            encoding = hasBig ? "UTF-16BE" : "UTF-8";
        }

        LOG.fine("Encoding = " + encoding);
        return encoding;
    }

    /**
     * Extracts the character encoding named in an XML document prolog. Allowed to be empty or contain any one of:
     * <ul>
     * <li>UTF-8</li>
     * <li>US-ASCII</li>
     * <li>UTF-16</li>
     * <li>UTF-16LE</li>
     * <li>UTF-16BE</li>
     * </ul>
     *
     * @param xml   the XML document
     * @param start the start position of the prolog
     * @param end   the end position of the prolog
     * @return the encoding
     */
    private static String extractEncoding(final String xml, final int start, final int end) {

        String encoding = null;

        // See if we can find what encoding we need...
        final int enc = xml.indexOf("encoding=", start);

        if (enc > 0 && enc < end) {
            // 9 is the length of "encoding=", so the char right after '=' is taken as the quote,
            // whichever kind it is; spaces around '=' are not recognised.
            final char quote = xml.charAt(enc + 9);
            final int match = xml.indexOf(quote, enc + 10);
            if (match > 0 && match < end) {
                final String givenEncoding = xml.substring(enc + 10, match);

                for (int i = 0; i < VALID_ENCODINGS.length; ++i) {
                    // Case-insensitive match, as encoding names in the prolog are not case-sensitive.
                    if (VALID_ENCODINGS[i].equalsIgnoreCase(givenEncoding)) {
                        encoding = givenEncoding;
                        break;
                    }
                }

                if (encoding == null) {
                    LOG.warning("Unsupported encoding specified: ", givenEncoding);
                }
            }
        }

        return encoding;
    }

    /**
     * Main method used for development testing.
     *
     * @param args command-line arguments
     */
    public static void main(final String... args) {

        final String xml = "  <?xml foo='bar' encoding=\"UTF-16\"?> \u00A9";

        final byte[] file = encodeFile("  <?xml foo='bar' encoding=\"UTF-16\"?> \u00A9");

        // With UTF-16 named, the encoder writes a big-endian byte-order mark first, so these two
        // bytes are FE FF and decodeFile takes its big-endian branch.
        LOG.fine(file[0] + " " + file[1]);

        final String decoded = XmlFileDecoder.decodeFile(file);

        LOG.fine(decoded, " - ", Boolean.toString(decoded.equals(xml)));
    }
}
