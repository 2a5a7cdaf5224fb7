package com.quaberen.filter.items;

import com.quaberen.ParsingException;
import com.quaberen.filter.AbstractPipeItem;
import com.quaberen.filter.FilterTreeExecutor;
import com.quaberen.filter.Pipe;
import com.quaberen.filter.PipeItemFileInfo;
import com.quaberen.xml.EmptyElement;
import com.quaberen.xml.INode;
import com.quaberen.xml.NonemptyElement;
import com.quaberen.xml.XmlContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A pipe item that handles a trajectory list.
 */
public class TrajectoryListPipeItem extends AbstractPipeItem {

    /** The platform line separator sequence. */
    private static final String CRLF;

    static {
        // Falls back to a bare newline if the property is absent.
        final String sep = System.getProperty("line.separator");
        CRLF = sep == null ? "\n" : sep;
    }

    /** The collection of trajectories in the trajectory list. */
    private final transient List<Trajectory> trajectories;

    /**
     * Constructs a new {@code TrajectoryListPipeItem}.
     *
     * @param theKey the key that uniquely identifies this pipe item in the filter tree
     * @param theLabel the item's label
     * @param thePipe the parent pipeline
     */
    public TrajectoryListPipeItem(final String theKey, final String theLabel, final Pipe thePipe) {

        super(theKey, theLabel, thePipe);

        this.trajectories = new ArrayList<>(10);

        // The item owns exactly one file. Every other method reaches it as getFile(0).
        addFile(new PipeItemFileInfo(makeFile(getSubdir())));
    }

    /**
     * Adds a trajectory to the list.
     *
     * @param traj the trajectory to add
     */
    public void addTrajectory(final Trajectory traj) {

        this.trajectories.add(traj);
        // Any change to the list marks the file as out of date until the next successful save or
        // load.
        getFile(0).notPersisted();
    }

    /**
     * Gets the number of trajectories in the list.
     *
     * @return the number of trajectories
     */
    public int getNumTrajectories() {

        return this.trajectories.size();
    }

    /**
     * Gets one of the trajectories in the list.
     *
     * @param index the index of the trajectory to retrieve
     * @return the trajectory
     */
    public Trajectory getTrajectory(final int index) {

        return this.trajectories.get(index);
    }

    /**
     * Gets a human-readable description of the pipe item.
     *
     * @return the description
     */
    @Override
    public String typeName() {

        return "Trajectory List";
    }

    /**
     * Resets the pipe item to an empty set of trajectories.
     */
    @Override
    public void reset() {

        this.trajectories.clear();

        getFile(0).notPersisted();
    }

    /**
     * Saves the pipe item to its file(s).
     *
     * @param executor the executor that wraps the filter tree on whose behalf the save is being done
     * @param startPct the percent complete when the save operation was started
     * @param endPct the percent complete when the save operation is complete
     * @return true on success, false on failure
     */
    @Override
    public boolean save(final FilterTreeExecutor executor, final int startPct, final int endPct) {

        boolean result;

        // Progress is reported once, at the midpoint; a range of 20 to 60 reports 40.
        executor.indicateProgress((startPct + endPct) / 2);
        final PipeItemFileInfo info = getFile(0);

        // An empty list writes nothing, and the save reports failure.
        if (!this.trajectories.isEmpty()) {
            final StringBuilder builder = new StringBuilder(500);

            builder.append("<trajectory-list>");
            builder.append(CRLF);

            for (final Trajectory traj : this.trajectories) {
                builder.append("  <trajectory>");
                builder.append(CRLF);

                for (int i = 0; i < traj.numPoints(); i++) {
                    // These attribute names must match the ones read in processTrajectory. Every
                    // value is an integer, so no quoting is needed inside the attributes. Relative
                    // offsets are not written; they are rebuilt from the velocities when the file
                    // is loaded.
                    builder.append("    <point time='");
                    builder.append(traj.getTimePoint(i));

                    builder.append("' plane='");
                    builder.append(traj.getPlane(i));

                    final ImagePoint pt = traj.getPoint(i);

                    builder.append("' x='");
                    builder.append(Integer.toString(pt.getXPos()));
                    builder.append("' y='");
                    builder.append(Integer.toString(pt.getYPos()));
                    builder.append("' x-vel='");
                    builder.append(Integer.toString(pt.getXVel()));
                    builder.append("' y-vel='");
                    builder.append(Integer.toString(pt.getYVel()));
                    builder.append("' x-ambient-vel='");
                    builder.append(Integer.toString(pt.getXAmbientVel()));
                    builder.append("' y-ambient-vel='");
                    builder.append(Integer.toString(pt.getYAmbientVel()));
                    builder.append("'/>");
                    builder.append(CRLF);
                }

                builder.append("  </trajectory>");
                builder.append(CRLF);
            }

            builder.append("</trajectory-list>");
            builder.append(CRLF);

            // getBytes uses the platform charset. The text is only tags and digits, so the bytes
            // are the same in any ASCII-compatible charset.
            if (Pipe.writeFile(info.getFile(), builder.toString().getBytes())) {

                info.wasPersisted();
                result = true;
            } else {

                info.notPersisted();
                result = false;
            }
        } else {

            info.notPersisted();
            result = false;
        }

        return result;
    }

