package com.quaberen.filter;

import com.quaberen.ParsingException;
import com.quaberen.log.LoggedObject;
import com.quaberen.xml.AbstractElementBase;
import com.quaberen.xml.EmptyElement;
import com.quaberen.xml.INode;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * A set of pipe items that reside in a directory. It manages saving and loading all of the data to and from that
 * directory.
 */
public class Pipe extends LoggedObject {

    /** A CRC-32 computation engine. */
    private static final transient CRC32 CRC;

    /** The line separator, regardless of platform. */
    public static final String CRLF;

    /** The directory in which the pipe resides. */
    private final transient File dir;

    /** A map of item keys to item (sorted). */
    private final transient Map<String, AbstractPipeItem> items;

    static {
        // The line separator property may be missing, so fall back to "\n". The same separator
        // ends every line written to the pipe info file.
        final String crlf = System.getProperty("line.separator");
        CRLF = crlf == null ? "\n" : crlf;
        // One CRC engine is shared by all pipes. crcFile holds a lock on it while resetting it and
        // feeding it bytes.
        CRC = new CRC32();
    }

    /**
     * Constructs a new {@code Pipe}.
     *
     * @param pipeDir the directory in which the pipe resides
     */
    public Pipe(final File pipeDir) {

        // An existing path must be a directory. A missing path is created along with any missing
        // parents, and if that fails it is rejected the same way.
        if (pipeDir.exists()) {
            if (!pipeDir.isDirectory()) {
                throw new IllegalArgumentException("Invalid directory: " + pipeDir.getAbsolutePath());
            }
        } else {
            if (!pipeDir.mkdirs()) {
                throw new IllegalArgumentException("Invalid directory: " + pipeDir.getAbsolutePath());
            }
        }

        // A TreeMap keeps the keys sorted, so itemKeys and save always visit items in key order.
        this.items = new TreeMap<String, AbstractPipeItem>();
        this.dir = pipeDir;
    }

    /**
     * Gets the directory in which the pipe resides.
     *
     * @return the directory
     */
    public File getDir() {

        return this.dir;
    }

    /**
     * Adds an item to the pipe.
     *
     * @param item the {@code AbstractPipeItem} to add
     */
    public void add(final AbstractPipeItem item) {

        // An item with the same key as an existing one replaces it.
        this.items.put(item.getKey(), item);
    }

    /**
     * Gets an array of all keys of items known in the pipe.
     *
     * @return the item keys
     */
    public String[] itemKeys() {

        final String[] list = new String[this.items.keySet().size()];

        // Keys come back in sorted order.
        return this.items.keySet().toArray(list);
    }

    /**
     * Tests whether the pipe contains an item with a given key and class.
     *
     * @param key the key to test
     * @param clazz the class to test
     * @return true if so
     */
    public boolean hasItem(final String key, final Class<? extends AbstractPipeItem> clazz) {

        boolean ok = false;

        AbstractPipeItem item = get(key);

        if (item != null) {
            // The class must match exactly, so an item whose class is a subclass of clazz does not
            // count.
            ok = item.getClass().equals(clazz);
        }

        return ok;
    }

    /**
     * Retrieves a pipe item with a given key.
     *
     * @param key the key to test
     * @return the corresponding item, or null if no such item is present in the pipe
     */
    public AbstractPipeItem get(final String key) {

        return key == null ? null : this.items.get(key);
    }

    /**
     * Validates that the pipe is persisted in the given directory. This is a quick check that simply verifies that all
     * required items are present, have the correct size and have the expected CRC-32 checksum.
     *
     * @return true if all items seem OK and the pipe is probably persisted
     */
    public boolean isPersisted() {

        // The info file must hold exactly one top-level "pipe" element. Anything else fails the
        // check before any item is examined.
        final File file = pipeInfoFile();
        final List<INode> nodes = parsePipeFile(file);

        boolean result;

        if (nodes == null) {
            LOG.warning("Unable to parse pipe file: ", pipeInfoFile().getAbsolutePath());
            result = false;
        } else if (nodes.isEmpty()) {
            LOG.warning("Missing ''pipe'' node in pipe file: ", pipeInfoFile().getAbsolutePath());
            result = false;
        } else if (nodes.size() > 1) {
            LOG.warning("Multiple top-level nodes in pipe file: ", pipeInfoFile().getAbsolutePath());
            result = false;
        } else {
            final INode node = nodes.get(0);

            if (node instanceof NonemptyElement) {
                final NonemptyElement pipe = (NonemptyElement) node;

                if ("pipe".equals(pipe.getTagName())) {
                    result = true;

                    int i = 0;
                    // Stops at the first child that fails, so later items are neither checked nor
                    // logged.
                    while (result && i < pipe.children.size()) {
                        final INode child = pipe.children.get(i);
                        result = validateItem(child);
                        i++;
                    }

                } else {
                    LOG.warning("Missing top-level ''pipe'' node in pipe file: ",
                            pipeInfoFile().getAbsolutePath());
                    result = false;
                }
            } else {
                LOG.warning("Invalid top-level node in pipe file: ", pipeInfoFile().getAbsolutePath());
                result = false;
            }
        }

        return result;
    }

