package com.quaberen.filter.items;

import com.quaberen.ParsingException;
import com.quaberen.filter.AbstractPipeItem;
import com.quaberen.filter.FilterTreeExecutor;
import com.quaberen.filter.Pipe;
import com.quaberen.filter.PipeItemFileInfo;
import com.quaberen.type.DateTime;
import com.quaberen.xml.AbstractElementBase;
import com.quaberen.xml.EmptyElement;
import com.quaberen.xml.INode;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlContent;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A list of {@code DateTime}s with optional named subsequences.
 */
public class TimeSeriesPipeItem extends AbstractPipeItem {

    /**
     * A zero-length typed array passed to toArray makes it allocate a new array of the right type
     * and size.
     */
    private static final String[] EMPTY_STRINGS = new String[0];

    private static final DateTime[] EMPTY_TIMES = new DateTime[0];

    /** A way to get at the OS line separator. */
    private static final String CRLF;

    /** Name of the attribute holding a time value. */
    private static final String VALUE_TAG = "value";

    /** List of time points. */
    private final transient List<DateTime> times;

    /** Map of subsequence lists. */
    private final transient Map<String, List<DateTime>> subsequences;

    static {
        final String crlf = System.getProperty("line.separator");
        CRLF = (crlf == null) ? "\n" : crlf;
    }

    /**
     * Construct a new {@code TimeSeriesPipeItem}.
     *
     * @param theKey a key uniquely identifying this item with its owning pipe.
     * @param theLabel the item display label.
     * @param thePipe the owning pipe.
     */
    public TimeSeriesPipeItem(final String theKey, final String theLabel,
            final Pipe thePipe) {

        super(theKey, theLabel, thePipe);

        times = new ArrayList<>(50);
        // A TreeMap keeps subsequence names sorted, so name listings and the saved file follow
        // name order.
        subsequences = new TreeMap<>();

        addFile(new PipeItemFileInfo(makeFile(getSubdir())));
    }

    /**
     * Appends time point to the end of the sequence.
     *
     * @param time a time point to append.
     */
    public void addTimePoint(final DateTime time) {

        times.add(time);
        getFile(0).notPersisted();
    }

    /**
     * Adds a time point at a particular index.
     *
     * @param index the index at which to add the specified element.
     * @param time a time point to add.
     */
    public void addTimePoint(final int index, final DateTime time) {

        // index may range from 0 to the current size inclusive; anything else throws
        // IndexOutOfBoundsException.
        times.add(index, time);
        getFile(0).notPersisted();
    }

    /**
     * Replaces the element at the specified position in this time series with
     * the specified time point.
     *
     * @param index the index of the element to be replaced.
     * @param element time point to be stored at the specified position.
     * @return the element previously at the specified position.
     */
    public DateTime setTimePoint(final int index, final DateTime element) {

        // Each subsequence holding the old value drops it and appends the new value at its end.
        // Removal matches by equals and takes only the first match.
        DateTime oldValue = times.set(index, element);

        if (oldValue != null) {
            // We may need to replace an occurrence in any subsequence...
            for (String key : subsequences.keySet()) {
                List<DateTime> list = subsequences.get(key);
                if (list.remove(oldValue)) {
                    list.add(element);
                }
            }
        }

        // Marked stale even if the new value equals the old one.
        getFile(0).notPersisted();

        return oldValue;
    }

    /**
     * Removes the element at the specified position in this time series. Also
     * removes that time point from any subsequences into which it was added.
     *
     * @param index index of the element to be removed.
     * @return time point previously stored at the specified position.
     */
    public DateTime removeTimePoint(final int index) {

        DateTime oldValue = times.remove(index);
        if (oldValue != null) {
            // We must remove occurrences from any subsequence...
            for (String key : subsequences.keySet()) {
                // If the series holds an equal value twice, removing one copy still drops it from
                // every subsequence.
                subsequences.get(key).remove(oldValue);
            }
            getFile(0).notPersisted();
        }

        return oldValue;
    }

    /**
     * Remove a time point. Also removes that time point from any subsequences
     * into which it was added.
     *
     * @param obj element to be removed from this time series, if present.
     * @return {@code true} if this time series contained the specified element.
     */
    public boolean removeTimePoint(final DateTime obj) {

        // Removes the first element equal to obj, not necessarily the same instance.
        boolean found = times.remove(obj);
        if (found) {
            // We must remove occurrences from any subsequence...
            for (String key : subsequences.keySet()) {
                subsequences.get(key).remove(obj);
            }
            getFile(0).notPersisted();
        }

        return found;
    }

    /**
     * Gets number of time points in this series.
     *
     * @return the number of time points in this series.
     */
    public int getNumTimePoints() {

        return times.size();
    }

    /**
     * Gets a time point from this series.
     *
     * @param index index of the element to return.
     * @return time point at the specified position in this list.
     */
    public DateTime getTimePoint(final int index) {

        return times.get(index);
    }

    /**
     * Gets copy of array of time points.
     *
     * @return array containing all the time points in this list in proper
     *         sequence (from first to last element).
     */
    public DateTime[] getTimePoints() {

        // Returns a new array, so changing it does not affect the series.
        return times.toArray(EMPTY_TIMES);
    }

