package com.quaberen.filter.items;

import com.quaberen.filter.AbstractPipeItem;
import com.quaberen.filter.FilterTreeExecutor;
import com.quaberen.filter.Pipe;
import com.quaberen.filter.PipeItemFileInfo;

import java.io.File;

/**
 * This is a string-based pipe item.
 */
public class StringPipeItem extends AbstractPipeItem {

    /** The string data. */
    private String data = null;

    /**
     * Construct a new {@code StringPipeItem}.
     *
     * @param theKey a key uniquely identifying this item with its owning pipe.
     * @param theLabel the item display label.
     * @param thePipe the owning pipe.
     */
    public StringPipeItem(final String theKey, final String theLabel,
            final Pipe thePipe) {

        super(theKey, theLabel, thePipe);

        // The item owns exactly one file, which the other methods reach as getFile(0).
        addFile(new PipeItemFileInfo(makeFile(getSubdir())));
    }

    /**
     * Set the item data.
     *
     * @param newData the new data to set.
     */
    public void setData(final String newData) {

        // Null is reserved to mean "no data", which save treats as failure, so it cannot be set
        // from outside.
        if (newData == null) {
            throw new IllegalArgumentException("Data may not be null");
        }

        this.data = newData;

        getFile(0).notPersisted();
    }

    /**
     * Get the item data.
     *
     * @return the item data.
     */
    public String getData() {

        return data;
    }

    /** {@inheritDoc} */
    @Override
    public String typeName() {
        return "String";
    }

    /** {@inheritDoc} */
    @Override
    public void reset() {

        // After reset, save returns false until new data is set.
        data = null;
        getFile(0).notPersisted();
    }

    /** {@inheritDoc} */
    @Override
    public boolean save(final FilterTreeExecutor executor,
            final int startPct, final int endPct) {

        executor.indicateProgress((startPct + endPct) / 2);

        final boolean result;
        PipeItemFileInfo info = getFile(0);

        // There is nothing to write, so this counts as not persisted and not as a successful save.
        if (data == null) {
            result = false;
            info.notPersisted();
        } else {
            // Encoded with the platform default charset; load decodes with the same default.
            if (Pipe.writeFile(info.getFile(), data.getBytes())) {
                info.wasPersisted();
                result = true;
            } else {
                info.notPersisted();
                result = false;
            }
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean load() {

        PipeItemFileInfo info = getFile(0);

        byte[] bytes = Pipe.readFile(info.getFile());
        if (bytes == null) {
            LOG.info("Unable to read string file: ",
                    info.getFile().getAbsolutePath());
            this.data = null;
            info.notPersisted();
        } else {
            // An empty file gives "" and still counts as a successful load; only an unreadable
            // file yields null.
            this.data = new String(bytes);
            info.wasPersisted();
        }

        return this.data != null;
    }

    /** {@inheritDoc} */
    @Override
    public void unload() {
        // No resources need to be closed
    }

    /**
     * Create the path to the local file based on the specified subdir.
     *
     * @param dir the directory.
     * @return the File.
     */
    private File makeFile(final File dir) {

        return new File(dir, getKey() + "_String.txt");
    }
}
