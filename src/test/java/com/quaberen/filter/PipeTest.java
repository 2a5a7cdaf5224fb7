/*
 * Checks a directory-backed Pipe: string, byte, time series, point set array, trajectory list and
 * image array items are saved through an executor, and a fresh Pipe over the same directory loads
 * them back for comparison. Further tests cover subsequence listing of repeated times, a point set
 * array built without dimensions, rejecting trajectory and time series files whose first part is
 * malformed, and the Base-64 filters reading and adding items. Each test works in its own folder
 * under the temporary rule, so no files carry over between tests.
 */
package com.quaberen.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaberen.filter.filters.FromBase64;
import com.quaberen.filter.filters.ToBase64;
import com.quaberen.filter.items.ByteArrayPipeItem;
import com.quaberen.filter.items.ImageArrayPipeItem;
import com.quaberen.filter.items.ImagePoint;
import com.quaberen.filter.items.PointSetArrayPipeItem;
import com.quaberen.filter.items.StringPipeItem;
import com.quaberen.filter.items.TimeSeriesPipeItem;
import com.quaberen.filter.items.Trajectory;
import com.quaberen.filter.items.TrajectoryListPipeItem;
import com.quaberen.type.DateTime;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the pipe with each item type, and the Base-64 filters on a pipe.
 */
public class PipeTest {

    /** A scratch directory. */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each item type saved by the pipe loads back equal, under keys and names that need URL encoding.
     *
     * @throws Exception on failure
     */
    @Test
    public void eachItemSavedAndLoadedBack() throws Exception {

        // A new folder keeps the later load from seeing anything but what this test saves.
        final File dir = this.tmp.newFolder("pipe");
        final Pipe pipe = new Pipe(dir);

        final StringPipeItem str = new StringPipeItem("some text", "A label", pipe);
        // Single quotes in the data must come back unchanged after save and load.
        str.setData("a 'quoted' text");
        pipe.add(str);

        final ByteArrayPipeItem bytes = new ByteArrayPipeItem("bytes", "Bytes", pipe);
        // The -1 checks that a byte outside 0..127 round-trips with its sign.
        bytes.setData(new byte[] {0, 7, -1});
        pipe.add(bytes);

        final TimeSeriesPipeItem series = new TimeSeriesPipeItem("series", "Series", pipe);
        final DateTime first = new DateTime(1614834367000L);
        final DateTime second = new DateTime(1641092645000L);
        series.addTimePoint(first);
        series.addTimePoint(second);
        // The subsequence is created by name first and then given only the later time, so the
        // loaded one should list just that time.
        series.createSubsequence("late ones");
        series.addToSubsequence("late ones", second);
        pipe.add(series);

        // A 2 by 1 grid; only cell (1, 0) gets a point, so cell (0, 0) should load back with no
        // points.
        final PointSetArrayPipeItem points = new PointSetArrayPipeItem("points", "Points", pipe, 2, 1);
        points.addPoint(1, 0, new ImagePoint(3, 4, 5, 6, 7, 8));
        pipe.add(points);

        final TrajectoryListPipeItem trajs = new TrajectoryListPipeItem("trajs", "Trajectories", pipe);
        final Trajectory traj = new Trajectory();
        // The time 2 and the y position 20 are read back after loading.
        traj.addPoint(2, 1, new ImagePoint(10, 20, 1, 2, 0, 0));
        trajs.addTrajectory(traj);
        pipe.add(trajs);

        // The 3 by 2 image size matches the BufferedImage below, and 2 by 1 is the grid in which
        // it is placed at (1, 0).
        final ImageArrayPipeItem images = new ImageArrayPipeItem("images", "Images", pipe, 3, 2, "x", "y", 2, 1,
                ImageArrayPipeItem.FORMAT_PNG);
        final BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        // Sets the bottom-right pixel of the 3 by 2 image, read back after loading.
        img.setRGB(2, 1, 0x123456);
        images.setImage(1, 0, img);
        pipe.add(images);

        // An executor on an empty tree with no panel is enough for saving.
        assertTrue(pipe.save(new FilterTreeExecutor(new FilterTree(), null)));
        // The trajectory list is written in a subdirectory named by its key, as the key plus
        // "_TrajectoryList.xml".
        assertTrue(new File(dir, "trajs/trajs_TrajectoryList.xml").exists());
        assertTrue(pipe.isPersisted());

        final Pipe loaded = new Pipe(dir);
        assertTrue(loaded.load());
        // Items were added in a different order; the loaded keys come back in ascending string
        // order, with "some text" between "series" and "trajs".
        assertArrayEquals(new String[] {"bytes", "images", "points", "series", "some text", "trajs"},
                loaded.itemKeys());

        final StringPipeItem str2 = (StringPipeItem) loaded.get("some text");
        assertEquals("A label", str2.getLabel());
        assertEquals("a 'quoted' text", str2.getData());
        assertArrayEquals(new byte[] {0, 7, -1}, ((ByteArrayPipeItem) loaded.get("bytes")).getData());

        final TimeSeriesPipeItem series2 = (TimeSeriesPipeItem) loaded.get("series");
        assertArrayEquals(new DateTime[] {first, second}, series2.getTimePoints());
        assertArrayEquals(new DateTime[] {second}, series2.getSubsequenceTimes("late ones"));

        final PointSetArrayPipeItem points2 = (PointSetArrayPipeItem) loaded.get("points");
        assertEquals(0, points2.getNumPoints(0, 0));
        final ImagePoint pt = points2.getPoint(1, 0, 0);
        assertArrayEquals(new int[] {3, 4, 5, 6, 7, 8}, new int[] {pt.getXPos(), pt.getYPos(), pt.getXVel(),
            pt.getYVel(), pt.getXAmbientVel(), pt.getYAmbientVel()});

        final Trajectory traj2 = ((TrajectoryListPipeItem) loaded.get("trajs")).getTrajectory(0);
        assertEquals(2, traj2.getTimePoint(0));
        assertEquals(20, traj2.getPoint(0).getYPos());

        final ImageArrayPipeItem images2 = (ImageArrayPipeItem) loaded.get("images");
        assertEquals("x", images2.getXLabel());
        // For an opaque RGB image getRGB sets the alpha byte to 0xFF, so the mask keeps only the
        // colour: 0xFF123456 becomes 0x123456.
        assertEquals(0x123456, images2.getImage(1, 0).getRGB(2, 1) & 0xFFFFFF);
    }