    /**
     * Creates a new subsequence. This has no effect if a subsequence by that
     * name already exist.
     *
     * @param name the name of the subsequence.
     */
    public void createSubsequence(final String name) {

        // An existing subsequence keeps its contents, and the file is not marked stale.
        if (!subsequences.containsKey(name)) {
            subsequences.put(name, new ArrayList<>(50));
            getFile(0).notPersisted();
        }
    }

    /**
     * Gets a list of names of array of time points.
     *
     * @return array containing all the subsequence names.
     */
    public String[] getSubsequencNames() {

        return subsequences.keySet().toArray(EMPTY_STRINGS);
    }

    /**
     * Adds a time point to an existing subsequence.
     *
     * @param name the subsequence name to modify.
     * @param time the time point to add.
     * @throws IllegalArgumentException if {@code name} is not a subsequence.
     */
    public void addToSubsequence(final String name, final DateTime time) {

        List<DateTime> list = subsequences.get(name);

        if (list == null) {
            throw new IllegalArgumentException(
                    "No subsequence was found named '" + name + "'");
        } else {
            // Duplicates by equals are ignored. The time is not required to be in the main series.
            if (!list.contains(time)) {
                list.add(time);
                getFile(0).notPersisted();
            }
        }
    }

    /**
     * Gets the time points present in a subsequence.
     *
     * @param name the subsequence name to query.
     * @return an array of {@code DateTime}s, in the order they occur in the
     *         time series from which they came. May be zero-length if the
     *         sequence is empty. If {@code name} is not the name of a valid
     *         subsequence, returns null.
     */
    public DateTime[] getSubsequenceTimes(final String name) {

        final List<DateTime> list = subsequences.get(name);

        final DateTime[] result;

        if (list != null) {
            // The array is sized from the subsequence but filled by walking the series, so entries
            // follow series order, each at its first place. A subsequence time missing from the
            // series leaves a trailing null.
            result = new DateTime[list.size()];

            final List<DateTime> left = new ArrayList<>(list);
            int index = 0;
            for (DateTime test : times) {
                if (left.remove(test)) {
                    result[index] = test;
                    ++index;
                }
            }
        } else {
            // Null tells an unknown name apart from an empty subsequence, which gives a
            // zero-length array.
            result = null;
        }

        return result;
    }

