package com.quaberen.media.movie;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A JMF data source that supplies a list of image files as the frames of a video, reading each file only when its
 * frame is read.
 */

public class ImageDataSource extends BufferedImageDataSource {

    /** The names of the source image files. */
    private final List<String> files;

    /**
     * Constructs a new {@code ImageDataSource}.
     *
     * @param theWidth  the frame width
     * @param theHeight the frame height
     * @param theFps    the frames per second
     * @param theFiles  the names of the source image files, in frame order
     */

    public ImageDataSource(final int theWidth, final int theHeight, final int theFps, final List<String> theFiles) {

        super(theWidth, theHeight, theFps, Collections.<BufferedImage>emptyList());

        this.files = theFiles;
    }

    /**
     * Gets the number of frames.
     *
     * @return the number of files
     */

    @Override
    protected int getNumFrames() {

        return this.files.size();
    }

    /**
     * Reads the image of a frame from its file.
     *
     * @param theIndex the frame index
     * @return the image
     * @throws IOException if the file cannot be read as an image
     */

    @Override
    protected BufferedImage getFrame(final int theIndex) throws IOException {

        final File file = new File(this.files.get(theIndex));
        final BufferedImage image = ImageIO.read(file);

        if (image == null) {
            throw new IOException("Not a readable image: " + file);
        }

        return image;
    }
}
