package com.quaberen.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the logger's levels, its console output and its rolling log files.
 */
public class ObjLoggerTest {

    /** A scratch folder for log files. */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Levels parse and print, and a level that is off writes nothing while one that is on reaches the console.
     */
    @Test
    public void levelsFilterConsoleOutput() {

        final ObjLogger log = new ObjLogger();
        assertEquals("SEVERE,INFO", ObjLogger.levelsToString(5));
        assertEquals(3, log.parseLevels("severe, warning"));

        final PrintStream old = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            final ObjLogger console = new ObjLogger();
            console.setLevels(ObjLogger.WARNING_BIT);
            console.info("hidden");
            console.warning("shown ", Integer.valueOf(42));
        } finally {
            System.setOut(old);
        }

        final String text = out.toString(StandardCharsets.UTF_8);
        assertFalse(text.contains("hidden"));
        assertTrue(text, text.matches("(?s)\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} W shown 42 .*"));
    }

    /**
     * Files configured from properties roll over by size in bytes, not characters, and keep at most the maximum
     * count.
     *
     * @throws Exception if the files cannot be read
     */
    @Test
    public void filesRollOverBySizeAndCount() throws Exception {

        final File dir = this.tmp.newFolder("logs");
        final Properties props = new Properties();
        props.setProperty("log-to-console", "FALSE");
        props.setProperty("log-to-files", "TRUE");
        props.setProperty("log-file-path", dir.getPath());
        props.setProperty("log-file-size-limit", "100");
        props.setProperty("log-file-count", "3");

        final ObjLogger log = new ObjLogger();
        log.configFromProperties(props);
        for (int i = 0; i < 20; ++i) {
            log.fine("message number ", Integer.valueOf(i), " ", "\u20ac".repeat(14));
        }
        log.finest("console only");
        log.getWriter().stopFiles();

        final String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(3, names.length);
        final StringBuilder all = new StringBuilder();
        for (final String name : names) {
            final File file = new File(dir, name);
            assertTrue(file.length() <= 100);
            all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(all.toString().contains("message number 19 "));
        assertFalse(all.toString().contains("message number 0 "));
        assertFalse(all.toString().contains("console only"));
    }
}
