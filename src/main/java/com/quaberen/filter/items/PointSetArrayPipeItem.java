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
 * A pipe item holding a two-dimensional array of point sets.
 */
public class PointSetArrayPipeItem extends AbstractPipeItem {

    /** A way to get at the OS line separator. */
    private static final String CRLF;

    /** List of lists. */
    private transient List<List<List<ImagePoint>>> pointSets;

    static {
        // The property can be absent, so fall back to "\n" rather than append the text "null" to
        // every line that save writes.
        final String crlf = System.getProperty("line.separator");
        CRLF = (crlf == null) ? "\n" : crlf;
    }

    /**
     * Construct a new {@code PointSetArrayPipeItem}.
     *
     * @param theKey a key uniquely identifying this item with its owning pipe.
     * @param theLabel the item display label.
     * @param thePipe the owning pipe.
     */
    public PointSetArrayPipeItem(final String theKey, final String theLabel,
            final Pipe thePipe) {

        super(theKey, theLabel, thePipe);

        // Starts with no cells at all; load() replaces the grid with the dimensions it reads from
        // the file.
        buildPointLists(0, 0);
        addFile(new PipeItemFileInfo(makeFile(getSubdir())));
    }

    /**
     * Construct a new {@code PointSetArrayPipeItem}.
     *
     * @param theKey a key uniquely identifying this item with its owning pipe.
     * @param theLabel the item display label.
     * @param thePipe the owning pipe.
     * @param numX the number of elements in the array along the X axis.
     * @param numY the number of elements in the array along the Y axis.
     */
    public PointSetArrayPipeItem(final String theKey, final String theLabel,
            final Pipe thePipe, final int numX, final int numY) {

        super(theKey, theLabel, thePipe);

        // Both dimensions must be positive because getYSize reads the length of the first column.
        if (numX < 1 || numY < 1) {
            throw new IllegalArgumentException("Each array dimension must be "
                    + "at least 1");
        }

        buildPointLists(numX, numY);
        addFile(new PipeItemFileInfo(makeFile(getSubdir())));
    }

    /**
     * Get the size of the point set array in the X-direction.
     *
     * @return the size of the array in the X direction.
     */
    public int getXSize() {
        return pointSets.size();
    }

    /**
     * Get the size of the point set array in the Y-direction.
     *
     * @return the size of the array in the Y direction.
     */
    public int getYSize() {
        // Every column has the same length, since buildPointLists gives each one numY cells, so
        // the first column stands for all of them. A grid with no columns has size 0.
        return pointSets.isEmpty() ? 0 : pointSets.get(0).size();
    }

    /** {@inheritDoc} */
    @Override
    public String typeName() {
        return "Point Set Array";
    }

    /** {@inheritDoc} */
    @Override
    public void reset() {

        // Keeps the grid dimensions and empties every cell.
        for (List<List<ImagePoint>> list : pointSets) {
            for (List<ImagePoint> inner : list) {
                inner.clear();
            }
        }

        // Any change to the contents marks the file stale, so a later save is needed before it
        // matches memory again.
        getFile(0).notPersisted();
    }

    /**
     * Get the number of points at a particular index of the array.
     *
     * @param xPos the X-position of the index.
     * @param yPos the Y-position of the index.
     * @return the number of points.
     */
    public int getNumPoints(final int xPos, final int yPos) {

        // Indices are not checked here; an out-of-range x, y or index throws
        // IndexOutOfBoundsException from the list.
        return pointSets.get(xPos).get(yPos).size();
    }

    /**
     * Get a particular point at a particular index within the array.
     *
     * @param xPos the X-position of the index.
     * @param yPos the Y-position of the index.
     * @param index the index within the element to get.
     * @return the point.
     */
    public ImagePoint getPoint(final int xPos, final int yPos,
            final int index) {

        return pointSets.get(xPos).get(yPos).get(index);
    }

    /**
     * Clear the points from a particular index within the array.
     *
     * @param xPos the X-position of the index.
     * @param yPos the Y-position of the index.
     */
    public void clear(final int xPos, final int yPos) {

        pointSets.get(xPos).get(yPos).clear();
        getFile(0).notPersisted();
    }

    /**
     * Add a point at the end of a particular index within the array.
     *
     * @param xPos the X-position of the index.
     * @param yPos the Y-position of the index.
     * @param point the point to add.
     */
    public void addPoint(final int xPos, final int yPos, final ImagePoint point) {

        pointSets.get(xPos).get(yPos).add(point);
        getFile(0).notPersisted();
    }