    /**
     * A time held twice in the series is listed once in a subsequence, with the later times after it.
     */
    @Test
    public void repeatedTimeListedOnceInSubsequence() {

        final TimeSeriesPipeItem series = new TimeSeriesPipeItem("series", "Series", new Pipe(this.tmp.getRoot()));
        final DateTime first = new DateTime(1614834367000L);
        final DateTime second = new DateTime(1641092645000L);
        series.addTimePoint(first);
        // The first time is added twice, yet the subsequence is expected to hold it once, followed
        // by the later time.
        series.addTimePoint(first);
        series.addTimePoint(second);
        series.createSubsequence("all");
        series.addToSubsequence("all", first);
        series.addToSubsequence("all", second);

        assertArrayEquals(new DateTime[] {first, second}, series.getSubsequenceTimes("all"));
    }

    /**
     * A point set array made without dimensions saves, and loads back empty.
     *
     * @throws Exception on failure
     */
    @Test
    public void pointSetArrayWithoutDimensionsSaves() throws Exception {

        final Pipe pipe = new Pipe(this.tmp.newFolder("grid"));
        final FilterTreeExecutor executor = new FilterTreeExecutor(new FilterTree(), null);
        // Built without grid sizes, the item still saves, and the loaded copy has a Y size of 0.
        assertTrue(new PointSetArrayPipeItem("points", "Points", pipe).save(executor, 0, 100));

        final PointSetArrayPipeItem loaded = new PointSetArrayPipeItem("points", "Points", pipe);
        assertTrue(loaded.load());
        assertEquals(0, loaded.getYSize());
    }

