package com.quaberen.filter;

import java.io.File;

/**
 * Information on a file of a pipe item: the file, whether it is persisted, and its size and checksum.
 */
public class PipeItemFileInfo {

    /** The file the data is/will be saved in. */
    private transient File file;

    /** Flag indicating the file has been saved with its correct content. */
    private transient boolean persisted;

    /** The file size once written. */
    private transient long size;

    /** The CRC-32 checksum, as a string. */
    private transient String crc;

    /**
     * Constructs a new {@code PipeItemFileInfo}.
     *
     * @param theFile the file
     */
    public PipeItemFileInfo(final File theFile) {

        // Starts unpersisted, with size 0 and no CRC, until wasPersisted records real values.
        this.file = theFile;
        this.persisted = false;
        this.size = 0L;
        this.crc = null;
    }

    /**
     * Gets the file.
     *
     * @return the file
     */
    public File getFile() {

        return this.file;
    }

    /**
     * Sets the file.
     *
     * @param newFile the new file
     */
    public void setFile(final File newFile) {

        this.file = newFile;
    }

    /**
     * Gets the flag indicating the file has been saved with its correct content.
     *
     * @return the flag indicating whether the file is persisted
     */
    public boolean isPersisted() {

        return this.persisted;
    }

    /**
     * Gets the file size.
     *
     * @return the size, in bytes
     */
    public long getSize() {

        return this.size;
    }

    /**
     * Gets the CRC-32 checksum.
     *
     * @return the file CRC, as a string
     */
    public String getCrc() {

        return this.crc;
    }

    /**
     * Marks the item as having been persisted to file, recording the file size and checksum, if the file exists.
     */
    public void wasPersisted() {

        // If the file does not exist, nothing changes and the earlier state is kept.
        if (this.file.exists()) {
            this.size = this.file.length();
            // crcFile returns null for an empty or unreadable file, so a file marked persisted can
            // still have a null CRC.
            this.crc = Pipe.crcFile(this.file);
            this.persisted = true;
        }
    }

    /**
     * Marks the item as having not been persisted to file.
     */
    public void notPersisted() {

        // Size and CRC are cleared too, so a file that is no longer persisted reports no values
        // left over from before.
        this.size = 0L;
        this.crc = null;
        this.persisted = false;
    }
}
