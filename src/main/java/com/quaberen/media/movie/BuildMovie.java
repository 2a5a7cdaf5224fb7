/*
 * Reads numbered PNG frames from disk in order, stopping at the first missing or unreadable one,
 * and passes them to MovieMaker to encode a single movie file. Every frame is held in memory
 * before encoding begins.
 */
package com.quaberen.media.movie;

import com.quaberen.log.LoggedObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.MediaLocator;

/**
 * A test program for {@link MovieMaker}.
 *
 */

public final class BuildMovie extends LoggedObject {

    /**
     * Private constructor to prevent instantiation.
     */

    private BuildMovie() {

        super();
    }

    /**
     * Execute the program.
     */

    @SuppressWarnings("nls")
    public static void main(final String... args) {

        final List<BufferedImage> images = new ArrayList(1000);

        for (int i = 1; i < 999999; ++i) {

            if (i % 100 == 1) {

                // Logs a progress marker once per 100 frames, at i = 1, 101, 201 and so on.
                LOG.finest(".");
            }

            // Builds a zero-padded name from i, so for i = 123 the digits appended are 0, 1, 2, 3,
            // giving frame_0123.png.
            final String fname =
                    new StringBuilder("/imp/frames/frame_")
                            .append(Integer.toString(i / 1000)).append(
                                    Integer.toString(i / 100 % 10)).append(
                                    Integer.toString(i / 10 % 10)).append(
                                    Integer.toString(i % 10)).append(".png")
                            .toString();

            final File file = new File(fname);

            // Loading ends at the first gap in the numbering.
            if (file.exists()) {

                final BufferedImage image;
                try {
                    image = ImageIO.read(file);
                } catch (final IOException ex) {
                    LOG.warning("Exception reading file ",
                            file.getAbsolutePath(), ex);

                    // A read failure ends loading, but frames already read are still encoded.
                    break;
                }

                if (image == null) {

                    // ImageIO.read returns null when no reader accepts the file, which is treated
                    // as the end of the sequence.
                    break;
                } else {

                    // Redrawing into a TYPE_INT_RGB image gives every frame the same pixel type,
                    // whatever the PNG's own type was.
                    final BufferedImage copy = new BufferedImage(image
                            .getWidth(), image.getHeight(),
                            BufferedImage.TYPE_INT_RGB);
                    copy.getGraphics().drawImage(image, 0, 0, null);

                    images.add(copy);
                }
            } else {

                break;
            }
        }

        if (images.isEmpty()) {

            LOG.info("No files to process");
        } else {

            LOG.info("Processing ", Integer.toString(images.size()));

            final MovieMaker maker = new MovieMaker();
            final MediaLocator loc = MovieMaker
                    .createMediaLocator("file:/imp/cell_with_adhesion.mov");

            try {
                // A false return means the data sink reported an error, while setup failures
                // arrive as MovieMakingException.
                if (!maker.makeMovieFromImages(1000, 500, 24, images, loc)) {
                    LOG.warning("Failed to write the movie");
                }
            } catch (final MovieMakingException e) {

                LOG.warning("Exception building movie", e);
            }
        }
    }
}
