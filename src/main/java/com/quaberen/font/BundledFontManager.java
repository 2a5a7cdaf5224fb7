package com.quaberen.font;

import com.quaberen.log.LoggedObject;
import com.quaberen.util.ResourceLoader;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Manages list of available fonts.
 */
public final class BundledFontManager extends LoggedObject {

    /** The Java name for the Serif logical font. */
    public static final String SERIF = "Times New Roman";

    /** The Java name prefix for the Serif logical font ("Times New Roman", etc.). */
    public static final String SERIF_PREFIX = "Times";

    /** The Java name for the Sans-Serif logical font. */
    public static final String SANS = "Arial";

    /** The Java name prefix for the Sans-Serif logical font ("Arial", etc.). */
    public static final String SANS_PREFIX = "Arial";

    /** The expected number of fonts in the provided list. */
    public static final int ESTIMATED_COUNT = 20;

    /** Object on which creation of the singleton instance is synchronized in {@link #getInstance()}. */
    private static final Object SYNCH = new Object();

    /** The singleton instance. */
    private static BundledFontManager instance;

    /** A graphics for scratch work. */
    private transient Graphics grx;

    /** The map of available fonts. */
    private final transient Map<String, Font> fonts;

    /** The error messages logged so far. */
    private final transient List<String> reasons;

    /** The set of font names, alphabetized and sorted. */
    private transient String[] names;

    /**
     * Constructs a new {@code BundledFontManager}.
     */
    private BundledFontManager() {

        // Use an empty image as scratch to get at a Graphics context...
        final BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        // The 1x1 image exists only to supply a Graphics for font metrics until setGraphics
        // replaces it.
        this.grx = img.getGraphics();

        this.fonts = new HashMap<>(ESTIMATED_COUNT);
        this.reasons = new ArrayList<>(ESTIMATED_COUNT);
    }

    /**
     * Gets the singleton instance. This should be the only method used to obtain an instance of this class.
     *
     * @return the singleton
     */
    public static BundledFontManager getInstance() {

        // Holding the lock during both construction and scanning means the scan runs only once.
        // Concurrent first callers wait until it is complete.
        synchronized (SYNCH) {
            if (instance == null) {
                instance = new BundledFontManager();
                instance.scanFonts();
            }
        }

        return instance;
    }

    /**
     * Scans for fonts. This only happens once, the first time a font is going to be needed.
     */
    private void scanFonts() {

        try {
            // The list name resolves relative to this class. On an IOException the manager still
            // keeps whatever fonts were loaded before the failure.
            addFonts("minfonts2.list");
        } catch (final IOException ex) {
            logError(ex.getLocalizedMessage());
        }
    }

    /**
     * Adds fonts in the provided list. The list itself lists font files and resources relative to this one (weird, but
     * works for our current package).
     *
     * @param list the file to list; may be a relative name ("foo.txt"), a relative path ("foo/bar.txt"), or an auto-dir
     *            path ({@code /foo/bar.txt}).
     * @throws IOException if there is an error reading family list or font
     */
    private void addFonts(final String list) throws IOException {

        final String[] fontsList = ResourceLoader.getFileLines(BundledFontManager.class, list);

        if (fontsList != null) {
            for (int i = 0; i < fontsList.length; i++) {
                final String fontname = fontsList[i];

                final InputStream input = ResourceLoader.getInputStream(BundledFontManager.class, fontname);
                if (input != null) {
                    try {
                        // The extension match ignores case. Entries with any other extension are
                        // skipped without a message.
                        if (fontname.toLowerCase(Locale.getDefault()).endsWith(".ttf")) {
                            addFontFromStream(input, Font.TRUETYPE_FONT);
                        } else if (fontname.toLowerCase(Locale.getDefault()).endsWith(".pfa")
                                || fontname.toLowerCase(Locale.getDefault()).endsWith(".pfb")) {
                            addFontFromStream(input, Font.TYPE1_FONT);
                        }
                    } finally {
                        // The stream is closed even if reading the font throws.
                        input.close();
                    }
                }
            }
        } else {
            logError(list + " not found");
        }
    }

