/*
 * Maps color names to java.awt.Color values through a fixed static table, with access by index to
 * each entry's name, color and red, green and blue components, and a lookup from name to index
 * that ignores case. An index from indexOfName, once checked against -1, can be passed to any of
 * the getters, and getNumColors gives the bound for a loop over every entry. The table is built
 * once when the class loads, and no method here writes to the array afterward, so an index keeps
 * meaning the same color for the life of the program. Two names can share one color value, as aqua
 * and cyan both hold 0x00FFFF, so a color does not identify a single name.
 */
package com.quaberen.color;

import java.awt.Color;

/**
 * A table of named colors (the color names of the CSS and SVG standards), in alphabetical order of name.
 */
public final class ColorNames {

    /** The named colors. */
    private static final NamedColor[] COLORS = {
            new NamedColor("aliceblue", new Color(0xF0F8FF)),
            new NamedColor("antiquewhite", new Color(0xFAEBD7)),
            new NamedColor("aqua", new Color(0x00FFFF)),
            new NamedColor("aquamarine", new Color(0x7FFFD4)),
            new NamedColor("azure", new Color(0xF0FFFF)),
            new NamedColor("beige", new Color(0xF5F5DC)),
            new NamedColor("bisque", new Color(0xFFE4C4)),
            new NamedColor("black", new Color(0x000000)),
            new NamedColor("blanchedalmond", new Color(0xFFEBCD)),
            new NamedColor("blue", new Color(0x0000FF)),
            new NamedColor("blueviolet", new Color(0x8A2BE2)),
            new NamedColor("brown", new Color(0xA52A2A)),
            new NamedColor("burlywood", new Color(0xDEB887)),
            new NamedColor("cadetblue", new Color(0x5F9EA0)),
            new NamedColor("chartreuse", new Color(0x7FFF00)),
            new NamedColor("chocolate", new Color(0xD2691E)),
            new NamedColor("coral", new Color(0xFF7F50)),
            new NamedColor("cornflowerblue", new Color(0x6495ED)),
            new NamedColor("cornsilk", new Color(0xFFF8DC)),
            new NamedColor("crimson", new Color(0xDC143C)),
            new NamedColor("cyan", new Color(0x00FFFF)),
            new NamedColor("darkblue", new Color(0x00008B)),
            new NamedColor("darkcyan", new Color(0x008B8B)),
            new NamedColor("darkgoldenrod", new Color(0xB8860B)),
            new NamedColor("darkgray", new Color(0xA9A9A9)),
            new NamedColor("darkgreen", new Color(0x006400)),
            new NamedColor("darkkhaki", new Color(0xBDB76B)),
            new NamedColor("darkmagenta", new Color(0x8B008B)),
            new NamedColor("darkolivegreen", new Color(0x556B2F)),
            new NamedColor("darkorange", new Color(0xFF8C00)),
            new NamedColor("darkorchid", new Color(0x9932CC)),
            new NamedColor("darkred", new Color(0x8B0000)),
            new NamedColor("darksalmon", new Color(0xE9967A)),
            new NamedColor("darkseagreen", new Color(0x8FBC8F)),
            new NamedColor("darkslateblue", new Color(0x483D8B)),
            new NamedColor("darkslategray", new Color(0x2F4F4F)),
            new NamedColor("darkturquoise", new Color(0x00CED1)),
            new NamedColor("darkviolet", new Color(0x9400D3)),
            new NamedColor("deeppink", new Color(0xFF1493)),
            new NamedColor("deepskyblue", new Color(0x00BFFF)),
            new NamedColor("dimgray", new Color(0x696969)),
            new NamedColor("dodgerblue", new Color(0x1E90FF)),
            new NamedColor("firebrick", new Color(0xB22222)),
            new NamedColor("floralwhite", new Color(0xFFFAF0)),
            new NamedColor("forestgreen", new Color(0x228B22)),
            new NamedColor("fuchsia", new Color(0xFF00FF)),
            new NamedColor("gainsboro", new Color(0xDCDCDC)),
            new NamedColor("ghostwhite", new Color(0xF8F8FF)),
            new NamedColor("gold", new Color(0xFFD700)),
            new NamedColor("goldenrod", new Color(0xDAA520)),
            new NamedColor("gray", new Color(0x808080)),
            new NamedColor("green", new Color(0x008000)),
            new NamedColor("greenyellow", new Color(0xADFF2F)),
            new NamedColor("honeydew", new Color(0xF0FFF0)),
            new NamedColor("hotpink", new Color(0xFF69B4)),
            new NamedColor("indianred", new Color(0xCD5C5C)),
            new NamedColor("indigo", new Color(0x4B0082)),
            new NamedColor("ivory", new Color(0xFFFFF0)),
            new NamedColor("khaki", new Color(0xF0E68C)),
            new NamedColor("lavender", new Color(0xE6E6FA)),
            new NamedColor("lavenderblush", new Color(0xFFF0F5)),
            new NamedColor("lawngreen", new Color(0x7CFC00)),
            new NamedColor("lemonchiffon", new Color(0xFFFACD)),
            new NamedColor("lightblue", new Color(0xADD8E6)),
            new NamedColor("lightcoral", new Color(0xF08080)),
            new NamedColor("lightcyan", new Color(0xE0FFFF)),
            new NamedColor("lightgoldenrodyellow", new Color(0xFAFAD2)),
            new NamedColor("lightgray", new Color(0xD3D3D3)),
            new NamedColor("lightgreen", new Color(0x90EE90)),
            new NamedColor("lightpink", new Color(0xFFB6C1)),
            new NamedColor("lightsalmon", new Color(0xFFA07A)),
            new NamedColor("lightseagreen", new Color(0x20B2AA)),
            new NamedColor("lightskyblue", new Color(0x87CEFA)),
            new NamedColor("lightslategray", new Color(0x778899)),
            new NamedColor("lightsteelblue", new Color(0xB0C4DE)),
            new NamedColor("lightyellow", new Color(0xFFFFE0)),
            new NamedColor("lime", new Color(0x00FF00)),
            new NamedColor("limegreen", new Color(0x32CD32)),
            new NamedColor("linen", new Color(0xFAF0E6)),
            new NamedColor("magenta", new Color(0xFF00FF)),
            new NamedColor("maroon", new Color(0x800000)),
            new NamedColor("mediumaquamarine", new Color(0x66CDAA)),
            new NamedColor("mediumblue", new Color(0x0000CD)),
            new NamedColor("mediumorchid", new Color(0xBA55D3)),
            new NamedColor("mediumpurple", new Color(0x9370DB)),
            new NamedColor("mediumseagreen", new Color(0x3CB371)),
            new NamedColor("mediumslateblue", new Color(0x7B68EE)),
            new NamedColor("mediumspringgreen", new Color(0x00FA9A)),
            new NamedColor("mediumturquoise", new Color(0x48D1CC)),
            new NamedColor("mediumvioletred", new Color(0xC71585)),
            new NamedColor("midnightblue", new Color(0x191970)),
            new NamedColor("mintcream", new Color(0xF5FFFA)),
            new NamedColor("mistyrose", new Color(0xFFE4E1)),
            new NamedColor("moccasin", new Color(0xFFE4B5)),
            new NamedColor("navajowhite", new Color(0xFFDEAD)),
            new NamedColor("navy", new Color(0x000080)),
            new NamedColor("oldlace", new Color(0xFDF5E6)),
            new NamedColor("olive", new Color(0x808000)),
            new NamedColor("olivedrab", new Color(0x6B8E23)),
            new NamedColor("orange", new Color(0xFFA500)),
            new NamedColor("orangered", new Color(0xFF4500)),
            new NamedColor("orchid", new Color(0xDA70D6)),
            new NamedColor("palegoldenrod", new Color(0xEEE8AA)),
            new NamedColor("palegreen", new Color(0x98FB98)),
            new NamedColor("paleturquoise", new Color(0xAFEEEE)),
            new NamedColor("palevioletred", new Color(0xDB7093)),
            new NamedColor("papayawhip", new Color(0xFFEFD5)),
            new NamedColor("peachpuff", new Color(0xFFDAB9)),
            new NamedColor("peru", new Color(0xCD853F)),
            new NamedColor("pink", new Color(0xFFC0CB)),
            new NamedColor("plum", new Color(0xDDA0DD)),
            new NamedColor("powderblue", new Color(0xB0E0E6)),
            new NamedColor("purple", new Color(0x800080)),
            new NamedColor("red", new Color(0xFF0000)),
            new NamedColor("rosybrown", new Color(0xBC8F8F)),
            new NamedColor("royalblue", new Color(0x4169E1)),
            new NamedColor("saddlebrown", new Color(0x8B4513)),
            new NamedColor("salmon", new Color(0xFA8072)),
            new NamedColor("sandybrown", new Color(0xF4A460)),
            new NamedColor("seagreen", new Color(0x2E8B57)),
            new NamedColor("seashell", new Color(0xFFF5EE)),
            new NamedColor("sienna", new Color(0xA0522D)),
            new NamedColor("silver", new Color(0xC0C0C0)),
            new NamedColor("skyblue", new Color(0x87CEEB)),
            new NamedColor("slateblue", new Color(0x6A5ACD)),
            new NamedColor("slategray", new Color(0x708090)),
            new NamedColor("snow", new Color(0xFFFAFA)),
            new NamedColor("springgreen", new Color(0x00FF7F)),
            new NamedColor("steelblue", new Color(0x4682B4)),
            new NamedColor("tan", new Color(0xD2B48C)),
            new NamedColor("teal", new Color(0x008080)),
            new NamedColor("thistle", new Color(0xD8BFD8)),
            new NamedColor("tomato", new Color(0xFF6347)),
            new NamedColor("turquoise", new Color(0x40E0D0)),
            new NamedColor("violet", new Color(0xEE82EE)),
            new NamedColor("wheat", new Color(0xF5DEB3)),
            new NamedColor("white", new Color(0xFFFFFF)),
            new NamedColor("whitesmoke", new Color(0xF5F5F5)),
            new NamedColor("yellow", new Color(0xFFFF00)),
            new NamedColor("yellowgreen", new Color(0x9ACD32))
    };