    /**
     * A trajectory list or time series file whose first part is bad fails to load, even when a later part is good.
     *
     * @throws Exception on failure
     */
    @Test
    public void fileWithBadFirstPartFailsToLoad() throws Exception {

        final Pipe pipe = new Pipe(this.tmp.newFolder("bad"));
        final TrajectoryListPipeItem trajs = new TrajectoryListPipeItem("trajs", "Trajectories", pipe);
        // The first trajectory's point has only a time and no coordinates; the second trajectory
        // is complete, yet the whole load must fail.
        assertTrue(Pipe.writeFile(trajs.getFiles()[0].getFile(), ("<trajectory-list><trajectory><point time='1'/>"
                + "</trajectory><trajectory><point time='1' plane='0' x='1' y='2' x-vel='0' y-vel='0' "
                + "x-ambient-vel='0' y-ambient-vel='0'/></trajectory></trajectory-list>").getBytes()));
        assertFalse(trajs.load());

        final TimeSeriesPipeItem series = new TimeSeriesPipeItem("series", "Series", pipe);
        // The attribute value is the DateTime's string form, as the series file holds it.
        final String time = "<time value='" + new DateTime(1614834367000L) + "'/>";
        // The first subsequence has no name attribute while the second is named 'b'; the load must
        // fail on the first.
        assertTrue(Pipe.writeFile(series.getFiles()[0].getFile(), ("<time-series>" + time + "<subsequence>" + time
                + "</subsequence><subsequence name='b'>" + time + "</subsequence></time-series>").getBytes()));
        assertFalse(series.load());
    }

    /**
     * FromBase64 and ToBase64 each read the item under their input key and add one under their output key; a missing
     * or unjoined input is a FilterException.
     *
     * @throws Exception on failure
     */
    @Test
    public void base64FiltersRunOnTheirInputs() throws Exception {

        final Pipe pipe = new Pipe(this.tmp.newFolder("b64"));
        final StringPipeItem text = new StringPipeItem("text", "Text", pipe);
        // Four Base-64 characters with one pad decode to two bytes, 0x48 and 0x69, as asserted
        // below.
        text.setData("SGk=");
        pipe.add(text);

        final FromBase64 from = new FromBase64();
        from.getInputFormat(0).setKey("text");
        // No output key is set, so FromBase64 adds its result under its own key, "binary".
        from.filter(null, pipe);
        assertArrayEquals(new byte[] {0x48, 0x69}, ((ByteArrayPipeItem) pipe.get("binary")).getData());

        final ToBase64 to = new ToBase64();
        to.getInputFormat(0).setKey("binary");
        to.filter(null, pipe);
        // ToBase64 encodes the bytes back to the same four characters under its key "base-64".
        assertEquals("SGk=", ((StringPipeItem) pipe.get("base-64")).getData());

        // Pointing ToBase64 at the string item instead of a byte item must throw.
        to.getInputFormat(0).setKey("text");
        assertFilterFails(to, pipe);
        // A new FromBase64 has no input key set, so it is unjoined and must throw.
        assertFilterFails(new FromBase64(), pipe);
    }

    /**
     * Asserts that a filter run on a pipe throws a FilterException.
     *
     * @param theFilter the filter
     * @param thePipe   the pipe
     */
    private static void assertFilterFails(final AbstractFilter theFilter, final Pipe thePipe) {

        // The AssertionError from fail is not a FilterException, so it escapes the catch and fails
        // the test when no exception is thrown.
        try {
            theFilter.filter(null, thePipe);
            fail("Expected a FilterException");
        } catch (final FilterException ex) {
            // The message must name the filter that failed.
            assertTrue(ex.getMessage().contains(theFilter.getName()));
        }
    }
}
