package com.quaberen.sparsearray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Tests the sparse array: slot reuse, placing at an index, iteration and growth notices.
 */
public class SparseArrayTest {

    /**
     * Added objects take the lowest free slot, iteration skips empty slots and removes through the iterator, and
     * listeners hear of growth.
     */
    @Test
    public void testAddRemoveIterate() {

        final SparseArray<String> array = new SparseArray<>(String.class, 2);
        final List<Integer> grown = new ArrayList<>();
        array.addListener((theArray, theLength) -> grown.add(Integer.valueOf(theLength)));

        assertEquals(0, array.add("a"));
        assertEquals(1, array.add("b"));
        assertEquals("a", array.remove(0));
        assertEquals(0, array.add("c"));
        assertEquals(2, array.size());
        assertEquals(2, array.add("d"));
        assertEquals(List.of(Integer.valueOf(2 + SparseArray.BLOCK_SIZE)), grown);

        array.remove(1);
        final List<String> seen = new ArrayList<>();
        final Iterator<String> iter = array.iterator();
        while (iter.hasNext()) {
            final String str = iter.next();
            seen.add(str);
            if ("c".equals(str)) {
                iter.remove();
            }
        }
        assertEquals(List.of("c", "d"), seen);
        assertNull(array.get(0));
        assertEquals(1, array.size());
    }

    /**
     * An object placed at the first free index is not overwritten by the next add, and an occupied or outside index
     * is refused.
     *
     * @throws SparseArrayException if a free index inside the array is refused
     */
    @Test
    public void testAddAtIndex() throws SparseArrayException {

        final SparseArray<String> array = new SparseArray<>(String.class, 4);
        array.add("x", 0);
        array.add("y", 1);
        assertEquals(2, array.add("z"));
        assertEquals("x", array.get(0));
        assertEquals("y", array.get(1));

        for (final int index : new int[] {1, 4}) {
            try {
                array.add("w", index);
                throw new AssertionError("index " + index + " accepted");
            } catch (final SparseArrayException ex) {
                assertEquals(3, array.size());
            }
        }
    }
}
