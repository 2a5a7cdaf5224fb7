package com.quaberen.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;

import org.junit.Test;

/**
 * Tests that the bundled font list is found and its font loaded.
 */
public class BundledFontManagerTest {

    /**
     * The shipped font is found by name and derived at the asked size and style, and an unknown name falls back.
     */
    @Test
    public void findsShippedFont() {

        final BundledFontManager manager = BundledFontManager.getInstance();
        assertArrayEquals(new String[] {"DejaVu Sans"}, manager.fontNames());
        assertEquals(0, manager.errors().length);
        assertTrue(manager.isFontNameValid("DejaVu Sans"));

        final Font font = manager.getFont("DejaVu Sans", 14.0f, Font.BOLD | 0x40);
        assertEquals("DejaVu Sans", font.getFamily());
        assertEquals(14.0f, font.getSize2D(), 0.0f);
        assertEquals(Font.BOLD, font.getStyle());
        assertEquals(BundledFontManager.SANS, manager.getFont("NoSuchFont", 10.7f, Font.PLAIN).getName());
    }
}