    /**
     * Private constructor to prevent construction.
     */
    private ColorNames() {

        // No action
    }

    /**
     * Gets the number of named colors.
     *
     * @return the number of colors
     */
    public static int getNumColors() {

        // The valid indices for every getter below run from 0 up to one less than this value,
        // since each getter indexes the array directly.
        return COLORS.length;
    }

    /**
     * Gets the name of a color.
     *
     * @param theIndex the index of the color
     * @return the color name
     */
    public static String getColorName(final int theIndex) {

        // No bounds check is made here, so a negative index or one at or past getNumColors()
        // throws ArrayIndexOutOfBoundsException rather than returning null. Names are stored in
        // lower case, so the result is lower case even when the index came from a mixed-case
        // lookup.
        return COLORS[theIndex].getColorName();
    }

    /**
     * Gets a color.
     *
     * @param theIndex the index of the color
     * @return the color
     */
    public static Color getColor(final int theIndex) {

        // The color is read from the entry in the table, and java.awt.Color is immutable, so a
        // caller cannot change a table color through the returned object. An index out of range
        // throws as in getColorName.
        return COLORS[theIndex].getColor();
    }

    /**
     * Gets the red component of a color.
     *
     * @param theIndex the index of the color
     * @return the red component (0 to 255)
     */
    public static int getRed(final int theIndex) {

        // Color(int) takes bits 16 to 23 of the packed value as red, so coral, built from
        // 0xFF7F50, gives 255 here. The call goes through the entry's Color, so the range 0 to 255
        // follows from Color itself.
        return COLORS[theIndex].getColor().getRed();
    }

