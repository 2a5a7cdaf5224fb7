package com.quaberen.server.ui;

import com.quaberen.log.LoggedObject;
import com.quaberen.util.ResourceLoader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * A set of progress indicator animation frames.
 */
public final class ProgressIcons extends LoggedObject {

    /** Size of an encoded frame. */
    private static final int BLOCK = 30;

    /** The animation frames archive. */
    private static final String FILENAME = "ProgressFrames.png";

    /** The size of the animation (30x30). */
    private final transient Dimension size;

    /** The animation frames. */
    private final transient BufferedImage[] images;

    /**
     * Constructs a new ProgressIcons instance.
     */
    public ProgressIcons() {

        super();

        final BufferedImage img = ResourceLoader.getImage(ProgressIcons.class,
                FILENAME);

        if (img != null) {
            this.size = new Dimension(BLOCK, BLOCK);

            // Integer division drops partial blocks at the right and bottom edges. For example, a
            // 100x65 image gives 3 across and 2 down, so 6 frames.
            final int across = img.getWidth() / BLOCK;
            final int down = img.getHeight() / BLOCK;
            final int count = across * down;
            this.images = new BufferedImage[count];

            int curX = 0;
            int curY = 0;
            int index = 0;

            // Frames are cut in row-major order: left to right, then the next row.
            for (int i = 0; i < count; ++i) {
                this.images[index] = new BufferedImage(BLOCK, BLOCK, BufferedImage.TYPE_INT_ARGB);

                this.images[index].getGraphics().drawImage(img, 0, 0, BLOCK, BLOCK, curX, curY, curX + BLOCK,
                        curY + BLOCK, null);

                curX += BLOCK;
                // At the end of a row, the cut moves to the start of the next row.
                if (curX >= (BLOCK * across)) {
                    curX = 0;
                    curY += BLOCK;
                }

                ++index;
            }
        } else {
            LOG.warning("Unable to load animation file ", FILENAME);

            // The reported size is 0x0 even though the placeholder image is 1x1, so the panel
            // reserves no space for the icon.
            this.size = new Dimension(0, 0);
            this.images = new BufferedImage[1];
            // BufferedImage requires a positive size, so use a single transparent pixel
            this.images[0] = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
    }

    /**
     * Gets the size of the icons.
     *
     * @return the size
     */
    public Dimension getSize() {

        return this.size;
    }

    /**
     * Gets one of the images in the map.
     *
     * @param index the index
     * @return the image
     */
    public BufferedImage getImage(final int index) {

        // The index wraps around the frame count and must be non-negative; a negative remainder
        // would be out of bounds.
        return this.images[index % this.images.length];
    }
}