    /**
     * Gets the pipe info file in the pipe directory.
     *
     * @return the pipe info file
     */
    private File pipeInfoFile() {

        return new File(this.dir, "pipe_info.xml");
    }

    /**
     * Parses the pipe file.
     *
     * @param file the pipe file
     * @return a {@code List} of top-level nodes; null if there is an error
     */
    private static List<INode> parsePipeFile(final File file) {

        // Returns null when the file is missing, unreadable or unparseable. Callers treat null
        // differently from an empty node list.
        List<INode> nodes;

        if (file.exists()) {
            final byte[] bytes = readFile(file);

            if (bytes == null) {
                nodes = null;
            } else {
                try {
                    // Bytes are decoded with the platform default charset, the same one save uses
                    // to encode them.
                    final XmlContent content = new XmlContent(new String(bytes), true);
                    nodes = content.getNodes();
                } catch (final ParsingException ex) {
                    LOG.warning("Unable to parse pipe file", ex);
                    nodes = null;
                }
            }
        } else {
            LOG.warning("Pipe file ", file.getAbsolutePath(), " not found");
            nodes = null;
        }

        return nodes;
    }

    /**
     * Validates an "item" node in the info file.
     *
     * @param itemNode the node to validate
     * @return true if valid
     */
    private boolean validateItem(final INode itemNode) {

        boolean result;

        if (itemNode instanceof NonemptyElement) {
            final NonemptyElement element = (NonemptyElement) itemNode;

            if ("item".equals(element.getTagName())) {
                final String key = element.getAttr("key");
                final String clsName = element.getAttr("class");
                final String label = element.getAttr("label");
                final String type = element.getAttr("type");

                // All four attributes are required here, although load needs only key, class and
                // label.
                if (key == null || clsName == null || label == null || type == null) {
                    LOG.warning("Missing required attribute in item element in pipe file ",
                            pipeInfoFile().getAbsolutePath());
                    result = false;
                } else {
                    try {
                        final Class<?> cls = Class.forName(AbstractElementBase.decode(clsName));

                        result = false;
                        // Walks the superclass chain, so a class at any depth below
                        // AbstractPipeItem is accepted.
                        Class<?> anc = cls;
                        while (anc != null) {
                            if (anc.equals(AbstractPipeItem.class)) {
                                result = true;
                                break;
                            }
                            anc = anc.getSuperclass();
                        }

                        if (!result) {
                            LOG.warning("Class '", clsName,
                                    "' in item element not a subclass of AbstractPipeItem in pipe file ",
                                    pipeInfoFile().getAbsolutePath());
                        }
                    } catch (final ClassNotFoundException ex) {
                        LOG.warning("Invalid class '", clsName, "' in item element in pipe file ",
                                pipeInfoFile().getAbsolutePath());
                        result = false;
                    }
                }

                if (result) {
                    // Every child of an item must be a "file" element whose file exists with the
                    // recorded size and CRC.
                    for (final INode child : element.children) {
                        result = validateItemFile(child);
                        if (!result) {
                            break;
                        }
                    }
                }
            } else {
                LOG.warning("Invalid element '", element.getTagName(), "' (expected 'item') in pipe file ",
                        pipeInfoFile().getAbsolutePath());
                result = false;
            }
        } else {
            LOG.warning("Invalid node in pipe file ", pipeInfoFile().getAbsolutePath());
            result = false;
        }

        return result;
    }

