package com.quaberen.filter;

import com.quaberen.log.LoggedObject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class for the typed data items held in a pipe. An item has a key that is unique within its pipe, a label to
 * show, and a list of files in its sub-directory of the pipe directory (file 0 is its main file).
 */
public abstract class AbstractPipeItem extends LoggedObject {

    /** The key that identifies the item within its pipe. */
    private final String key;

    /** The label to show. */
    private final String label;

    /** The pipe that holds the item. */
    private final Pipe pipe;

    /** The files of the item, in the order added. */
    private final List<PipeItemFileInfo> files;

    /**
     * Constructs a new {@code AbstractPipeItem}.
     *
     * @param theKey   the key that identifies the item within its pipe (not null)
     * @param theLabel the label to show
     * @param thePipe  the pipe that holds the item
     */
    protected AbstractPipeItem(final String theKey, final String theLabel, final Pipe thePipe) {

        super();

        this.key = theKey;
        this.label = theLabel;
        this.pipe = thePipe;
        this.files = new ArrayList<>(1);
    }

    /**
     * Creates a pipe item of a given class through its (key, label, pipe) constructor.
     *
     * @param theClass the class of item
     * @param theKey   the key
     * @param theLabel the label
     * @param thePipe  the pipe
     * @return the new item
     * @throws IllegalArgumentException if the class has no such public constructor or cannot be instantiated
     */
    public static AbstractPipeItem getInstance(final Class<? extends AbstractPipeItem> theClass, final String theKey,
                                               final String theLabel, final Pipe thePipe) {

        try {
            return theClass.getConstructor(String.class, String.class, Pipe.class).newInstance(theKey, theLabel,
                    thePipe);
        } catch (final NoSuchMethodException ex) {
            throw new IllegalArgumentException("Unable to create pipe item of class " + theClass.getName(), ex);
        } catch (final InstantiationException ex) {
            throw new IllegalArgumentException("Unable to create pipe item of class " + theClass.getName(), ex);
        } catch (final IllegalAccessException ex) {
            throw new IllegalArgumentException("Unable to create pipe item of class " + theClass.getName(), ex);
        } catch (final InvocationTargetException ex) {
            throw new IllegalArgumentException("Unable to create pipe item of class " + theClass.getName(), ex);
        }
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    public String getKey() {

        return this.key;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    public String getLabel() {

        return this.label;
    }

    /**
     * Gets the pipe that holds the item.
     *
     * @return the pipe
     */
    protected Pipe getPipe() {

        return this.pipe;
    }

    /**
     * Gets the sub-directory of the pipe directory that holds the item's files (named by the key).
     *
     * @return the sub-directory
     */
    protected File getSubdir() {

        return new File(this.pipe.getDir(), this.key);
    }

    /**
     * Gets the files of the item.
     *
     * @return a copy of the list of files, in the order added
     */
    public PipeItemFileInfo[] getFiles() {

        return this.files.toArray(new PipeItemFileInfo[this.files.size()]);
    }

    /**
     * Gets a file of the item.
     *
     * @param theIndex the index of the file
     * @return the file information
     */
    protected PipeItemFileInfo getFile(final int theIndex) {

        return this.files.get(theIndex);
    }

    /**
     * Adds a file to the item.
     *
     * @param theFile the file information
     */
    protected void addFile(final PipeItemFileInfo theFile) {

        this.files.add(theFile);
    }

    /**
     * Removes a file from the item.
     *
     * @param theFile the file information
     */
    protected void removeFile(final PipeItemFileInfo theFile) {

        this.files.remove(theFile);
    }

    /**
     * Removes all files but the first (the main file).
     */
    protected void removeAllFilesButFirst() {

        while (this.files.size() > 1) {
            this.files.remove(this.files.size() - 1);
        }
    }

    /**
     * Gets the name of the type of data the item holds.
     *
     * @return the type name
     */
    public abstract String typeName();

    /**
     * Clears the item's data.
     */
    public abstract void reset();

    /**
     * Saves the item's files.
     *
     * @param executor the executor to which to report progress
     * @param startPct the progress percentage at the start of the save
     * @param endPct   the progress percentage at the end of the save
     * @return true if the save succeeded
     */
    public abstract boolean save(FilterTreeExecutor executor, int startPct, int endPct);

    /**
     * Loads the item's data from its files.
     *
     * @return true if the load succeeded
     */
    public abstract boolean load();

    /**
     * Releases data held in memory that can be loaded again from the files.
     */
    public abstract void unload();
}
