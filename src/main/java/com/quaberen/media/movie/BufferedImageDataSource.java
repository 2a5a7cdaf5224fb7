package com.quaberen.media.movie;

import com.quaberen.log.ObjLogger;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.util.List;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.Time;
import javax.media.format.RGBFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullBufferDataSource;
import javax.media.protocol.PullBufferStream;
import javax.media.protocol.SourceStream;

/**
 * A JMF data source that supplies a list of in-memory images as the frames of a video, one frame per read, each drawn
 * into an image of the frame size.
 */

public class BufferedImageDataSource extends PullBufferDataSource {

    /** A logging object. */
    private static final ObjLogger LOG = new ObjLogger();

    /** The bits in a pixel of a frame. */
    private static final int BITS_PER_PIXEL = 32;

    /** The mask of the red bits in a pixel of a frame. */
    private static final int RED_MASK = 0xFF0000;

    /** The mask of the green bits in a pixel of a frame. */
    private static final int GREEN_MASK = 0x00FF00;

    /** The mask of the blue bits in a pixel of a frame. */
    private static final int BLUE_MASK = 0x0000FF;

    /** The number of nanoseconds in a second. */
    private static final long NANOS_PER_SEC = 1000000000L;

    /** The frame width. */
    private final int width;

    /** The frame height. */
    private final int height;

    /** The frames per second. */
    private final int fps;

    /** The source images. */
    private final List<BufferedImage> images;

    /** The single stream of frames. */
    private final FrameStream[] streams;

    /**
     * Constructs a new {@code BufferedImageDataSource}.
     *
     * @param theWidth  the frame width
     * @param theHeight the frame height
     * @param theFps    the frames per second
     * @param theImages the source images, in frame order
     */

    public BufferedImageDataSource(final int theWidth, final int theHeight, final int theFps,
            final List<BufferedImage> theImages) {

        super();

        this.width = theWidth;
        this.height = theHeight;
        this.fps = theFps;
        this.images = theImages;
        this.streams = new FrameStream[] {new FrameStream()};
    }

    /**
     * Gets the number of frames.
     *
     * @return the number of frames
     */

    protected int getNumFrames() {

        return this.images.size();
    }

    /**
     * Gets the image of a frame.
     *
     * @param theIndex the frame index
     * @return the image
     * @throws IOException if the image cannot be had
     */

    protected BufferedImage getFrame(final int theIndex) throws IOException {

        return this.images.get(theIndex);
    }

    /**
     * Gets the content type, which is raw since the stream supplies frames directly.
     *
     * @return the content type
     */

    @Override
    public String getContentType() {

        return ContentDescriptor.RAW;
    }

    /**
     * Connects the data source (no action).
     */

    @Override
    public void connect() {

        // No action
    }

    /**
     * Disconnects the data source (no action).
     */

    @Override
    public void disconnect() {

        // No action
    }

    /**
     * Starts the data source (no action).
     */

    @Override
    public void start() {

        // No action
    }

    /**
     * Stops the data source (no action).
     */

    @Override
    public void stop() {

        // No action
    }

    /**
     * Gets the streams of the data source.
     *
     * @return the one stream of frames
     */

    @Override
    public PullBufferStream[] getStreams() {

        return this.streams.clone();
    }

    /**
     * Gets the duration of the data source.
     *
     * @return an unknown duration
     */

    @Override
    public Time getDuration() {

        return DURATION_UNKNOWN;
    }

    /**
     * Gets the controls of the data source.
     *
     * @return no controls
     */

    @Override
    public Object[] getControls() {

        return new Object[0];
    }

    /**
     * Gets a control of the data source.
     *
     * @param theType the control type
     * @return {@code null}, since there are no controls
     */

    @Override
    public Object getControl(final String theType) {

        return null;
    }

    /**
     * The stream that reads one frame of the images per read, then the end of media.
     */

    private final class FrameStream implements PullBufferStream {

        /** The format of the frames: 32-bit RGB pixels in an int array. */
        private final RGBFormat format;

        /** The index of the next frame to read. */
        private int next;

        /**
         * Constructs a new {@code FrameStream}.
         */

        FrameStream() {

            this.format = new RGBFormat(new Dimension(BufferedImageDataSource.this.width,
                    BufferedImageDataSource.this.height), BufferedImageDataSource.this.width
                    * BufferedImageDataSource.this.height, Format.intArray, BufferedImageDataSource.this.fps,
                    BITS_PER_PIXEL, RED_MASK, GREEN_MASK, BLUE_MASK);
        }

        /**
         * Tests whether a read will block.
         *
         * @return false, since the frames are at hand
         */

        @Override
        public boolean willReadBlock() {

            return false;
        }

        /**
         * Reads the next frame into the buffer, or marks the end of media when all frames have been read or a frame's
         * image cannot be had.
         *
         * @param theBuffer the buffer to fill
         */

        @Override
        public void read(final Buffer theBuffer) {

            BufferedImage image = null;
            if (this.next < getNumFrames()) {
                try {
                    image = getFrame(this.next);
                } catch (final IOException ex) {
                    // JMF stalls on an exception from read, so the movie ends before the frame instead.
                    LOG.warning("Cannot read frame ", Integer.toString(this.next), ", ending the movie there", ex);
                    this.next = getNumFrames();
                }
            }

            if (image == null) {
                theBuffer.setEOM(true);
                theBuffer.setOffset(0);
                theBuffer.setLength(0);
            } else {
                final BufferedImage frame = new BufferedImage(BufferedImageDataSource.this.width,
                        BufferedImageDataSource.this.height, BufferedImage.TYPE_INT_RGB);
                frame.getGraphics().drawImage(image, 0, 0, null);

                final int[] data = ((DataBufferInt) frame.getRaster().getDataBuffer()).getData();
                theBuffer.setData(data);
                theBuffer.setOffset(0);
                theBuffer.setLength(data.length);
                theBuffer.setFormat(this.format);
                theBuffer.setSequenceNumber(this.next);
                theBuffer.setTimeStamp(this.next * NANOS_PER_SEC / BufferedImageDataSource.this.fps);
                theBuffer.setFlags(theBuffer.getFlags() | Buffer.FLAG_KEY_FRAME);
                ++this.next;
            }
        }

        /**
         * Gets the format of the frames.
         *
         * @return the format
         */

        @Override
        public Format getFormat() {

            return this.format;
        }

        /**
         * Gets the content descriptor of the stream.
         *
         * @return the raw content descriptor
         */

        @Override
        public ContentDescriptor getContentDescriptor() {

            return new ContentDescriptor(ContentDescriptor.RAW);
        }

        /**
         * Gets the content length of the stream.
         *
         * @return an unknown length
         */

        @Override
        public long getContentLength() {

            return SourceStream.LENGTH_UNKNOWN;
        }

        /**
         * Tests whether all frames have been read.
         *
         * @return true once all frames have been read
         */

        @Override
        public boolean endOfStream() {

            return this.next >= getNumFrames();
        }

        /**
         * Gets the controls of the stream.
         *
         * @return no controls
         */

        @Override
        public Object[] getControls() {

            return new Object[0];
        }

        /**
         * Gets a control of the stream.
         *
         * @param theType the control type
         * @return {@code null}, since there are no controls
         */

        @Override
        public Object getControl(final String theType) {

            return null;
        }
    }
}
