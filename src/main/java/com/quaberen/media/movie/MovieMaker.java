package com.quaberen.media.movie;

import com.quaberen.log.LoggedObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.control.TrackControl;
import javax.media.datasink.DataSinkErrorEvent;
import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.FileTypeDescriptor;

/**
 * Make a movie from various image capture sources.
 *
 */

public class MovieMaker extends LoggedObject implements ControllerListener,
        DataSinkListener {

    /** A synchronization object for the file. */
    private final transient Object waitFileSync = new Object();

    /** A synchronization object. */
    private final transient Object waitSync = new Object();

    /** True when the file has been completed. */
    private transient boolean fileDone = false;

    /** File success flag. */
    private transient boolean fileSuccess = true;

    /** The state transition flag. */
    private transient boolean stateTransOK = true;

    /**
     * Constructs a new <code>MovieMaker</code>.
     */

    public MovieMaker() {

        // One instance listens to both the processor and the data sink, and its flags pass events
        // from those threads to the waiting caller through waitSync and waitFileSync.
        super();
    }

    /**
     * Generates a movie from an in-memory collection of <code>BufferedImage</code> objects.
     * 
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     * @param fps
     *            The frames-per-second.
     * @param inImages
     *            The source images.
     * @param outML
     *            The output media locator.
     * @return True on completion, false if the data sink reported an error.
     * @throws MovieMakingException
     *             If there is a problem making a movie.
     */

    public boolean makeMovieFromImages(final int width, final int height,
            final int fps, final BufferedImage[] inImages,
            final MediaLocator outML) throws MovieMakingException {

        // Copies the array into a list so the list overload does all the work.
        final List<BufferedImage> list = new ArrayList(inImages.length);
        list.addAll(Arrays.asList(inImages));

        return makeMovieFromImages(width, height, fps, list, outML);
    }

    /**
     * Generates a movie from an in-memory collection of <code>BufferedImage</code> objects.
     * 
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     * @param fps
     *            The frames-per-second.
     * @param inImages
     *            The source images.
     * @param outML
     *            The output media locator.
     * @return True on completion, false if the data sink reported an error.
     * @throws MovieMakingException
     *             If there is a problem making a movie.
     */

    public boolean makeMovieFromImages(final int width, final int height,
            final int fps, final List<BufferedImage> inImages,
            final MediaLocator outML) throws MovieMakingException {

        // Create the data source
        final BufferedImageDataSource dataSource = new BufferedImageDataSource(
                width, height, fps, inImages);

        Processor proc;
        final boolean done;

        try {
            // Any failure to build a processor, checked or not, is wrapped so callers see only
            // MovieMakingException.
            proc = Manager.createProcessor(dataSource);
        } catch (final Exception e) {
            throw new MovieMakingException(
                    "Cannot create a processor from the data source.", e);
        }

        // Set ourselves as the listener
        proc.addControllerListener(this);

        // Put the processor into the configured state
        stateTransOK = true;
        proc.configure();
        // configure() returns at once; this blocks until a ConfigureCompleteEvent arrives or a
        // ResourceUnavailableEvent clears stateTransOK.
        if (!waitForState(proc, Processor.Configured)) {
            throw release(proc, null, new MovieMakingException("Failed to configure the processor."));
        }

        // The output container has to be set while Configured and before realize, because the
        // formats a track offers depend on it.
        proc.setContentDescriptor(new ContentDescriptor(
                FileTypeDescriptor.QUICKTIME));

        // Only the first track is used; if the processor reports no tracks, the index below throws
        // ArrayIndexOutOfBoundsException.
        final TrackControl[] tcs = proc.getTrackControls();

        // We should have only one track, set it's format to that of the mux
        final Format fmt[] = tcs[0].getSupportedFormats();
        if ((fmt != null) && (fmt.length > 0)) {

            // Takes the first format the QuickTime mux offers for the track.
            tcs[0].setFormat(fmt[0]);

            // Put the processor into the realized state
            proc.realize();
            if (!waitForState(proc, Processor.Realized)) {
                throw release(proc, null, new MovieMakingException("Failed to realize the processor."));
            }

            // The sink can only be built from the output of a realized processor.
            DataSink dsink = createDataSink(proc, outML);
            if (dsink == null) {
                throw release(proc, null, new MovieMakingException(
                        "Failed to create a DataSink for the given output MediaLocator: "
                                + outML));
            }
            dsink.addDataSinkListener(this);
            // Reset before starting, because an end-of-stream event can arrive as soon as the sink
            // starts and must not be missed.
            fileDone = false;
            fileSuccess = true;

            // OK, we can now start the actual transcoding.
            try {

                proc.start();
                dsink.start();
            } catch (final IOException e) {

                throw release(proc, dsink, new MovieMakingException("IO error during processing", e));
            }

            // Wait for EndOfStream event.
            done = waitForFileDone();

            // Cleanup.
            try {

                // Closed only after the sink reports end of stream or an error.
                dsink.close();
            } catch (final Exception e) {

                LOG.warning("Exception closing data sink", e);
            }

            // Detaching stops later events from this processor from changing the shared flags.
            proc.removeControllerListener(this);
        } else {

            // Reached when the track offers no formats at all.
            throw new MovieMakingException(
                    "The mux does not support the input format: "
                            + tcs[0].getFormat());
        }

        return done;
    }

    /**
     * Generates a movie from a list of source images.
     * 
     * @param width
     *            The frame width.
     * @param height
     *            The frame height.
     * @param fps
     *            The frames-per-second.
     * @param inFiles
     *            The source images.
     * @param outML
     *            The output media locator.
     * @return True on completion, false if the data sink reported an error.
     * @throws MovieMakingException
     *             If there is a problem making a movie.
     */

    public boolean makeMovieFromFiles(final int width, final int height, final int fps,
            final List<String> inFiles, final MediaLocator outML)
            throws MovieMakingException {

        // Create the data source
        final ImageDataSource dataSource = new ImageDataSource(width, height,
                fps, inFiles);

        // Same steps as the list overload of makeMovieFromImages, but the frames come from files;
        // changes to one sequence apply to both.
        Processor proc;
        final boolean done;

        try {
            proc = Manager.createProcessor(dataSource);
        } catch (final Exception e) {
            throw new MovieMakingException(
                    "Cannot create a processor from the data source.", e);
        }

        // Set ourselves as the listener
        proc.addControllerListener(this);

        // Put the processor into the configured state
        stateTransOK = true;
        proc.configure();
        if (!waitForState(proc, Processor.Configured)) {
            throw release(proc, null, new MovieMakingException("Failed to configure the processor."));
        }

        proc.setContentDescriptor(new ContentDescriptor(
                FileTypeDescriptor.QUICKTIME));

        final TrackControl[] tcs = proc.getTrackControls();

        // We should have only one track, set it's format to that of the mux
        final Format fmt[] = tcs[0].getSupportedFormats();
        if ((fmt != null) && (fmt.length > 0)) {

            tcs[0].setFormat(fmt[0]);

            // Put the processor into the realized state
            proc.realize();
            if (!waitForState(proc, Processor.Realized)) {
                throw release(proc, null, new MovieMakingException("Failed to realize the processor."));
            }

            DataSink dsink = createDataSink(proc, outML);
            if (dsink == null) {
                throw release(proc, null, new MovieMakingException(
                        "Failed to create a DataSink for the given output MediaLocator: "
                                + outML));
            }
            dsink.addDataSinkListener(this);
            fileDone = false;
            fileSuccess = true;

            // OK, we can now start the actual transcoding.
            try {

                proc.start();
                dsink.start();
            } catch (final IOException e) {

                throw release(proc, dsink, new MovieMakingException("IO error during processing", e));
            }

            // Wait for EndOfStream event.
            done = waitForFileDone();

            // Cleanup.
            try {

                dsink.close();
            } catch (final Exception e) {

                LOG.warning("Exception closing data sink", e);
            }

            proc.removeControllerListener(this);
        } else {

            throw new MovieMakingException(
                    "The mux does not support the input format: "
                            + tcs[0].getFormat());
        }

        return done;
    }

    /**
     * Creates and opens the data sink.
     *
     * @param proc The processor.
     * @param outML The output media locator.
     * @return The data sink, or <code>null</code> if it could not be created.
     */

    public static DataSink createDataSink(final Processor proc,
            final MediaLocator outML) {
        DataSink sink;

        // A processor has an output data source only once it is realized.
        final DataSource src = proc.getDataOutput();
        if (src == null) {

            LOG.warning("The processor does not have an output DataSource");
            sink = null;
        } else {

            try {

                final DataSink temp = Manager.createDataSink(src, outML);
                // The sink is returned already open; any failure is logged and null is returned,
                // which both callers treat as an error.
                temp.open();
                sink = temp;
            } catch (final Exception e) {

                LOG.warning("Cannot create the DataSink", e);
                sink = null;
            }
        }

        return sink;
    }

    /**
     * Detaches from and closes the processor and the data sink before a failure is thrown.
     *
     * @param proc The processor.
     * @param dsink The data sink, or <code>null</code> if none was made.
     * @param e The failure to throw.
     * @return The failure, for the caller to throw.
     */

    private MovieMakingException release(final Processor proc,
            final DataSink dsink, final MovieMakingException e) {
        proc.removeControllerListener(this);
        proc.stop();
        if (dsink != null) {
            dsink.removeDataSinkListener(this);
            dsink.close();
        }
        proc.close();
        return e;
    }

    /**
     * Wait until the processor is in the given state.
     * 
     * @param proc
     *            The processor.
     * @param state
     *            The state to transition to.
     * @return True if the wait was a success, false otherwise.
     */

    public boolean waitForState(final Processor proc, final int state) {
        synchronized (waitSync) {

            try {

                // JMF state constants increase in order, so this waits until the processor reaches
                // at least the target state; the loop also covers spurious wakeups and events for
                // earlier states.
                while ((proc.getState() < state) && stateTransOK) {

                    waitSync.wait();
                }
            } catch (final Exception e) {
                // An interrupt ends the wait early, and false is returned because the state was not
                // reached.
                LOG.warning("Exception while waiting for state", e);
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                return false;
            }
        }

        return stateTransOK;
    }

    /**
     * Called from the processor on updates.
     * 
     * @param evt
     *            The controller event.
     */

    public void controllerUpdate(final ControllerEvent evt) {

        // Any completion event wakes the waiters, which then recheck the processor state
        // themselves.
        if ((evt instanceof ConfigureCompleteEvent)
                || (evt instanceof RealizeCompleteEvent)
                || (evt instanceof PrefetchCompleteEvent)) {

            synchronized (waitSync) {

                stateTransOK = true;
                waitSync.notifyAll();
            }
        } else if (evt instanceof ResourceUnavailableEvent) {

            // A resource failure ends every pending waitForState with false.
            synchronized (waitSync) {

                stateTransOK = false;
                waitSync.notifyAll();
            }
        } else if (evt instanceof EndOfMediaEvent) {

            // End of media only stops and closes the processor; completion of the file is
            // signalled separately by the sink's EndOfStreamEvent.
            evt.getSourceController().stop();
            evt.getSourceController().close();
        }
    }

    /**
     * Wait for the file to be completed.
     * 
     * @return True if the wait was successful, false otherwise.
     */

    public boolean waitForFileDone() {

        synchronized (waitFileSync) {

            try {

                // Loops until dataSinkUpdate sets fileDone; an interrupt ends the wait early.
                while (!fileDone) {

                    waitFileSync.wait();
                }
            } catch (final Exception e) {
                LOG.warning("Exception while waiting for done", e);
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                return false;
            }
        }

        return fileSuccess;
    }

    /**
     * Called on events from the data sink.
     * 
     * @param evt
     *            The data sink event.
     */

    public void dataSinkUpdate(final DataSinkEvent evt) {
        if (evt instanceof EndOfStreamEvent) {

            synchronized (waitFileSync) {

                fileDone = true;
                waitFileSync.notifyAll();
            }
        } else if (evt instanceof DataSinkErrorEvent) {

            synchronized (waitFileSync) {

                // Errors also set fileDone so the waiting thread is released instead of blocking
                // forever.
                fileDone = true;
                fileSuccess = false;
                waitFileSync.notifyAll();
            }
        }
    }

    /**
     * Create a media locator from the given file.
     * 
     * @param url
     *            The file name.
     * @return A <code>MediaLocator</code> specifying the file.
     */

    @SuppressWarnings("nls")
    public static MediaLocator createMediaLocator(final String url) {
        MediaLocator locator;

        if (url.startsWith("C:\\") || url.startsWith("C:/")
                || url.startsWith("D:\\") || url.startsWith("D:/")) {

            locator = new MediaLocator("file://" + url);
        } else if (url.indexOf(':') > 0) {

            // A colon after the first character is taken as a URL scheme, so "file:/imp/a.mov" is
            // used as given.
            locator = new MediaLocator(url);
        } else if (url.startsWith(File.separator)) {

            locator = new MediaLocator("file:" + url);
        } else {

            // A relative name is resolved against user.dir, so "a.mov" becomes "file:" + user.dir
            // + separator + "a.mov".
            final String file = "file:" + System.getProperty("user.dir")
                    + File.separator + url;
            locator = new MediaLocator(file);
        }

        return locator;
    }
}
