package com.quaberen.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoManager;

import org.junit.Test;

/**
 * Tests the gap content: insert, delete, selection, and undo / redo through an undo manager, as the playground
 * drives it.
 */
public class GapContentTest {

    /**
     * Gets the content as a string.
     *
     * @param theContent the content
     * @return the characters of its tokens
     */
    private static String text(final TokenContent theContent) {

        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < theContent.getLength(); ++i) {
            builder.append(((CharacterToken) theContent.get(i)).getCharacter());
        }

        return builder.toString();
    }

    /**
     * Types characters.
     *
     * @param theContent the content
     * @param theUndo    the undo manager
     * @param theText    the characters to type
     */
    private static void type(final TokenContent theContent, final UndoManager theUndo, final String theText) {

        for (final char chr : theText.toCharArray()) {
            theUndo.addEdit(theContent.insert(new IGapContentToken[] {CharacterToken.valueOf(chr)}));
        }
    }

    /**
     * Typing, moving the gap, deleting on each side and undoing / redoing each edit in turn give the expected text,
     * and listeners hear each change.
     */
    @Test
    public void testEditUndoRedo() {

        final TokenContent content = new TokenContent();
        final UndoManager undo = new UndoManager();
        final List<Integer> changes = new ArrayList<>();
        content.addListener(theGap -> changes.add(Integer.valueOf(theGap)));

        type(content, undo, "Hello");
        content.moveGap(-2, false);
        assertEquals(3, content.getGapStart());
        undo.addEdit(content.removeLeft(1));
        undo.addEdit(content.removeRight(1));
        assertEquals("Heo", text(content));
        assertEquals(7, changes.size());

        undo.undo();
        assertEquals("Helo", text(content));
        undo.undo();
        assertEquals("Hello", text(content));
        undo.redo();
        undo.redo();
        assertEquals("Heo", text(content));
        for (int i = 0; i < 5; ++i) {
            undo.undo();
        }
        assertEquals("He", text(content));
        assertTrue(undo.canRedo());
    }

    /**
     * Redoing typing over a selection made left to right deletes the selection again.
     */
    @Test
    public void testRedoInsertOverSelection() {

        final TokenContent content = new TokenContent();
        final UndoManager undo = new UndoManager();
        type(content, undo, "Hello world");
        content.moveGapTo(0, false);
        content.moveGap(5, true);
        type(content, undo, "X");
        undo.undo();
        undo.redo();
        assertEquals("X world", text(content));
    }

    /**
     * Undoing typing over a selection made right to left puts the caret and the mark back at its ends.
     */
    @Test
    public void testUndoInsertRestoresSelection() {

        final TokenContent content = new TokenContent();
        final UndoManager undo = new UndoManager();
        type(content, undo, "Hello world");
        content.moveGap(-5, true);
        type(content, undo, "Y");
        undo.undo();
        assertEquals(6, content.getGapStart());
        assertEquals(11, content.getMarkOffset());
    }

    /**
     * Extending the selection with the gap marks the tokens between, and typing over nothing keeps them.
     */
    @Test
    public void testSelection() {

        final TokenContent content = new TokenContent();
        final UndoManager undo = new UndoManager();
        type(content, undo, "Hello");
        content.moveGap(-2, true);
        assertTrue(content.hasSelection());
        assertEquals(2, content.getSelection(false).length);
        assertEquals("Hello", text(content));

        content.moveGapTo(0, false);
        assertFalse(content.hasSelection());
        type(content, undo, ">");
        assertEquals(">Hello", text(content));
    }

    /**
     * A client that deletes the selection as it takes it gets the tokens, and the content loses them.
     */
    @Test(timeout = 5000)
    public void testDeleteSelection() {

        final TokenContent content = new TokenContent();
        final UndoManager undo = new UndoManager();
        type(content, undo, "Hello");
        content.moveGap(-2, true);
        assertEquals(2, content.getSelection(true).length);
        assertEquals("Hel", text(content));
    }
}
