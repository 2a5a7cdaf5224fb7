package com.quaberen.filter;

import com.quaberen.log.ObjLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * A class that handles the execution of a filter tree in a background thread. When filter tree execution is triggered,
 * this class queries the user for the location of the input directory and builds a pipe based on its contents. It then
 * proceeds to execute filters until all filters have run, checking which intermediate products already exist in the
 * pipe and unloading items that are no longer needed. It provides updates as each filter is executed. Once execution
 * ends, it notifies its listeners that filter execution is complete.
 */
public class FilterTreeExecutor extends SwingWorker<Object, Object> {

    /** The tree to execute. */
    private final transient FilterTree tree;

    /** The panel to update. */
    private final transient FilterTreePanel panel;

    /** The directory containing the inputs. */
    private transient File dir;

    /** The listeners for this class. */
    private final transient List<FilterTreeExecutorListener> listeners;

    /** A logger where debugging messages can be posted. */
    protected static final ObjLogger LOG = new ObjLogger();

    /**
     * Constructs a new {@code FilterTreeExecutor}.
     *
     * @param theTree  the tree of filters
     * @param thePanel the panel showing the filter tree
     */
    public FilterTreeExecutor(final FilterTree theTree, final FilterTreePanel thePanel) {

        this.tree = theTree;
        this.panel = thePanel;
        this.dir = null;

        this.listeners = new ArrayList<>(2);
    }

