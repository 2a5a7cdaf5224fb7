package com.quaberen.math.grapher;

import com.quaberen.log.LoggedObject;
import com.quaberen.ui.UIUtilities;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** A tool for graphing functions. */
public class Grapher extends LoggedObject {

    /** Image format - PNG. */
    private static final String PNG = "PNG";

    /** Image format - JPG. */
    private static final String JPEG = "JPEG";

    /** Image format - GIF. */
    private static final String GIF = "GIF";

    /** Image format - BMP. */
    private static final String BMP = "BMP";

    /** Image format - WBMP. */
    private static final String WBMP = "WBMP";

    /** The image. */
    private final transient GraphImage image;

    /**
     * Constructs a new {@code Grapher}.
     *
     * @param xSize The width.
     * @param ySize The height.
     */
    public Grapher(final int xSize, final int ySize) {

        super();

        this.image = new GraphImage(xSize, ySize);
    }

    /**
     * Gets the graph image.
     *
     * @return The graph image.
     */
    public GraphImage getGraphImage() {
        return this.image;
    }

    /**
     * Graphs a set of functions in this image.
     *
     * @param functions The array of functions to graph.
     */
    public void graph(final IGraphable... functions) {

        this.image.graph(functions);
    }

    /**
     * Writes the image to a file.
     *
     * @param file The file.
     * @throws IOException If the file cannot be written.
     */
    public void export(final File file) throws IOException {

        final String fname = file.getName();
        final int pos = fname.lastIndexOf('.');

        String format;
        File target;

        // With no extension, JPEG is used and ".jpg" is appended. An unknown extension is treated
        // the same way, so "plot.tif" becomes "plot.tif.jpg".
        if (pos == -1) {
            format = JPEG;
            // A bare file name has a null parent, which File resolves against the current
            // directory.
            target = new File(file.getParent(), file.getName() + ".jpg");
        } else {
            // Upper-cased so that the extension match ignores case. Both "jpg" and "jpeg" select
            // JPEG.
            final String ext = fname.substring(pos + 1).toUpperCase();

            if ("JPG".equals(ext) || JPEG.equals(ext)) {
                format = JPEG;
                target = file;
            } else if (PNG.equals(ext)) {
                format = PNG;
                target = file;
            } else if (GIF.equals(ext)) {
                format = GIF;
                target = file;
            } else if (BMP.equals(ext)) {
                format = BMP;
                target = file;
            } else if (WBMP.equals(ext)) {
                format = WBMP;
                target = file;
            } else {
                format = JPEG;
                target = new File(file.getParent(), file.getName() + ".jpg");
            }
        }

        // Before graph is called, the TYPE_INT_RGB image is all black.
        if (!ImageIO.write(this.image.getImage(), format, target)) {
            throw new IOException("No image writer can write this image as " + format);
        }
    }

    /**
     * Renders this graph in a new JFrame.
     *
     * @param title The frame title.
     */
    public void showInFrame(final String title) {

        // The frame is built later on the event dispatch thread, as Swing requires. This method
        // returns at once.
        final Runnable runner = new FrameBuilder(this, title);
        SwingUtilities.invokeLater(runner);
    }

    /** FrameBuilder. */
    private static class FrameBuilder implements Runnable {

        /** The frame title. */
        private final String frameTitle;

        /** The grapher. */
        private final Grapher grapher;

        /**
         * Constructs a new {@code FrameBuilder}.
         *
         * @param grapherToShow The grapher to show.
         * @param title         The title for the frame.
         */
        protected FrameBuilder(final Grapher grapherToShow, final String title) {

            super();

            this.grapher = grapherToShow;
            this.frameTitle = title;
        }

        /** {@inheritDoc} */
        @Override
        public void run() {

            final JFrame frame = new JFrame(this.frameTitle);
            // Closing the window disposes only this frame and does not exit the JVM.
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            final JLabel label = new JLabel(new ImageIcon(grapher.getGraphImage().getImage()));

            frame.setContentPane(label);
            UIUtilities.packAndCenter(frame);
        }
    }

}
