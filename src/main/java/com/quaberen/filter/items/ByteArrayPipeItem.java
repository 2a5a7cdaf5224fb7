package com.quaberen.filter.items;

import com.quaberen.filter.AbstractPipeItem;
import com.quaberen.filter.FilterTreeExecutor;
import com.quaberen.filter.Pipe;
import com.quaberen.filter.PipeItemFileInfo;

import java.io.File;

/**
 * A {@link AbstractPipeItem} implementation that contains a byte array.
 */
public class ByteArrayPipeItem extends AbstractPipeItem {

  /** The data. */
  private byte[] data = null;

  /**
   * Constructs a new {@code ByteArrayPipeItem}.
   *
   * @param theKey   the key (a public identifier for the item that must be unique within the pipe)
   * @param theLabel the label to show in the UI
   * @param thePipe  the {@link Pipe} that will contain this pipe item
   */
  public ByteArrayPipeItem(final String theKey, final String theLabel, final Pipe thePipe) {

    super(theKey, theLabel, thePipe);

    // This file is registered at index 0, which every other method reads through getFile(0). Key
    // "binary" gives "binary_ByteArray.dat" inside the pipe's subdirectory.
    addFile(new PipeItemFileInfo(makeFile(getSubdir())));
  }

  /**
   * Sets the data to a new byte array (which may not be null).
   *
   * @param newData the new data
   */
  public void setData(final byte[] newData) {

    if (newData == null) {
      throw new IllegalArgumentException("Data may not be null");
    }

    // The array is cloned so later changes by the caller cannot alter the stored data. The file is
    // then marked stale until the next save.
    this.data = newData.clone();

    getFile(0).notPersisted();
  }

  /**
   * Gets the current values of this byte array.
   *
   * @return the current values (a copy of the internally-stored data)
   */
  public byte[] getData() {

    // With no data held, before setData or after reset or a failed read, this throws
    // NullPointerException.
    return this.data.clone();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String typeName() {

    return "byte[]";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void reset() {

    this.data = null;
    getFile(0).notPersisted();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean save(final FilterTreeExecutor executor, final int startPct, final int endPct) {

    // Progress is reported as the midpoint of the range; 20 and 60 give 40.
    executor.indicateProgress((startPct + endPct) / 2);

    final boolean result;

    if (this.data == null) {
      LOG.warning("Byte array pipe item was marked dirty but had no data");
      // Having nothing to write is reported as success, so a reset item does not fail the save.
      result = true;
    } else {
      final PipeItemFileInfo info = getFile(0);
      if (Pipe.writeFile(info.getFile(), this.data)) {
        info.wasPersisted();
        result = true;
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean load() {

    final PipeItemFileInfo info = getFile(0);

    if (info.getFile().exists()) {
      // A failed read replaces any data held before with null. When the file is missing, the
      // earlier data is kept, and the result reports whether any data is held.
      this.data = Pipe.readFile(info.getFile());

      if (this.data == null) {
        info.notPersisted();
      } else {
        info.wasPersisted();
      }
    } else {
      info.notPersisted();
    }

    return this.data != null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void unload() {

    // Nothing to release; the data stays in memory
  }

  /**
   * Creates a {@link File} object in the specified directory to use to persist this item's contents.
   *
   * @param dir the directory
   * @return the file object
   */
  private File makeFile(final File dir) {

    return new File(dir, getKey() + "_ByteArray.dat");
  }

}
