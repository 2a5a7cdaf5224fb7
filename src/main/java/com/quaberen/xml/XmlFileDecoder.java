package com.quaberen.xml;

import com.quaberen.log.LoggedObject;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;

/**
 * A utility class that translates byte arrays to strings so that XML file content can be read into memory.
 */
public final class XmlFileDecoder extends LoggedObject {

    /** The message logged when decoding fails. */
    private static final String ERROR = "Failed to decode string";

    /**
     * Constructs a new {@code XmlFileDecoder}.
     */
    private XmlFileDecoder() {

        // No action.
    }

    /**
     * Converts a byte array to a string, attempting to detect the encoding.
     *
     * @param data the data
     * @return the decoded string
     */
    public static String decodeFile(final byte[] data) {

        final String result;

        // FF FE and FE FF are the little- and big-endian byte-order marks; the length test keeps
        // data[1] in range, and a null array throws NullPointerException.
        if (data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) {
            result = decodeUTF16LE(data);
        } else if (data.length > 1 && data[0] == (byte) 0xFE && data[1] == (byte) 0xFF) {
            result = decodeUTF16BE(data);
        } else {
            result = detectAndDecode(data);
        }

        return result;
    }

    /**
     * Attempts to detect the character set encoding and decode accordingly.
     *
     * @param data the data
     * @return the decoded string
     */
    public static String detectAndDecode(final byte[] data) {

        final String result;

        int even = 0;
        int odd = 0;

        // UTF-16 text that is mostly ASCII has one zero byte per character: at even indexes in
        // big-endian, odd in little-endian. For example "<a" in big-endian is 00 3C 00 61, giving
        // even = 2, odd = 0.
        for (int i = 0; i < data.length; ++i) {
            if (data[i] == 0x00) {
                if ((i & 1) == 0) {
                    ++even;
                } else {
                    ++odd;
                }
            }
        }

        // Fewer than two zero bytes is taken as 8-bit text; with two or more, a tie in the counts
        // goes to little-endian.
        if (even + odd < 2) {
            result = decode8Bit(data);
        } else {
            if (even > odd) {
                result = decodeUTF16BE(data);
            } else {
                result = decodeUTF16LE(data);
            }
        }

        return result;
    }

    /**
     * Assuming that the data is encoded as 8-bit, attempt to decode as UTF-8, and if that fails attempt ISO-8859-1.
     *
     * @param data the data
     * @return the decoded string
     */
    private static String decode8Bit(final byte[] data) {

        String result = null;

        boolean tryAscii = false;

        try {
            // Try UTF-8 first, but use a decoder that will report errors
            final Charset utf8 = Charset.forName("UTF-8");
            final CharsetDecoder utf8Dec = utf8.newDecoder();
            // REPORT makes decode throw CharacterCodingException on bad input instead of
            // substituting replacement characters, which is what triggers the fallback.
            utf8Dec.onMalformedInput(CodingErrorAction.REPORT);
            utf8Dec.onUnmappableCharacter(CodingErrorAction.REPORT);
            // decode returns a buffer positioned at its start, so length() is the number of
            // decoded chars.
            final CharBuffer charBuf = utf8Dec.decode(ByteBuffer.wrap(data));
            final char[] chars = new char[charBuf.length()];
            charBuf.get(chars);
            if (chars.length > 0 && chars[0] == '\uFEFF') {
                // Strip off leading zero-width blank character
                result = new String(chars, 1, (chars.length) - 1);
            } else {
                result = new String(chars);
            }
        } catch (final IllegalCharsetNameException charsetNameEx) {
            tryAscii = true;
        } catch (final IllegalArgumentException argEx) {
            tryAscii = true;
        } catch (final CharacterCodingException codingEx) {
            tryAscii = true;
        }

        if (tryAscii) {
            try {
                // Try ISO-8859-1 next, but use a decoder that will report errors
                final Charset ascii = Charset.forName("ISO-8859-1");
                final CharsetDecoder asciiDec = ascii.newDecoder();
                asciiDec.onMalformedInput(CodingErrorAction.REPORT);
                asciiDec.onUnmappableCharacter(CodingErrorAction.REPORT);
                final CharBuffer charBuf = asciiDec.decode(ByteBuffer.wrap(data));
                final char[] chars = new char[charBuf.length()];
                charBuf.get(chars);
                result = new String(chars);
            } catch (final IllegalCharsetNameException charsetNameEx) {
                LOG.warning(ERROR, charsetNameEx);
            } catch (final IllegalArgumentException argEx) {
                LOG.warning(ERROR, argEx);
            } catch (final CharacterCodingException codingEx) {
                LOG.warning(ERROR, codingEx);
            }
        }

        // Null if neither decoder accepted the data; the failure is logged.
        return result;
    }