    /**
     * Loads the pipe item from its file(s).
     *
     * @return true on success, false on failure
     */
    @Override
    public boolean load() {

        final PipeItemFileInfo info = getFile(0);
        boolean ok;

        // Clears the current trajectories first, so loaded ones are never appended to old
        // contents.
        reset();

        final byte[] data = Pipe.readFile(info.getFile());

        if (data == null) {

            info.notPersisted();
            ok = false;
        } else {

            try {
                final XmlContent content = new XmlContent(new String(data), true);

                final List<INode> parsed = content.getNodes();

                // The document must hold exactly one top-level node, and it must be a nonempty
                // element.
                if (parsed != null && parsed.size() == 1 && parsed.get(0) instanceof NonemptyElement) {
                    final NonemptyElement top = (NonemptyElement) parsed.get(0);

                    if ("trajectory-list".equals(top.getTagName())) {
                        ok = processTopLevel(top);
                    } else {
                        LOG.warning("Missing <trajectory-list> element");
                        ok = false;
                    }
                } else {
                    LOG.warning("Missing <trajectory-list> element");
                    ok = false;
                }
            } catch (final ParsingException ex) {
                LOG.warning("Exception while parsing XML", ex);
                ok = false;
            }

            if (ok) {
                info.wasPersisted();
            } else {
                info.notPersisted();
            }
        }

        return ok;
    }

    /**
     * Unloads the pipe item from memory.
     */
    @Override
    public void unload() {

        // Nothing to do
    }

    /**
     * Process the top-level <trajectory-list> element.
     *
     * @param top the <trajectory-list> element
     * @return true if successful; false on any error
     */
    private boolean processTopLevel(final NonemptyElement top) {

        boolean ok = true;

        // Non-element children, such as whitespace text, are skipped. The first element other than
        // <trajectory> stops the scan.
        for (final INode node : top.children) {
            if (node instanceof NonemptyElement) {
                final NonemptyElement nonempty = (NonemptyElement) node;
                if ("trajectory".equals(nonempty.getTagName())) {
                    ok = processTrajectory(nonempty) && ok;
                } else {
                    badElement(nonempty.getTagName(), "trajectory-list");
                    ok = false;
                    break;
                }
            } else if (node instanceof EmptyElement) {
                badElement(((EmptyElement) node).getTagName(), "trajectory-list");
                ok = false;
                break;
            }
        }

        return ok;
    }

    /**
     * Process a <trajectory> element.
     *
     * @param elem the <trajectory> element
     * @return true if successful; false on any error
     */
    private boolean processTrajectory(final NonemptyElement elem) {

        final Trajectory traj = new Trajectory();
        boolean ok = true;

        // A <trajectory> may contain only empty <point> elements. Any nonempty child stops the
        // scan.
        for (final INode node : elem.children) {
            if (node instanceof NonemptyElement) {
                badElement(((NonemptyElement) node).getTagName(), "trajectory");
                ok = false;
                break;
            } else if (node instanceof EmptyElement) {
                final EmptyElement empty = (EmptyElement) node;
                if (!"point".equals(empty.getTagName())) {
                    badElement(empty.getTagName(), "trajectory");
                    ok = false;
                    break;
                }

                try {
                    // All eight attributes are parsed as integers. One bad value abandons this
                    // whole trajectory. Points are added in document order, which is what the
                    // relative offsets depend on.
                    final ImagePoint pt = new ImagePoint(Integer.parseInt(empty.getAttr("x")),
                            Integer.parseInt(empty.getAttr("y")), Integer.parseInt(empty.getAttr("x-vel")),
                            Integer.parseInt(empty.getAttr("y-vel")), Integer.parseInt(empty.getAttr("x-ambient-vel")),
                            Integer.parseInt(empty.getAttr("y-ambient-vel")));

                    traj.addPoint(Integer.parseInt(empty.getAttr("time")), Integer.parseInt(empty.getAttr("plane")), pt);
                } catch (final NumberFormatException ex) {
                    LOG.warning("Invalid value in <point>");
                    ok = false;
                    break;
                } catch (final NullPointerException ex) {
                    LOG.warning("Missing value in <point>");
                    ok = false;
                    break;
                }
            }
        }

        // A trajectory is added only if all of its points parsed.
        if (ok) {
            this.trajectories.add(traj);
        }

        return ok;
    }

    /**
     * Gets the file where this pipe's source is stored.
     *
     * @param dir the directory within which the file should reside
     * @return the output file
     */
    private File makeFile(final File dir) {

        // The file name comes from the key, so key "a1" gives "a1_TrajectoryList.xml". Two items with
        // the same key would share one file.
        return new File(dir, getKey() + "_TrajectoryList.xml");
    }

    /**
     * Handles an invalid element in the XML input.
     *
     * @param inner the name of the inner (invalid) element
     * @param outer the name of the outer element (the invalid element was contained within it)
     */
    private static void badElement(final String inner, final String outer) {

        LOG.warning("Invalid element '", inner, "' within <", outer, ">");
    }
}