    /**
     * Adds a listener to this class.
     *
     * @param listener the listener to add
     */
    public void addListener(final FilterTreeExecutorListener listener) {

        synchronized (this.listeners) {
            this.listeners.add(listener);
        }

        // Listeners also receive property changes, namely "filter", "error" and SwingWorker's
        // "progress".
        addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener from this class.
     *
     * @param listener the listener to remove
     */
    public void removeListener(final FilterTreeExecutorListener listener) {

        removePropertyChangeListener(listener);

        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Executes the background tasks.
     *
     * @return always {@code null}
     */
    @Override
    protected Object doInBackground() throws FilterException {

        LOG.info("Entering SwingWorker processing");

        try {
            background();
        } catch (final Exception ex) {
            LOG.severe("Exception while executing filter", ex);
            firePropertyChange("error", null, "Exception while executing filter");

            throw new FilterException(ex);
        }

        LOG.info("Exiting SwingWorker processing");

        return null;
    }

    private Object background() throws FilterException {

        // Ask the user for the directory to load
        this.dir = new DirectoryAsker().askDir("Source Directory");

        // A null directory means the user chose nothing. No filter runs, but done() still notifies
        // listeners.
        if (this.dir != null) {
            final Pipe pipe = new Pipe(this.dir);
            pipe.load();

            final int count = this.tree.getNumFilters();
            List<AbstractFilter> todo = new ArrayList<>(count);

            boolean valid = true;

            // Find which filters have already been executed...
            for (int i = 0; i < count; ++i) {
                if (isCancelled()) {
                    valid = false;
                    break;
                }

                final AbstractFilter filter = this.tree.getFilter(i);

                boolean done;

                // A filter with no outputs can never be seen as finished, so it always runs again.
                if (filter.getNumOutputs() == 0) {
                    done = false;
                } else {
                    done = true;
                }

                for (int j = 0; j < filter.getNumOutputs(); ++j) {
                    final FilterOutput out = filter.getOutputFormat(j);
                    if (!pipe.hasItem(out.getKey(), out.type)) {
                        done = false;

                        // If only SOME of our outputs exist in the pipe, we
                        // can't resume at this tree node.
                        if (pipe.get(out.getKey()) != null) {
                            // An output key that is present in the pipe but not with the expected
                            // type leaves the pipe in a mixed state. The whole run is then
                            // skipped, not just this filter.
                            valid = false;
                        }
                    }
                }

                if (done) {
                    filter.setState(FilterState.COMPLETED);
                } else {
                    todo.add(filter);
                }
            }

            if (valid) {
                try {
                    // Iterate until we have exhausted all filters we can.
                    while (!todo.isEmpty()) {

                        LOG.info(Integer.valueOf(todo.size()), " filters remain to execute");

                        // Unload any pipe items that are no longer needed.
                        for (final String key : pipe.itemKeys()) {
                            boolean inUse = false;
                            for (final AbstractFilter test : todo) {
                                if (test.requiresInput(key)) {
                                    inUse = true;
                                    break;
                                }
                            }

                            if (!inUse) {
                                LOG.info("Unloading unneeded pipe item: ", key);
                                pipe.get(key).unload();
                            }
                        }

                        boolean found = false;

                        // Find a filter ready to execute
                        for (final AbstractFilter test : todo) {

                            boolean ready = true;

                            for (int j = 0; j < test.getNumInputs(); ++j) {
                                final FilterInput inp = test.getInputFormat(j);
                                if (!pipe.hasItem(inp.getKey(), inp.type)) {
                                    ready = false;
                                    break;
                                }
                            }

                            if (ready) {
                                found = true;

                                // Notify so it selects the filter in the tree...
                                publish(test, Integer.valueOf(count - todo.size()), Integer.valueOf(count));
                                firePropertyChange("filter", null, test.getName());

                                // Update the UI
                                test.setState(FilterState.RUNNING);
                                this.panel.repaint();

                                // Run the filter
                                test.filter(this, pipe);

                                // Update the UI
                                test.setState(FilterState.COMPLETED);
                                todo.remove(test);
                                this.panel.repaint();

                                // We found a filter that is ready...break out of
                                // the loop that searches for a ready filter.
                                break;
                            }
                        }

                        // Stops when work remains but no filter's inputs can be met, for example when
                        // an input key is never produced by any filter.
                        if (!found) {

                            // If we have to execute a filter and none are ready,
                            // something has gone wrong.
                            firePropertyChange("error", null, "No filters are ready to execute");
                            break;
                        }

                        // Cancellation is only checked between filters. A filter that is already
                        // running finishes first.
                        if (isCancelled()) {
                            LOG.info("Filter tree execution was canceled");
                            break;
                        }
                    }
                } finally {
                    // Save what the filters made, even when one fails, so a later run resumes from it.
                    if (!pipe.save(this)) {
                        firePropertyChange("error", null, "Unable to save the pipe");
                    }
                }
            }
        }

        LOG.info("Filter tree executor finished");

        return null;
    }

    /**
     * Method called when the {@code SwingWorker} is done.
     */
    @Override
    protected void done() {

        // SwingWorker calls this on the event dispatch thread after doInBackground returns or
        // throws.
        synchronized (this.listeners) {
            for (final FilterTreeExecutorListener listener : this.listeners) {
                listener.done();
            }
        }
    }

    /**
     * Called when updates have been published to this listener.
     *
     * @param list the updates
     */
    @Override
    protected void process(final List<Object> list) {

        final int size = list.size();

        // Each publish() call adds exactly three values (filter, step, total), and SwingWorker
        // hands them over in order, so the list length is always a multiple of three.
        for (int i = 0; i < size; i += 3) {
            final Object filterObj = list.get(i);
            final Object stepObj = list.get(i + 1);
            final Object totalObj = list.get(i + 2);

            if ((filterObj instanceof AbstractFilter) && (stepObj instanceof Integer) && (totalObj instanceof Integer)) {
                synchronized (this.listeners) {
                    for (final FilterTreeExecutorListener listener : this.listeners) {
                        listener.process((AbstractFilter) filterObj, (Integer) stepObj, (Integer) totalObj);
                    }
                }
            }
        }
    }

    /**
     * Indicates an update in progress.
     *
     * @param percent the percent complete
     */
    public void indicateProgress(final int percent) {

        int actual;
        // SwingWorker.setProgress rejects values outside 0 to 100, so the value is clamped. For
        // example, 120 is sent as 100 and -5 as 0.
        if (percent < 0) {
            actual = 0;
        } else if (percent > 100) {
            actual = 100;
        } else {
            actual = percent;
        }
        
        setProgress(actual);

        // Pause briefly after each progress update.
        try {
            Thread.sleep(100L);
        } catch (final InterruptedException ex) {
            // Restore the interrupt status so the running filter can see it
            Thread.currentThread().interrupt();
        }
    }
}
