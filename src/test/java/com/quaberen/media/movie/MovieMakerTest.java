package com.quaberen.media.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Makes QuickTime movies from in-memory images and from image files (JMF needs a display, so these run under Xvfb).
 */
public class MovieMakerTest {

    /** A scratch folder for frames and movies. */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Skips the tests where there is no display.
     */
    @Before
    public void needDisplay() {

        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    /**
     * Three in-memory images of another size become a three-frame movie of the frame size.
     *
     * @throws Exception on failure
     */
    @Test
    public void moviesFromImages() throws Exception {

        final List<BufferedImage> images = new ArrayList<>();
        for (final Color color : new Color[] {Color.RED, Color.GREEN, Color.BLUE}) {
            images.add(frame(color, 50, 30));
        }
        final File out = new File(this.tmp.getRoot(), "images.mov");

        assertTrue(new MovieMaker().makeMovieFromImages(64, 48, 10, images,
                MovieMaker.createMediaLocator(out.getPath())));
        assertMovie(out, 3, 64, 48);
    }

    /**
     * Image files become one frame each; and the movie ends at a file that is no image.
     *
     * @throws Exception on failure
     */
    @Test
    public void moviesFromFiles() throws Exception {

        final List<String> files = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            final File png = new File(this.tmp.getRoot(), "frame_" + i + ".png");
            ImageIO.write(frame(new Color(i * 60, 0, 0), 80, 60), "png", png);
            files.add(png.getPath());
        }
        final MovieMaker maker = new MovieMaker();
        final File out = new File(this.tmp.getRoot(), "files.mov");

        assertTrue(maker.makeMovieFromFiles(80, 60, 24, files, MovieMaker.createMediaLocator(out.getPath())));
        assertMovie(out, 4, 80, 60);

        files.add(2, this.tmp.newFile("not-an-image.png").getPath());
        assertTrue(maker.makeMovieFromFiles(80, 60, 24, files, MovieMaker.createMediaLocator(out.getPath())));
        assertMovie(out, 2, 80, 60);
    }

    /**
     * Makes an image of one colour.
     *
     * @param theColor  the colour
     * @param theWidth  the width
     * @param theHeight the height
     * @return the image
     */
    private static BufferedImage frame(final Color theColor, final int theWidth, final int theHeight) {

        final BufferedImage image = new BufferedImage(theWidth, theHeight, BufferedImage.TYPE_INT_RGB);
        final Graphics grx = image.getGraphics();
        grx.setColor(theColor);
        grx.fillRect(0, 0, theWidth, theHeight);

        return image;
    }

    /**
     * Checks that a file is a QuickTime movie with the given frame count and frame size, read from its sample table.
     *
     * @param theFile   the movie file
     * @param theFrames the expected frame count
     * @param theWidth  the expected width
     * @param theHeight the expected height
     * @throws Exception on failure
     */
    private static void assertMovie(final File theFile, final int theFrames, final int theWidth, final int theHeight)
            throws Exception {

        final ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(theFile.toPath()));
        final ByteBuffer stsd = atom(file, "moov", "trak", "mdia", "minf", "stbl", "stsd");
        final ByteBuffer stsz = atom(file, "moov", "trak", "mdia", "minf", "stbl", "stsz");

        assertEquals(theWidth, stsd.getShort(40));
        assertEquals(theHeight, stsd.getShort(42));
        assertEquals(theFrames, stsz.getInt(8));
    }

    /**
     * Finds the contents of a nested atom by the types on its path.
     *
     * @param theData the data holding the outermost atom
     * @param thePath the atom types, outermost first
     * @return the contents of the innermost atom
     */
    private static ByteBuffer atom(final ByteBuffer theData, final String... thePath) {

        ByteBuffer cur = theData.duplicate();
        for (final String type : thePath) {
            ByteBuffer found = null;
            while (found == null) {
                final int start = cur.position();
                final int size = cur.getInt();
                final byte[] name = new byte[4];
                cur.get(name);
                if (type.equals(new String(name, StandardCharsets.US_ASCII))) {
                    found = cur.slice();
                    found.limit(size - 8);
                }
                cur.position(start + size);
            }
            cur = found;
        }

        return cur;
    }
}