    /**
     * Removes a time point from an existing subsequence.
     *
     * @param name the subsequence name to modify.
     * @param time the time point to remove.
     * @throws IllegalArgumentException if {@code name} is not a subsequence.
     */
    public void removeFromSubsequence(final String name, final DateTime time) {

        List<DateTime> list = subsequences.get(name);

        if (list == null) {
            throw new IllegalArgumentException(
                    "No subsequence was found named '" + name + "'");
        } else {
            if (list.remove(time)) {
                getFile(0).notPersisted();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public String typeName() {
        return "Time Series";
    }

    /** {@inheritDoc} */
    @Override
    public void reset() {

        // Subsequence names survive a reset; only their contents are cleared.
        times.clear();

        for (String key : subsequences.keySet()) {
            subsequences.get(key).clear();
        }

        getFile(0).notPersisted();
    }

    /** {@inheritDoc} */
    @Override
    public boolean save(final FilterTreeExecutor executor,
            final int startPct, final int endPct) {

        executor.indicateProgress((startPct + endPct) / 2);

        boolean result;

        // An empty series is never written. The call returns false and leaves the persisted flag
        // unchanged.
        if (times.isEmpty()) {
            result = false;
        } else {
            final StringBuilder str = new StringBuilder(500);
            str.append("<time-series>");
            str.append(CRLF);

            for (DateTime time : times) {
                str.append("  ");
                str.append("<time ");
                str.append(VALUE_TAG);
                str.append("='");
                // Written with DateTime.toString and read back with new DateTime(String), so the
                // two must stay compatible.
                str.append(time.toString());
                str.append("'/>");
                str.append(CRLF);
            }

            for (String subseq : subsequences.keySet()) {
                List<DateTime> seq = subsequences.get(subseq);
                str.append("  ");
                str.append("<subsequence name='");
                // Names can be arbitrary text placed inside a single-quoted attribute, so they are
                // encoded.
                str.append(AbstractElementBase.encode(subseq));
                str.append("'>");
                str.append(CRLF);

                for (DateTime time : seq) {
                    str.append("    ");
                    str.append("<time ");
                    str.append(VALUE_TAG);
                    str.append("='");
                    str.append(time.toString());
                    str.append("'/>");
                    str.append(CRLF);
                }

                str.append("  ");
                str.append("</subsequence>");
            }

            str.append("</time-series>");
            str.append(CRLF);

            PipeItemFileInfo info = getFile(0);
            if (Pipe.writeFile(info.getFile(), str.toString().getBytes())) {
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

        boolean result;

        // Loading appends through addTimePoint and createSubsequence, so the old contents must be
        // cleared first. Existing subsequence names remain, and matching names from the file merge
        // into them.
        reset();

        byte[] data = Pipe.readFile(info.getFile());
        if (data == null) {
            LOG.info("Unable to read string file: ",
                    info.getFile().getAbsolutePath());
            info.notPersisted();
            result = false;
        } else {
            try {
                final XmlContent content = new XmlContent(new String(data),
                        true);
                final List<INode> parsed = content.getNodes();

                // The file must hold exactly one root element, and it must be <time-series>.
                if ((parsed != null) && (parsed.size() == 1)
                        && (parsed.get(0) instanceof NonemptyElement)) {
                    NonemptyElement top = (NonemptyElement) parsed.get(0);
                    if ("time-series".equals(top.getTagName())) {
                        result = processTopLevel(top);
                    } else {
                        LOG.warning("Missing <time-series> element");
                        result = false;
                    }
                } else {
                    LOG.warning("Missing <time-series> element");
                    result = false;
                }
            } catch (final ParsingException ex) {
                LOG.warning("Exception while parsing XML", ex);
                result = false;
            }

            if (result) {
                info.wasPersisted();
            } else {
                info.notPersisted();
            }
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void unload() {
    }

    /**
     * Prompts the user for subsequences associated with this time series. Does
     * nothing by default.
     *
     * @param parent the parent window or dialog.
     */
    public void promptForSubsequences(final Component parent) {
    }

    /**
     * Process the top-level element within the saved file, which should be the
     * <time-series> element, and should have all <time> and <subsequence>
     * elements as its children.
     *
     * @param top the top-level element from the saved file.
     * @return {@code true} if the timeseries was successfully loaded.
     */
    private boolean processTopLevel(final NonemptyElement top) {

        boolean result = true;

        for (final INode node : top.children) {
            if (node instanceof NonemptyElement) {
                final NonemptyElement nonempty = (NonemptyElement) node;
                final String tag = nonempty.getTagName();

                if ("subsequence".equals(tag)) {
                    // Processing goes on with the next element either way
                    result = processSubsequence(nonempty) && result;
                    continue;
                } else {
                    badElement(nonempty.getTagName(), "time-series");
                    result = false;
                }
            } else if (node instanceof EmptyElement) {
                final EmptyElement empty = (EmptyElement) node;
                final String tag = empty.getTagName();

                if ("time".equals(tag)) {
                    final String value = empty.getAttr(VALUE_TAG);
                    try {
                        // A value the DateTime constructor rejects with IllegalArgumentException
                        // fails the load.
                        addTimePoint(new DateTime(value));
                    } catch (final IllegalArgumentException ex) {
                        LOG.warning("Invalid time point value '", value,
                                "' in <time>");
                        result = false;
                    }
                } else {
                    badElement(empty.getTagName(), "time-series");
                    result = false;
                }
            } else {
                // Nodes that are neither kind of element are skipped.
                continue;
            }

            // The first failure stops processing. Times added before it remain in the series.
            if (!result) {
                break;
            }
        }

        return result;
    }

    /**
     * Process a within the saved file, which should be the <subsequence>
     * element, and should have all <time> elements as its children.
     *
     * @param subseq the top-level element from the saved file.
     * @return {@code true} if the timeseries was successfully loaded.
     */
    private boolean processSubsequence(final NonemptyElement subseq) {

        // The name was URL-encoded when saved.
        final String attr = subseq.getAttr("name");
        final String name = attr == null ? null : AbstractElementBase.decode(attr);

        boolean result;
        if (name == null) {
            LOG.warning("Missing name on <subsequence>");
            result = false;
        } else {
            // createSubsequence keeps an existing list, so two <subsequence> elements with the
            // same name merge.
            createSubsequence(name);
            result = true;

            for (final INode node : subseq.children) {
                // A <subsequence> may hold only empty <time/> elements; anything nested deeper
                // fails it.
                if (node instanceof NonemptyElement) {
                    badElement(((NonemptyElement) node).getTagName(),
                            "subsequence");
                    result = false;
                    break;
                } else if (node instanceof EmptyElement) {
                    final EmptyElement empty = (EmptyElement) node;
                    final String tag = empty.getTagName();

                    if ("time".equals(tag)) {
                        final String value = empty.getAttr(VALUE_TAG);
                        try {
                            // Duplicate times are dropped silently by addToSubsequence.
                            addToSubsequence(name, new DateTime(value));
                        } catch (final IllegalArgumentException ex) {
                            LOG.warning("Invalid time point value '", value,
                                    "' in <time>");
                            result = false;
                            break;
                        }
                    } else {
                        badElement(empty.getTagName(), "subsequence");
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Create the path to the local file based on the specified subdir.
     *
     * @param dir the directory.
     * @return the File.
     */
    private File makeFile(final File dir) {

        // For example, key "ts" gives "ts_TimeSeries.xml" inside the item's subdirectory.
        return new File(dir, getKey() + "_TimeSeries.xml");
    }

    /**
     * Log bad element.
     *
     * @param inner the inner element name.
     * @param outer the outer element name.
     */
    private static void badElement(final String inner, final String outer) {

        LOG.warning("Invalid element '", inner, "' within <", outer, ">");
    }
}