    /**
     * Decodes UTF-16BE, and strip the BOM if present (if not present, we assume big-endian). Falls back to general
     * UTF-16 decoding on failure.
     *
     * @param data the data
     * @return the decoded file
     */
    private static String decodeUTF16BE(final byte[] data) {

        String result = null;

        boolean tryGeneral = false;

        try {
            // Try UTF-16BE first, but use a decoder that will report errors
            final Charset utf16 = Charset.forName("UTF-16BE");
            final CharsetDecoder utf16Dec = utf16.newDecoder();
            utf16Dec.onMalformedInput(CodingErrorAction.REPORT);
            utf16Dec.onUnmappableCharacter(CodingErrorAction.REPORT);
            // An odd byte count is malformed for UTF-16 and sends decoding to the general
            // fallback.
            final CharBuffer charBuf = utf16Dec.decode(ByteBuffer.wrap(data));
            final char[] chars = new char[charBuf.length()];
            charBuf.get(chars);

            // The explicit-endian decoder keeps a leading byte-order mark as the char U+FEFF, so
            // one char is removed only when the bytes actually begin with FE FF.
            if (data.length > 1 && data[0] == (byte) 0xFE && data[1] == (byte) 0xFF) {
                // Strip off leading zero-width blank character
                result = new String(chars, 1, (chars.length) - 1);
            } else {
                result = new String(chars);
            }
        } catch (final IllegalCharsetNameException charsetNameEx) {
            tryGeneral = true;
        } catch (final IllegalArgumentException argEx) {
            tryGeneral = true;
        } catch (final CharacterCodingException codingEx) {
            tryGeneral = true;
        }

        if (tryGeneral) {
            result = decodeGeneral(data);
        }

        return result;
    }

    /**
     * Decodes UTF-16LE, and strip the BOM if present (if not present, we assume little-endian). Falls back to general
     * UTF-16 decoding on failure.
     *
     * @param data the data
     * @return the decoded file
     */
    private static String decodeUTF16LE(final byte[] data) {

        String result = null;

        boolean tryGeneral = false;

        try {
            // Try UTF-16LE first, but use a decoder that will report errors
            final Charset utf16 = Charset.forName("UTF-16LE");
            final CharsetDecoder utf16Dec = utf16.newDecoder();
            utf16Dec.onMalformedInput(CodingErrorAction.REPORT);
            utf16Dec.onUnmappableCharacter(CodingErrorAction.REPORT);
            final CharBuffer charBuf = utf16Dec.decode(ByteBuffer.wrap(data));
            final char[] chars = new char[charBuf.length()];
            charBuf.get(chars);

            // As above, for the FF FE little-endian mark.
            if (data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) {
                // Strip off leading zero-width blank character
                result = new String(chars, 1, (chars.length) - 1);
            } else {
                result = new String(chars);
            }
        } catch (final IllegalCharsetNameException charsetNameEx) {
            tryGeneral = true;
        } catch (final IllegalArgumentException argEx) {
            tryGeneral = true;
        } catch (final CharacterCodingException codingEx) {
            tryGeneral = true;
        }

        if (tryGeneral) {
            result = decodeGeneral(data);
        }

        return result;
    }

    /**
     * Decodes UTF-16 and strip the BOM if present (if not present, we assume big-endian).
     *
     * @param data the data
     * @return the decoded file
     */
    private static String decodeGeneral(final byte[] data) {

        String result = null;

        try {
            // Use a decoder that will report errors
            final Charset utf16 = Charset.forName("UTF-16");
            final CharsetDecoder utf16Dec = utf16.newDecoder();
            utf16Dec.onMalformedInput(CodingErrorAction.REPORT);
            utf16Dec.onUnmappableCharacter(CodingErrorAction.REPORT);
            // An odd byte count is reported as malformed here too, so the result stays null.
            final CharBuffer charBuf = utf16Dec.decode(ByteBuffer.wrap(data));
            final char[] chars = new char[charBuf.length()];
            charBuf.get(chars);

            if (data.length > 1 && data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) {
                // Strip off leading zero-width blank character
                result = new String(chars, 1, (chars.length) - 1);
            } else {
                result = new String(chars);
            }
        } catch (final IllegalCharsetNameException charsetNameEx) {
            LOG.warning(ERROR, charsetNameEx);
        } catch (final IllegalArgumentException argEx) {
            LOG.warning(ERROR, argEx);
        } catch (final CharacterCodingException codingEx) {
            LOG.warning(ERROR, codingEx);
        }

        // Null when decoding fails; the cause is logged.
        return result;
    }
}
