package com.quaberen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

/**
 * Tests the random generator, the shared calendar, date format and time converter, and the resource loader.
 */
public class UtilTest {

    /**
     * The same seeds give the same known sequence.
     */
    @Test
    public void testRandom() {

        final MWCRandom rnd = new MWCRandom();
        rnd.seed(1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals(688600046, rnd.next());
        assertEquals(1676374887, rnd.next());
    }

    /**
     * A local time made from its fields reads back field by field, by day and minute, and in the shared format.
     */
    @Test
    public void testTimes() {

        final long millis = TimeConverter.toMillis(2000, 3, 27, 22, 15, 30, 5);
        assertEquals(2000, SharedCalendar.yearOf(millis));
        assertEquals(3, SharedCalendar.monthOf(millis));
        assertEquals(27, SharedCalendar.dayOfMonthOf(millis));
        assertEquals(Calendar.MONDAY, SharedCalendar.dayOfWeekOf(millis));
        assertEquals(22, SharedCalendar.hourOfDayOf(millis));
        assertEquals(5, SharedCalendar.millisecondOf(millis));
        assertEquals(2000087, TimeConverter.toIntegerDay(millis));
        assertEquals(22 * 60 + 15, TimeConverter.toMinuteOfDay(millis));
        assertEquals("03/27/00 22:15:30.005", SharedDateFormat.format(millis));
        assertEquals(TimeConverter.toMillis(1970, 1, 1, 22, 15, 30, 5), TimeConverter.compressToFirstDayOfEpoch(millis));
    }

    /**
     * Resources are found on the class path, then as files; a missing one gives null.
     *
     * @throws IOException if the scratch file cannot be written
     */
    @Test
    public void testResources() throws IOException {

        assertEquals(120, ResourceLoader.getImage(com.quaberen.server.ui.ProgressIcons.class, "ProgressFrames.png")
                .getWidth());

        final File dir = Files.createTempDirectory("res").toFile();
        Files.writeString(new File(dir, "a.txt").toPath(), "one\ntwo\n");
        assertEquals("one\ntwo\n", ResourceLoader.getFile(new File(dir, "a.txt")));
        assertEquals(8, ResourceLoader.getFileBytes(dir, "a.txt").length);
        assertNull(ResourceLoader.getFileBytes(dir, "none.txt"));
    }
}