    /**
     * Gets the green component of a color.
     *
     * @param theIndex the index of the color
     * @return the green component (0 to 255)
     */
    public static int getGreen(final int theIndex) {

        // Green comes from bits 8 to 15 of the packed value, so coral (0xFF7F50) gives 0x7F, which
        // is 127.
        return COLORS[theIndex].getColor().getGreen();
    }

    /**
     * Gets the blue component of a color.
     *
     * @param theIndex the index of the color
     * @return the blue component (0 to 255)
     */
    public static int getBlue(final int theIndex) {

        // Blue comes from bits 0 to 7 of the packed value, so coral (0xFF7F50) gives 0x50, which
        // is 80. Taken with getRed and getGreen, this rebuilds the value the entry was made from,
        // with no alpha involved.
        return COLORS[theIndex].getColor().getBlue();
    }

    /**
     * Finds the index of a color by its name, ignoring case.
     *
     * @param theName the color name
     * @return the index of the color, or -1 if no color has that name
     */
    public static int indexOfName(final String theName) {

        // -1 is the result when nothing matches, which covers an unknown name, an empty string and
        // a null name, because equalsIgnoreCase returns false for a null argument.
        int result = -1;

        // A linear scan is used, so the alphabetical order of the table is not needed for a
        // correct result; each call costs up to one comparison per entry.
        for (int i = 0; i < COLORS.length; ++i) {
            // The table's name is the receiver, so a null argument never throws. The case is
            // ignored, so "DarkGray" and "DARKGRAY" both find the entry stored as "darkgray".
            if (COLORS[i].getColorName().equalsIgnoreCase(theName)) {
                // The index found here is the position in COLORS, so it can go straight into
                // getColor, getRed and the other getters.
                result = i;
                // Stopping at the first match means that if two entries ever matched the same
                // name, ignoring case, the lower index would be returned.
                break;
            }
        }

        // The caller must test for -1 before indexing, since passing -1 to any getter throws
        // ArrayIndexOutOfBoundsException.
        return result;
    }
}