    /**
     * Loads a font from a resource input stream.
     *
     * @param input the input stream from which to load the font
     * @param fontFormat the font format (from {@link Font})
     * @throws IOException if there is an error reading family list or font
     */
    private void addFontFromStream(final InputStream input, final int fontFormat) throws IOException {

        try {
            // createFont yields a one-point font; getFont derives every other size from it.
            final Font onePoint = Font.createFont(fontFormat, input);

            String fontName = onePoint.getFontName();

            // Every name beginning with "Arial" collapses onto the key "Arial", and every name
            // beginning with "Times" onto "Times New Roman". Among fonts that share a key, the
            // last one loaded replaces the earlier ones. The Arial test runs first.
            if (fontName.startsWith(SANS_PREFIX)) {
                fontName = SANS;
            } else if (fontName.startsWith(SERIF_PREFIX)) {
                fontName = SERIF;
            }

            this.fonts.put(fontName, onePoint);
        } catch (final FontFormatException ex) {
            logError(ex.getLocalizedMessage());
        }
    }

    /**
     * Tests a font name to determine whether it is in the list of available fonts.
     *
     * @param name the name of the font to test
     * @return true if font is recognized; false if not.
     */
    public boolean isFontNameValid(final String name) {

        final boolean ok;

        // Java's logical font names are always accepted without a lookup.
        if ("Serif".equals(name) || "SansSerif".equals(name) || "Monospaced".equals(name)) {
            ok = true;
        } else {
            synchronized (this) {
                ok = this.fonts.containsKey(name);
            }
        }

        return ok;
    }

    /**
     * Gets an array of font names available from this manager.
     *
     * @return the alphabetized array of font names
     */
    public String[] fontNames() {

        synchronized (this) {
            // The sorted names are built on the first call and then reused. The map changes only
            // during scanFonts, which finishes before getInstance returns the manager.
            if (this.names == null) {
                this.names = new String[this.fonts.size()];

                int inx = 0;
                for (final String elem : this.fonts.keySet()) {
                    this.names[inx] = elem;
                    ++inx;
                }
                Arrays.sort(this.names);
            }

            // Callers get a copy, so they cannot reorder or overwrite the cached array.
            final String[] list = new String[this.names.length];
            System.arraycopy(this.names, 0, list, 0, list.length);

            return list;
        }
    }

    /**
     * Gets a {@code Font} from a {@code FontSpec}.
     *
     * @param spec the {@code FontSpec} to convert
     * @return the corresponding {@code Font}
     */
    public Font getFont(final FontSpec spec) {

        return getFont(spec.getFontName(), spec.getFontSize(), spec.getFontStyle());
    }

    /**
     * Gets a font; a {@code Font} whose name is the provided name and styles are adjusted as needed.
     *
     * @param name the internal font name
     * @param size the size (points)
     * @param style the style
     * @return the rendered Font
     */
    public Font getFont(final String name, final float size, final int style) {

        final String actual;

        // The logical names are mapped to the keys that addFontFromStream stores.
        if ("SansSerif".equals(name)) {
            actual = SANS;
        } else if ("Serif".equals(name)) {
            actual = SERIF;
        } else {
            actual = name;
        }

        // Only the bold and italic style bits are kept; any others are dropped.

        final int fontStyle = style & (Font.BOLD | Font.ITALIC);
        final Font onePoint = this.fonts.get(actual);

        final Font derived;
        // An unknown name falls back to a platform font named by SANS. Its size is truncated to an
        // int, so 10.7 becomes 10.
        if (onePoint == null) {
            derived = new Font(SANS, fontStyle, (int) size);
        } else {
            derived = onePoint.deriveFont(fontStyle, size);
        }

        return derived;
    }

    /**
     * Sets the pointer to the graphics context (used for getting font metrics).
     *
     * @param g the graphics context
     */
    public void setGraphics(final Graphics g) {

        this.grx = g;
    }

    /**
     * Gets the font metrics for a given size.
     *
     * @param font the Java font object
     * @return font metrics
     */
    public FontMetrics getFontMetrics(final Font font) {

        // Uses the scratch image's graphics unless setGraphics supplied another.
        return this.grx.getFontMetrics(font);
    }

    /**
     * Logs an error both to the logger and to a list of messages.
     *
     * @param msg the error message
     */
    public void logError(final String msg) {

        LOG.warning(msg);
        this.reasons.add(msg);
    }

    /**
     * Gets the table of error messages.
     *
     * @return the error messages (zero-length array if none)
     */
    public String[] errors() {

        // Returns a copy of the messages logged so far.
        final String[] result = new String[this.reasons.size()];
        this.reasons.toArray(result);

        return result;
    }

    /**
     * Main method for testing.
     *
     * @param argv ignored
     */
    public static void main(final String... argv) {

        final BundledFontManager fontManager = BundledFontManager.getInstance();
        final String[] names = fontManager.fontNames();

        for (int inx = 0; inx < names.length; ++inx) {
            final Font font = fontManager.getFont(names[inx], 1.0f, Font.BOLD);
            LOG.info(font.getName());
        }
    }
}