    /**
     * Validates a "file" node in the info file.
     *
     * @param fileNode the node to validate
     * @return true if valid
     */
    private boolean validateItemFile(final INode fileNode) {

        boolean result;

        if (fileNode instanceof EmptyElement) {
            final EmptyElement element = (EmptyElement) fileNode;

            if ("file".equals(element.getTagName())) {
                final String name = AbstractElementBase.decode(element.getAttr("name"));
                final String size = element.getAttr("size");
                final String crc = element.getAttr("crc");

                // File names are resolved against the pipe directory, so each entry is relative to
                // it.
                final File target = new File(this.dir, name);

                if (target.exists()) {
                    result = checkFile(target, size, crc);
                } else {
                    LOG.warning("File '", target.getAbsolutePath(), "' missing");
                    result = false;
                }
            } else {
                LOG.warning("Invalid element '", element.getTagName(), "' (expected 'file') in pipe file ",
                        pipeInfoFile().getAbsolutePath());
                result = false;
            }
        } else {
            LOG.warning("Invalid file node in pipe file ", pipeInfoFile().getAbsolutePath());
            result = false;
        }

        return result;
    }

    /**
     * Performs the quick check of a file.
     *
     * @param file the file to test
     * @param size the expected size in bytes
     * @param crc the expected CRC-32 checksum
     * @return true if the file passes the quick check
     */
    private static boolean checkFile(final File file, final String size, final String crc) {

        boolean ok;

        // Size and CRC are compared as decimal strings, the form save writes. For example, a
        // 1536-byte file must carry size='1536' exactly, with no padding or sign.
        String test = Long.toString(file.length());
        if (test.equals(size)) {
            // The CRC is computed only after the size matches, so a file whose length is already
            // wrong is never read.
            test = crcFile(file);

            ok = test.equals(crc);
            if (!ok) {
                LOG.warning("File '", file.getAbsolutePath(), "' CRC mismatch (got ", test, ", expected ", crc, ")");
            }
        } else {
            LOG.warning("File '", file.getAbsolutePath(), "' size mismatch (got ", test, ", expected ", size, ")");
            ok = false;
        }

        return ok;
    }

    /**
     * Saves all files required within the directory for the pipe. This operation may take some time to complete, as
     * some items can be very large.
     *
     * @param executor a filter tree executor (null if none)
     *
     * @return true if the save was successful
     */
    public boolean save(final FilterTreeExecutor executor) {

        // Compute the total number of files we will be saving
        int total = 0;
        int finished = 0;

        // First pass: counts the files not yet persisted, so the progress range can be divided
        // among them.
        for (final String key : this.items.keySet()) {
            final AbstractPipeItem item = this.items.get(key);

            final PipeItemFileInfo[] files = item.getFiles();
            for (int i = 0; i < files.length; ++i) {
                if (!files[i].isPersisted()) {
                    ++total;
                }
            }
        }

        // Avoid dividing by zero when every file is already persisted
        final int divisor = total == 0 ? 1 : total;

        final StringBuilder pipeText = new StringBuilder(500);
        pipeText.append("<pipe>");
        pipeText.append(Pipe.CRLF);

        boolean success = true;

        // Second pass: writes each item's entry in key order and lets the item save its own files.
        for (final String key : this.items.keySet()) {
            final AbstractPipeItem item = this.items.get(key);

            // Append an "<item ...>" node for this item
            pipeText.append("  <item key='");
            pipeText.append(AbstractElementBase.encode(key));
            pipeText.append("' class='");
            pipeText.append(AbstractElementBase.encode(item.getClass().getName()));
            pipeText.append("' label='");
            pipeText.append(AbstractElementBase.encode(item.getLabel()));
            pipeText.append("' type='");
            pipeText.append(AbstractElementBase.encode(item.typeName()));
            pipeText.append("'>");
            pipeText.append(Pipe.CRLF);

            // Have the item perform the saving
            int count = 0;
            PipeItemFileInfo[] files = item.getFiles();
            for (int i = 0; i < files.length; ++i) {
                if (!files[i].isPersisted()) {
                    ++count;
                }
            }
            // Progress runs from 80 to 100 in proportion to files saved. Multiplying before
            // dividing keeps integer precision. With total 4, finished 1 and count 2, the range is
            // 85 to 95.
            success = item.save(executor, 80 + 20 * finished / divisor, 80 + 20 * (count + finished) / divisor);

            if (success) {
                finished += count;

                // Append "<file>" nodes for each file in the item
                for (final PipeItemFileInfo fileInfo : item.getFiles()) {
                    // The name is the file's path relative to the pipe directory, as validateItemFile
                    // resolves it.
                    pipeText.append("    <file name='");
                    pipeText.append(AbstractElementBase.encode(
                            this.dir.toPath().relativize(fileInfo.getFile().toPath()).toString()));
                    pipeText.append("' size='");
                    pipeText.append(fileInfo.getSize());
                    pipeText.append("' crc='");
                    pipeText.append(fileInfo.getCrc());
                    pipeText.append("'/>");
                    pipeText.append(Pipe.CRLF);
                }

                pipeText.append("  </item>");
                pipeText.append(Pipe.CRLF);
            } else {
                // The first failed item stops the save. The info file is then not written, so any
                // existing one stays as it was.
                LOG.warning(key + " item failed to save");
                break;
            }
        }

        pipeText.append("</pipe>");
        pipeText.append(Pipe.CRLF);

        if (success) {
            // Encoded with the platform default charset, matching how parsePipeFile decodes it.
            success = writeFile(pipeInfoFile(), pipeText.toString().getBytes());
        }

        return success;
    }