    /**
     * Set a point at a particular index within the array.
     *
     * @param xPos the X-position of the index.
     * @param yPos the Y-position of the index.
     * @param index the index within the element to set.
     * @param point the point to set.
     */
    public void setPoint(final int xPos, final int yPos, final int index,
            final ImagePoint point) {

        pointSets.get(xPos).get(yPos).set(index, point);
        getFile(0).notPersisted();
    }

    /**
     * Remove a point from a particular index within the array.
     *
     * @param xPos the X-position of the index.
     * @param yPos the Y-position of the index.
     * @param index the index within the element to remove.
     */
    public void removePoint(final int xPos, final int yPos, final int index) {

        pointSets.get(xPos).get(yPos).remove(index);
        getFile(0).notPersisted();
    }

    /** {@inheritDoc} */
    @Override
    public boolean save(final FilterTreeExecutor executor,
            final int startPct, final int endPct) {

        // Progress is reported once, at the midpoint of the range: for example, 20 and 60 report
        // 40.
        executor.indicateProgress((startPct + endPct) / 2);

        PipeItemFileInfo info = getFile(0);

        final StringBuilder str = new StringBuilder(500);
        // x-len and y-len let load rebuild the grid before reading the children. load requires
        // exactly x-len * y-len children, so a <point-set> is written for every cell, even an
        // empty one.
        str.append("<point-set-array x-len='");
        str.append(Integer.toString(getXSize()));
        str.append("' y-len='");
        str.append(Integer.toString(getYSize()));
        str.append("'>");
        str.append(CRLF);

        for (int x = 0; x < getXSize(); ++x) {
            for (int y = 0; y < getYSize(); ++y) {
                str.append(" <point-set x='");
                // Each cell records its own coordinates, so load places sets by attribute and not
                // by position.
                str.append(x);
                str.append("' y='");
                str.append(y);
                str.append("'>");
                str.append(CRLF);

                List<ImagePoint> points = pointSets.get(x).get(y);
                for (ImagePoint point : points) {
                    str.append(" <point x='");
                    str.append(point.getXPos());
                    str.append("' y='");
                    str.append(point.getYPos());
                    str.append("' vx='");
                    str.append(point.getXVel());
                    str.append("' vy='");
                    str.append(point.getYVel());
                    str.append("' vxAmbient='");
                    str.append(point.getXAmbientVel());
                    str.append("' vyAmbient='");
                    str.append(point.getYAmbientVel());
                    str.append("'/>");
                    str.append(CRLF);
                }

                str.append("</point-set>");
                str.append(CRLF);
            }
        }

        str.append("</point-set-array>");
        str.append(CRLF);

        final boolean result;
        // getBytes uses the platform default charset, and load decodes with new String(bytes),
        // which uses the same default. A file is read back correctly only under the same charset.
        if (Pipe.writeFile(info.getFile(), str.toString().getBytes())) {
            info.wasPersisted();
            result = true;
        } else {
            info.notPersisted();
            result = false;
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean load() {

        final PipeItemFileInfo info = getFile(0);

        boolean result;

        // Cells are emptied first, so a failed load never leaves old points mixed with new ones.
        // Unless the file gets as far as buildPointLists, the old dimensions stay.
        reset();

        byte[] bytes = Pipe.readFile(info.getFile());
        if (bytes == null) {
            result = false;
            info.notPersisted();
        } else {
            try {
                final XmlContent content = new XmlContent(new String(bytes),
                        true);

                final List<INode> nodes = content.getNodes();

                if ((nodes.size() == 1) && (nodes.get(0)
                        instanceof NonemptyElement)) {

                    final NonemptyElement nonempty =
                            (NonemptyElement) nodes.get(0);
                    final String xLen = nonempty.getAttr("x-len");
                    final String yLen = nonempty.getAttr("y-len");

                    try {
                        // parseInt also throws NumberFormatException for null, so a missing
                        // attribute ends up in the catch below.
                        final int numX = Integer.parseInt(xLen);
                        final int numY = Integer.parseInt(yLen);

                        // One <point-set> is needed per cell: a 3 x 2 grid needs 6 children.
                        if (nonempty.children.size() == numX * numY) {
                            // The grid is rebuilt only after the count matches, so a mismatched
                            // file leaves the current dimensions in place.
                            buildPointLists(numX, numY);
                            result = populatePointLists(nonempty.children);
                        } else {
                            LOG.warning("Invalid number of <point-set> "
                                    + "entries while loading PointSetArray");
                            result = false;
                        }
                    } catch (final NumberFormatException e) {
                        LOG.warning("Invalid length while loading "
                                + "PointSetArray");
                        result = false;
                    }
                } else {
                    LOG.warning("Unable to parse PointSetArray xml file");
                    result = false;
                }
            } catch (final ParsingException ex) {
                LOG.warning("Unable to parse PointSetArray xml file", ex);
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
     * Initialize the "pointSets" member variable.
     *
     * @param numX the number of point lists along the X-dimension.
     * @param numY the number of point lists along the Y-dimension.
     */
    private void buildPointLists(final int numX, final int numY) {

        // Replaces the whole structure rather than resizing it. Each cell starts with a capacity
        // hint of 20 points.
        pointSets = new ArrayList<>(numX);
        for (int i = 0; i < numX; ++i) {
            final List<List<ImagePoint>> list = new ArrayList<>(numY);
            pointSets.add(list);
            for (int j = 0; j < numY; ++j) {
                list.add(new ArrayList<>(20));
            }
        }
    }

    /**
     * Populate the point lists after all lists have been instantiated.
     *
     * @param nodes the list of <point-set> elements to parse.
     * @return {@code true} if the list was successfully read; {@code false} if
     *         not.
     */
    private boolean populatePointLists(final List<INode> nodes) {

        boolean result = true;

        // Children may come in any order. A repeated coordinate pair appends to the same cell, and
        // an x or y outside the grid makes List.get throw IndexOutOfBoundsException.
        for (INode node : nodes) {
            if (!(node instanceof NonemptyElement)) {
                LOG.warning("Invalid element while loading PointSetArray");
                result = false;
                break;
            }

            NonemptyElement nonempty = (NonemptyElement) node;

            if (!"point-set".equals(nonempty.getTagName())) {
                LOG.warning("Invalid element '", nonempty.getTagName(),
                        "' while loading PointSetArray");
                result = false;
                break;
            }

            final String xStr = nonempty.getAttr("x");
            final String yStr = nonempty.getAttr("y");

            try {
                final int xPos = Integer.parseInt(xStr);
                final int yPos = Integer.parseInt(yStr);

                final List<ImagePoint> list = pointSets.get(xPos).get(yPos);

                // The first cell that fails stops the whole load. Cells already filled keep their
                // points.
                result = populatePoints(list, nonempty);
                if (!result) {
                    break;
                }
            } catch (final NumberFormatException e) {
                LOG.warning("Invalid x/y coordinate in <point-set> while "
                        + "loading PointSetArray");
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Acquire list of points for a single element position.
     *
     * @param points the point list to append to.
     * @param nonempty the nonempty element representing that point in the
     *        point-set-array.
     * @return {@code true} if the list was successfully read; {@code false} if
     *         not.
     */
    private static boolean populatePoints(final List<ImagePoint> points,
            NonemptyElement nonempty) {

        boolean result = true;

        // Each child must be an empty <point/> element.
        for (INode node : nonempty.children) {
            if (!(node instanceof EmptyElement)) {
                LOG.warning("Invalid element while loading PointSetArray");
                result = false;
                break;
            }

            EmptyElement empty = (EmptyElement) node;

            if (!"point".equals(empty.getTagName())) {
                LOG.warning("Invalid element '", empty.getTagName(),
                        "' while loading PointSetArray");
                result = false;
                break;
            }

            final String xStr = empty.getAttr("x");
            final String yStr = empty.getAttr("y");
            final String vxStr = empty.getAttr("vx");
            final String vyStr = empty.getAttr("vy");
            final String vxAmbStr = empty.getAttr("vxAmbient");
            final String vyAmbStr = empty.getAttr("vyAmbient");

            try {
                // All six attributes must be integers. One bad value aborts the load, and points
                // already added to this cell stay.
                final int xPos = Integer.parseInt(xStr);
                final int yPos = Integer.parseInt(yStr);
                final int xVel = Integer.parseInt(vxStr);
                final int yVel = Integer.parseInt(vyStr);
                final int xVelAmb = Integer.parseInt(vxAmbStr);
                final int yVelAmb = Integer.parseInt(vyAmbStr);

                points.add(new ImagePoint(xPos, yPos, xVel, yVel, xVelAmb, yVelAmb));
            } catch (final NumberFormatException e) {
                LOG.warning("Invalid x/y coordinate in <point> while loading "
                        + "PointSetArray");
                result = false;
                break;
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

        // For example, key "seg" gives "seg_PointSetArray.xml" inside the item's subdirectory.
        return new File(dir, getKey() + "_PointSetArray.xml");
    }
}