    /**
     * Loads a pipe from the directory.
     *
     * @return true if the pipe was successfully loaded
     */
    public boolean load() {

        final File file = pipeInfoFile();
        LOG.info("Attempting to load pipe from: ", file.getAbsolutePath());

        final List<INode> nodes = parsePipeFile(file);
        boolean result;

        if (nodes == null) {
            LOG.warning("Unable to parse pipe file: ", pipeInfoFile().getAbsolutePath());
            result = false;
        } else if (nodes.isEmpty()) {
            LOG.warning("Missing ''pipe'' node in pipe file: ", pipeInfoFile().getAbsolutePath());
            result = false;
        } else if (nodes.size() > 1) {
            LOG.warning("Multiple top-level nodes in pipe file: ", pipeInfoFile().getAbsolutePath());
            result = false;
        } else {
            final INode node = nodes.get(0);

            if (node instanceof NonemptyElement) {
                final NonemptyElement pipe = (NonemptyElement) node;

                if ("pipe".equals(pipe.getTagName())) {
                    result = true;

                    // Children that are not "item" elements are skipped without a warning, whereas
                    // isPersisted rejects them.
                    for (final INode child : pipe.children) {
                        if (child instanceof NonemptyElement) {
                            final NonemptyElement item = (NonemptyElement) child;

                            if ("item".equals(item.getTagName())) {
                                result = loadItem(item);
                                // Stops at the first item that fails. Items loaded before it stay
                                // in the pipe.
                                if (!result) {
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    LOG.warning("Missing top-level ''pipe'' node in pipe file: ",
                            pipeInfoFile().getAbsolutePath());
                    result = false;
                }
            } else {
                LOG.warning("Invalid top-level node in pipe file: ", pipeInfoFile().getAbsolutePath());
                result = false;
            }
        }

        return result;
    }

    /**
     * Loads one {@code AbstractPipeItem} from a node of the pipe file and adds it to the pipe.
     *
     * @param item the top-level pipe item node
     * @return true if the item was loaded; false on failure
     */
    private boolean loadItem(final NonemptyElement item) {

        boolean result;

        final String key = item.getAttr("key");

        if (key == null) {
            LOG.warning("Missing 'key' tag in <info> element");
            result = false;
        } else {

            final String clsName = item.getAttr("class");
            if (clsName == null) {
                LOG.warning("Missing 'class' tag in <info> element");
                result = false;
            } else {

                final String label = item.getAttr("label");
                if (label == null) {
                    LOG.warning("Missing 'label' tag in <info> element");
                    result = false;
                } else {
                    try {
                        final Class<?> cls = Class.forName(AbstractElementBase.decode(clsName));

                        // This test accepts AbstractPipeItem itself and any subclass, and it is
                        // what makes the cast below valid.
                        if (AbstractPipeItem.class.isAssignableFrom(cls)) {
                            final Class<? extends AbstractPipeItem> clazz =
                                    (Class<? extends AbstractPipeItem>) cls;

                            final AbstractPipeItem obj = AbstractPipeItem.getInstance(clazz,
                                    AbstractElementBase.decode(key), AbstractElementBase.decode(label), this);

                            // The item is added to the pipe only when its own load succeeds.
                            result = obj.load();

                            if (result) {
                                this.items.put(obj.getKey(), obj);
                            }
                        } else {
                            LOG.warning("Class (", clsName, ") specified in 'class' tag in <info> element is not "
                                    + "a subclass of AbstractPipeItem");
                            result = false;
                        }
                    } catch (final ClassNotFoundException ex) {
                        LOG.warning("Invalid class (", clsName,
                                ") specified in 'class' tag " + "in <info> element");
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Saves a byte array to a file for persistence. If needed, parent directories will be created as needed.
     *
     * @param file the file to write
     * @param data the byte array to write to the file
     * @return true if the file was successfully written
     */
    public static boolean writeFile(final File file, final byte[] data) {

        boolean ok;

        try {
            // Missing parent directories are created before the stream is opened.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            final FileOutputStream out = new FileOutputStream(file);
            // The stream is closed even when the write throws. The IOException is then logged and
            // false is returned.
            try {
                out.write(data);
                ok = true;
            } finally {
                out.close();
            }
        } catch (final IOException ex) {
            LOG.warning("Exception while writing file '", file.getAbsolutePath(), "'", ex);
            ok = false;
        }

        return ok;
    }

    /**
     * Loads a file into a byte array.
     *
     * @param file the file to read
     * @return the byte array; null on any error
     */
    public static byte[] readFile(final File file) {

        byte[] result;

        try {
            // The buffer is sized from the file length at the moment of the call.
            final int len = (int) file.length();
            result = new byte[len];

            final FileInputStream input = new FileInputStream(file);
            try {
                // A single read may return fewer bytes than requested, so reading continues until
                // the buffer is full. Reaching end of stream before then yields null. An empty
                // file gives an empty array, because a read into a zero-length buffer returns 0.
                int done = input.read(result);
                if (done != -1) {
                    while (done < len) {
                        final int added = input.read(result, done, len - done);
                        if (added == -1) {
                            LOG.warning("Premature end of file on file ", file.getAbsolutePath());
                            result = null;
                            break;
                        }
                        done += added;
                    }
                } else {
                    LOG.warning("Premature end of file on file ", file.getAbsolutePath());
                    result = null;
                }
            } finally {
                input.close();
            }
        } catch (final IOException ex) {
            LOG.warning("Exception while reading file '", file.getAbsolutePath(), "'", ex);
            result = null;
        }

        return result;
    }

    /**
     * Computes the CRC-32 checksum of a file, returning it as a string.
     *
     * @param file the file for which to compute the CRC
     * @return the CRC check value as a string
     */
    public static String crcFile(final File file) {

        String result;

        if (Pipe.CRC == null) {
            LOG.warning("No CRC computation engine");
            result = null;
        } else {
            final byte[] buffer = new byte[1024];
            // Reads in 1024-byte chunks until length bytes have been fed. A file that cannot be
            // read in full yields null.
            final int length = (int) file.length();

            try {
                final FileInputStream input = new FileInputStream(file);
                int total = input.read(buffer);
                // An empty file, or one whose first read returns nothing, yields null rather than
                // a checksum.
                if (total < 1) {
                    LOG.warning("CRC: failed to read from file");
                    result = null;
                } else {
                    // Reset and update run under the lock, so concurrent callers do not mix their
                    // bytes into one checksum.
                    synchronized (Pipe.CRC) {
                        Pipe.CRC.reset();
                        Pipe.CRC.update(buffer, 0, total);

                        while (total < length) {
                            final int count = input.read(buffer);
                            if (count < 1) {
                                break;
                            }
                            Pipe.CRC.update(buffer, 0, count);
                            total += count;
                        }
                    }

                    if (total == length) {
                        // The value is an unsigned 32-bit number in decimal, from 0 to 4294967295,
                        // which is the form stored in the crc attribute.
                        result = Long.toString(Pipe.CRC.getValue());
                    } else {
                        LOG.warning("CRC: failed to read all of file");
                        result = null;
                    }

                    input.close();
                }
            } catch (final IOException ex) {
                LOG.warning("Exception while computing CRC", ex);
                result = null;
            }
        }

        return result;
    }
}
