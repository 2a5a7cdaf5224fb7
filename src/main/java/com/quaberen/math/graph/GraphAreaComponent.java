package com.quaberen.math.graph;

import com.quaberen.browser.AbstractLayoutComponent;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A layout component that draws a graph of the functions provided by an {@code IGraphableFunction}.
 */

@SuppressWarnings("ALL")
public class GraphAreaComponent extends AbstractLayoutComponent {
    /** Palette for graphs. */
    private static final Color[] PALETTE = {Color.BLUE, Color.RED, Color.GREEN, Color.BLACK, Color.MAGENTA, Color.GRAY,
            Color.ORANGE};

    /** Graphing preferences. */
    private final transient GraphSettings settings = new GraphSettings();

    /** The object that provides graphing data. */
    private final transient IGraphableFunction data;

    /** The minimum value to show along the domain; {@code Double.NaN} for automatic setting. */
    private transient double minDomain;

    /** The maximum value to show along the domain; {@code Double.NaN} for automatic setting. */
    private transient double maxDomain;

    /** The minimum value to show along the range; {@code Double.NaN} for automatic setting. */
    private transient double minRange;

    /** The maximum value to show along the range; {@code Double.NaN} for automatic setting. */
    private transient double maxRange;

    /** The domain axis (horizontal). */
    private transient GraphAxis xAxis;

    /** The range axis (vertical). */
    private transient GraphAxis yAxis;

    /** The names of functions to graph; if empty, all functions of the data object are graphed. */
    private final transient List<String> functions;

    /** The translucent composite used for the legend background. */
    private final transient AlphaComposite alpha;

    /** The current plot marker style to use for discrete functions. */
    private transient EnumMarkerStyle markerStyle;

    /** The size of a plot marker, in pixels. */
    private transient int markerSize;

    /** Decorations drawn behind the graphs. */
    private final transient List<Decoration> decorations;

    /**
     * Sets the {@code IGraphableFunction} context.
     *
     * @param function  the context {@code IGraphableFunction}
     */
    public GraphAreaComponent(final IGraphableFunction function) {

        super();

        this.data = function;

                         // NaN marks each limit as automatic until setDomain or setRange supplies
                         // a value.
                         this.minDomain = Double.NaN;
                         this.maxDomain = Double.NaN;
                         this.minRange = Double.NaN;
                         this.maxRange = Double.NaN;

                         this.decorations = new ArrayList<Decoration>(8);
                         this.functions = new ArrayList<String>(4);

                         this.alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);

                         // A null style means discrete functions are drawn as lines with no
                         // markers.
                         this.markerStyle = null;
                         this.markerSize = 7;
    }

    /**
     * Gets the graphing preferences.
     *
     * @return  the graphing preferences
     */
    public GraphSettings getSettings() {

        return this.settings;
    }

    /**
     * Sets the current plot marker style to use for discrete functions.
     *
     * @param newStyle the {@code EnumMarkerStyle}
     */
    public void setMarkerStyle(final EnumMarkerStyle newStyle) {

        this.markerStyle = newStyle;
    }

    /**
     * Sets the the size of a plot marker, in pixels.
     *
     * @param newSize the size
     */
    public void setMarkerSize(final int newSize) {

        this.markerSize = newSize;
    }

    /**
     * Removes every decoration, so nothing is drawn behind the graphs until more are added.
     */
    public void clearDecorations() {

        this.decorations.clear();
    }

    /**
     * Decorations are drawn in the order added, behind the graphs. Their shapes are given in data
     * coordinates.
     */
    public void addDecoration(final Decoration decor) {

        this.decorations.add(decor);
    }

    /**
     * Clears the list of functions to graph.
     */
    public void clearFunctions() {

        this.functions.clear();
    }

    /**
     * Adds a function to graph.
     *
     * @param function the function
     */
    public void addFunction(final String function) {

        // Once any name is added, only the listed functions are graphed.
        this.functions.add(function);
    }

    /**
     * Sets the minimum and maximum values to show along the domain (horizontal axis).  If not set, the plot determines
     * its own automatic range for the domain axis..
     *
     * @param min the minimum
     * @param max the maximum
     */
    public void setDomain(final double min, final double max) {

        // Passing NaN returns a limit to automatic. The values override the x limits of every
        // function and also bound the sampling of continuous functions.
        this.minDomain = min;
        this.maxDomain = max;
    }

    /**
     * Sets the minimum and maximum values to show along the range (vertical axis).  If not set, the plot determines its
     * own automatic range for the range axis..
     *
     * @param min the minimum
     * @param max the maximum
     */
    public void setRange(final double min, final double max) {

        // Passing NaN returns a limit to automatic; the values override the y limits of every
        // function.
        this.minRange = min;
        this.maxRange = max;
    }

    /**
     * Renders the layout component, clipped to its content box.
     *
     * @param g2d       the graphics context
     * @param parentBox the bounding box already computed for the parent component
     */
    @Override
    public void render(final Graphics2D g2d, final Rectangle2D parentBox) {

        final Font origFont = g2d.getFont();
        final Font font = new Font("Dialog", Font.PLAIN, 12);

        g2d.setFont(font);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        // Compute the bounding boxes of the component
        computeBoxes(g2d, parentBox);

        // Render the background of this component
        renderBackground(g2d);

        // Restrict drawing to the bounding box of the content, using intersection with current clip area
        final Shape origClip = g2d.getClip();
        final Rectangle2D newClip;

        // A null clip means drawing is unclipped, so the content box alone becomes the clip.
        if (origClip == null) {
            newClip = getContentBox();
        } else {
            newClip = new Rectangle2D.Double();
            Rectangle2D.intersect(origClip.getBounds2D(), getContentBox(), newClip);
        }

        g2d.setClip(newClip);
        renderContent(g2d);
        // Clip and font are restored so the caller's graphics state is unchanged after rendering.
        g2d.setClip(origClip);
        g2d.setFont(origFont);
    }

    /**
     * Renders the graph content.
     */
    private void renderContent(final Graphics2D g2d) {

        // These metrics come from the 12-point Dialog font set in render.
        final FontMetrics metrics = g2d.getFontMetrics();
        final Rectangle2D content = getContentBox();

        double areaX = content.getX();
        double areaY = content.getY();
        double areaWidth = content.getWidth();
        double areaHeight = content.getHeight();

        // If there is a range label to show, make sure there is space for it
        final String range = this.data.getRangeAxisLabel();

        // The range label is drawn rotated, so one text line height is reserved as a column on the
        // left.
        if (range != null) {
            areaWidth -= metrics.getHeight();
            areaX += metrics.getHeight();
        }

        // If there is a domain label to show, make sure there is space for it
        if (this.data.getDomainAxisLabel(0) != null) {
            // The domain label takes one text line height at the bottom.
            areaHeight -= metrics.getHeight();
        }

        // Abort if we have no area in which to draw the graph data
        if (!(areaWidth > 0.0 && areaHeight > 0.0)) {
            return;
        }

        // Get the names of all the functions we are to graph.
        final String[] fxnNames;
        // An empty list means every function the data object names is graphed.
        if (this.functions.isEmpty()) {
            fxnNames = this.data.getFunctionNames();
        } else {
            fxnNames = new String[this.functions.size()];
            this.functions.toArray(fxnNames);
        }

        // Collect the domain and range associated with each function we are graphing.
        final double[][][] points = new double[fxnNames.length][][];
        boolean hasData = false;
        for (int i = 0; i < fxnNames.length; ++i) {

            if (this.data.isDiscrete(fxnNames[i])) {
                points[i] = this.data.getPoints(fxnNames[i]);
            } else {
                // Continuous functions are sampled once per whole pixel column of the plot width;
                // the cast truncates.
                final int width = (int) areaWidth;
                // A domain end left automatic (NaN) is the first or last x of the function's own
                // points.
                double min = this.minDomain;
                double max = this.maxDomain;
                if (Double.isNaN(min) || Double.isNaN(max)) {
                    final double[] own = this.data.getPoints(fxnNames[i])[0];
                    min = Double.isNaN(min) ? own[0] : min;
                    max = Double.isNaN(max) ? own[own.length - 1] : max;
                }
                points[i] = new double[2][];
                points[i][0] = EnumPointScale.linear.generatePoints(min, max, width);
                points[i][1] = new double[width];
                this.data.getFunctionData(fxnNames[i], points[i]);
            }

            // Checks the outer array only, and a continuous function always has two rows, so any
            // continuous function counts as data.
            if (points[i].length > 0) {
                hasData = true;
            } else {
                points[i] = new double[2][0];
            }
        }

        if (hasData) {
            // Draw the data and the legend
            final Rectangle2D area = new Rectangle2D.Double(areaX, areaY, areaWidth, areaHeight);
            renderData(g2d, area, fxnNames, points);
            drawLegend(g2d, area, fxnNames);
        } else {
            LOG.warning("Nothing to graph");
        }
    }

    /**
     * @param g2d      the graphics context
     * @param content  the data display area, in component coordinates
     * @param fxnNames an array of all function names
     * @param points   an array of points
     */
    private void renderData(final Graphics2D g2d, final Rectangle2D content, final String[] fxnNames,
                            final double[][][] points) {

        final FontMetrics metrics = g2d.getFontMetrics();

        final double[] minX = new double[points.length];
        final double[] maxX = new double[points.length];
        final double[] minY = new double[points.length];
        final double[] maxY = new double[points.length];

        findDomainRangeLimits(points, minX, maxX, minY, maxY);

        // Index 0 exists because renderData is called only when hasData is true, which needs at
        // least one function.
        double minAllX = minX[0];
        double maxAllX = maxX[0];
        double minAllY = minY[0];
        double maxAllY = maxY[0];

        for (int i = 1; i < points.length; ++i) {
            minAllX = Math.min(minAllX, minX[i]);
            maxAllX = Math.max(maxAllX, maxX[i]);
            minAllY = Math.min(minAllY, minY[i]);
            maxAllY = Math.max(maxAllY, maxY[i]);
        }

        // Ensure the maximum and minimum differ in at least one direction
        if (maxAllX == minAllX) {
            maxAllX = minAllX + 1f;
        }
        if (maxAllY == minAllY) {
            maxAllY = minAllY + 1f;
        }

        // Subdivide the axes
        this.xAxis = new GraphAxis(this.settings);
        this.xAxis.setNumLevels(2);
        this.xAxis.subdivide(minAllX, maxAllX, (int) content.getWidth());

        this.yAxis = new GraphAxis(this.settings);
        this.yAxis.setNumLevels(2);
        this.yAxis.subdivide(minAllY, maxAllY, (int) content.getHeight());

        // Adjust the data limits to match the axis limits
        minAllX = this.xAxis.getLowerEnd();
        maxAllX = this.xAxis.getUpperEnd();
        minAllY = this.yAxis.getLowerEnd();
        maxAllY = this.yAxis.getUpperEnd();

        // Scale from data units to pixels
        double scaleX = content.getWidth() / (maxAllX - minAllX);
        double scaleY = content.getHeight() / (maxAllY - minAllY);

        // Track the maximum width of a range label so we can guarantee it does not appear
        // too close to the edge of the visible window.
        int maxSize = 0;

        for (int i = 0; i < this.yAxis.getNumSteps(0); ++i) {
            final String lbl = this.yAxis.getStepLabel(0, i);
            final int lblWidth = metrics.stringWidth(lbl);
            maxSize = Math.max(maxSize, lblWidth);
        }
        // Two extra pixels match the two-pixel gap left between the vertical axis and its labels
        // in drawAxes.
        maxSize += 2;

        double midpoint = (minAllX + maxAllX) / 2f;
        double axis = this.xAxis.getOtherAxisCrossing();

        int xPix = (int) (scaleX * (axis - minAllX));

        if (axis <= midpoint) {
            // When the vertical axis would sit within maxSize pixels of the left edge, the scale
            // shrinks so the axis lands exactly maxSize pixels in and its labels fit on its left.
            // For example, width 400, maxSize 40, axis at 0 and data from 0 to 10 give scaleX =
            // 360 / 10 = 36 and minAllX = 10 - 400 / 36 ≈ -1.11, which puts the axis at pixel 40.
            if (xPix < maxSize && content.getWidth() > maxSize) {
                final double remain = content.getWidth() - maxSize;
                final double xRange = maxAllX - axis;
                scaleX = remain / xRange;
                minAllX = maxAllX - content.getWidth() / scaleX;
            }
        } else {
            // Mirror case for an axis in the right half, whose labels go on its right. Here
            // maxAllX is extended instead, so minAllX and the left edge stay fixed.
            if (xPix > content.getWidth() - maxSize && content.getWidth() > maxSize) {
                final double remain = content.getWidth() - maxSize;
                final double xRange = axis - minAllX;
                scaleX = remain / xRange;
                maxAllX = minAllX + content.getWidth() / scaleX;
            }
        }

        axis = this.yAxis.getOtherAxisCrossing();
        int yPix = (int) (scaleY * (axis - minAllY));

        // Only the bottom edge is checked: room for one line of domain step labels is kept below
        // the horizontal axis.
        maxSize = 2 + metrics.getAscent() + metrics.getDescent();

        if (yPix < maxSize && content.getHeight() > maxSize) {
            final double remain = content.getHeight() - maxSize;
            final double yRange = maxAllY - axis;
            scaleY = remain / yRange;
            minAllY = maxAllY - content.getHeight() / scaleY;
        }

        // Draw decorations
        drawDecorations(g2d, content, minAllX, minAllY, scaleX, scaleY);

        // Draw the data graphs
        drawGraphs(g2d, fxnNames, points, content, minAllX, minAllY, scaleX, scaleY);

        // Draw the axes lines and labels
        drawAxes(g2d, content, minAllX, minAllY, scaleX, scaleY);

        // Label the axes
        g2d.setColor(Color.BLACK);
        Font origFont = g2d.getFont();
        final Font font = new Font("SansSerif", Font.BOLD, 14);
        g2d.setFont(font);
        final FontMetrics labelMetrics = g2d.getFontMetrics();

        final String domainLabel = this.data.getDomainAxisLabel(0);
        if (domainLabel != null) {
            xPix = (int) (content.getX() + content.getWidth() / 2.0) - labelMetrics.stringWidth(domainLabel) / 2;
            yPix = (int) (content.getY() + content.getHeight() + labelMetrics.getAscent());
            g2d.drawString(domainLabel, xPix, yPix);
        }

        final String rangeLabel = this.data.getRangeAxisLabel();
        if (rangeLabel != null) {
            xPix = (int) content.getX() - 2 - labelMetrics.getDescent();
            // Starting half the label width below the centre makes the rotated text centred
            // vertically.
            yPix = (int) (content.getY() + content.getHeight() / 2.0 + labelMetrics.stringWidth(rangeLabel) / 2.0);

            if (this.data.getDomainAxisLabel(0) != null) {
                yPix -= metrics.getAscent();
            }

            final AffineTransform origXform = g2d.getTransform();
            final AffineTransform xform = new AffineTransform(origXform);
            // Translate, rotate, translate back: this rotates by -90 degrees about the baseline
            // start, so the text reads bottom to top.
            xform.translate(xPix, yPix);
            xform.rotate(-Math.PI / 2f);
            xform.translate(-xPix, -yPix);
            g2d.setTransform(xform);

            g2d.drawString(rangeLabel, xPix, yPix);

            // Restores the transform so later drawing is not rotated.
            g2d.setTransform(origXform);
        }

        g2d.setFont(origFont);
    }

    /**
     * Finds the limits of the domain and range of the various points sets.
     *
     * @param points an array of points
     * @param minX   an array in which to place the minimim X value of each point set
     * @param maxX   an array in which to place the maximim X value of each point set
     * @param minY   an array in which to place the minimim Y value of each point set
     * @param maxY   an array in which to place the maximim Y value of each point set
     */
    private boolean findDomainRangeLimits(final double[][][] points, final double[] minX, final double[] maxX,
                                          final double[] minY, final double[] maxY) {

        boolean result = true;

        for (int i = 0; i < points.length; ++i) {
            final double[][] pts = points[i];

            // These sentinels survive when a row is empty or all NaN. That leaves min above max,
            // which the checks below collapse to 0..0.
            minX[i] = Double.MAX_VALUE;
            maxX[i] = -Double.MAX_VALUE;
            minY[i] = Double.MAX_VALUE;
            maxY[i] = -Double.MAX_VALUE;

            // Each point set must hold an x row and a y row; drawGraphs also indexes pts[1] for
            // every index of pts[0], so the rows need equal length.
            for (final double xCoord : pts[0]) {
                if (Double.isNaN(xCoord)) {
                    LOG.warning("Data to graph had a NaN domain value");
                    result = false;
                } else {
                    minX[i] = Math.min(minX[i], xCoord);
                    maxX[i] = Math.max(maxX[i], xCoord);
                }
            }

            for (final double yCoord : pts[1]) {
                if (!Double.isNaN(yCoord)) {
                    minY[i] = Math.min(minY[i], yCoord);
                    maxY[i] = Math.max(maxY[i], yCoord);
                }
            }

            // Explicit limits are applied after the scan so they always override the limits found
            // in the data.
            if (!Double.isNaN(this.minDomain)) {
                minX[i] = this.minDomain;
            }
            if (!Double.isNaN(this.maxDomain)) {
                maxX[i] = this.maxDomain;
            }
            if (!Double.isNaN(this.minRange)) {
                minY[i] = this.minRange;
            }
            if (!Double.isNaN(this.maxRange)) {
                maxY[i] = this.maxRange;
            }

            // An empty row, or explicit limits given in reverse, collapses to 0..0; renderData
            // then widens this to 0..1.
            if (minX[i] > maxX[i]) {
                minX[i] = 0.0;
                maxX[i] = 0.0;
            }
            if (minY[i] > maxY[i]) {
                minY[i] = 0.0;
                maxY[i] = 0.0;
            }
        }

        return result;
    }

    /**
     * Called before the graphs and axes, so both are painted over the decorations.
     */
    private void drawDecorations(final Graphics2D g2d, final Rectangle2D content, final double minAllX,
                                 final double minAllY, final double scaleX, final double scaleY) {

        final FontMetrics fm = g2d.getFontMetrics();

        final AffineTransform orig = g2d.getTransform();
        final AffineTransform fixer = new AffineTransform();

        // Maps data to pixels: data (minAllX, minAllY) goes to the content's bottom-left corner,
        // and the negative y scale makes larger values go up. Decoration shapes are therefore in
        // data units.
        fixer.translate(content.getX(), content.getY() + content.getHeight());
        fixer.scale(scaleX, -scaleY);
        fixer.translate(-minAllX, -minAllY);

        g2d.transform(fixer);

        final Stroke origStroke = g2d.getStroke();
        // A stroke of 1 / scaleX data units is about one pixel wide horizontally; it is thinner or
        // wider vertically when scaleY differs.
        g2d.setStroke(new BasicStroke((float) (1.0 / scaleX)));

        for (final Decoration decor : this.decorations) {
            if (decor.fillColor != null) {
                g2d.setColor(decor.fillColor);
                g2d.fill(decor.shape);
            }

            if (decor.strokeColor != null) {
                g2d.setColor(decor.strokeColor);
                g2d.draw(decor.shape);
            }
        }
        g2d.setStroke(origStroke);

        // The transform is restored before labels are drawn so text is not scaled or flipped.
        g2d.setTransform(orig);
        g2d.setColor(Color.BLACK);

        final Rectangle2D adjusted = new Rectangle2D.Double();

        for (final Decoration decor : this.decorations) {
            if (decor.label != null) {
                final Rectangle2D bounds = decor.shape.getBounds2D();

                // bounds.getY() is the smallest data y, so yPix is the pixel row of the shape's
                // bottom edge, measured from the content top.
                double xPix = scaleX * (bounds.getX() - minAllX);
                double yPix = content.getHeight() - scaleY * (bounds.getY() - minAllY);

                adjusted.setFrame(xPix, yPix, bounds.getWidth() * scaleX, bounds.getHeight() * scaleY);
                final int width = fm.stringWidth(decor.label);

                // labelX and labelY are fractions of the shape's pixel width and height, measured
                // from its bottom-left corner. The label is centred horizontally there, with its
                // descent kept above that point.
                xPix = adjusted.getWidth() * decor.labelX;
                yPix = adjusted.getHeight() * decor.labelY;

                g2d.drawString(decor.label, (int) (content.getX() + adjusted.getX() + xPix) - width / 2,
                        (int) (content.getY() + adjusted.getY() - yPix - fm.getDescent()));
            }
        }
    }

    /**
     * @param g2d      the graphics context
     * @param fxnNames an array of all function names
     * @param points   an array of points
     * @param content  the area in which to draw, in the {@code Graphics2D} coordinate system
     * @param minAllX  the minimum data value along the X axis
     * @param minAllY  the minimum data value along the Y axis
     * @param scaleX   the horizontal scale, in pixels/unit
     * @param scaleY   the vertical scale, in pixels/unit
     */
    private void drawGraphs(final Graphics2D g2d, final String[] fxnNames, final double[][][] points,
                            final Rectangle2D content, final double minAllX, final double minAllY, final double scaleX,
                            final double scaleY) {

        final Line2D line = new Line2D.Double();

        for (int i = 0; i < points.length; ++i) {
            final double[][] pts = points[i];

            final boolean discrete = this.data.isDiscrete(fxnNames[i]);

            // Draw each function in its own palette color, skipping points with no value
            g2d.setColor(PALETTE[i % PALETTE.length]);
            // NaN in xPrior means there is no previous point yet, so the first valid point starts
            // a line and draws no segment.
            double xPrior = Double.NaN;
            double yPrior = 0.0;

            for (int j = 0; j < pts[0].length; ++j) {
                // A NaN y value gives a NaN pixel and the point is skipped. xPrior is kept, so the
                // next valid point is still joined to the last valid one.
                final double yPix = content.getY() + content.getHeight() - scaleY * (pts[1][j] - minAllY);

                if (!Double.isNaN(yPix)) {
                    final double xPix = content.getX() + scaleX * (pts[0][j] - minAllX);

                    if (!Double.isNaN(xPrior)) {
                        line.setLine(xPrior, yPrior, xPix, yPix);
                        g2d.draw(line);
                    }

                    if (discrete && this.markerStyle != null) {
                        drawMarker(g2d, xPix, yPix);
                    }

                    xPrior = xPix;
                    yPrior = yPix;
                }
            }
        }
    }

    private void drawMarker(final Graphics2D g2d, final double xPos, final double yPos) {

        // A size of 7 gives extent 3, so the marker box spans xPos - 3 to xPos + 4. Only odd sizes
        // centre exactly on the point.
        final int extent = (this.markerSize - 1) / 2;
        final double left = xPos - extent;
        final double top = yPos - extent;

        // Called only when markerStyle is non-null; a switch on a null enum throws
        // NullPointerException.
        switch (this.markerStyle) {
            case circle:
                final Shape circle = new Ellipse2D.Double(left, top, this.markerSize, this.markerSize);
                g2d.fill(circle);
                break;
            case square:
                final Shape square = new Rectangle2D.Double(left, top, this.markerSize, this.markerSize);
                g2d.fill(square);
                break;
            case plus:
                final Shape plusH = new Line2D.Double(left, yPos, left + this.markerSize, yPos);
                g2d.draw(plusH);
                final Shape plusV = new Line2D.Double(xPos, top, xPos, top + this.markerSize);
                g2d.draw(plusV);
                break;
            case cross:
                final Shape cross1 = new Line2D.Double(left, top, left + this.markerSize, top + this.markerSize);
                g2d.draw(cross1);
                final Shape cross2 = new Line2D.Double(left, top + this.markerSize, left + this.markerSize, top);
                g2d.draw(cross2);
                break;
            case asterix:
                final Shape asterix1 = new Line2D.Double(left, yPos, left + this.markerSize, yPos);
                g2d.draw(asterix1);
                final Shape asterix2 = new Line2D.Double(xPos, top, xPos, top + this.markerSize);
                g2d.draw(asterix2);
                final Shape asterix3 = new Line2D.Double(left, top, left + this.markerSize, top + this.markerSize);
                g2d.draw(asterix3);
                final Shape asterix4 = new Line2D.Double(left, top + this.markerSize, left + this.markerSize, top);
                g2d.draw(asterix4);
            default:
        }
    }

    /**
     * @param g2d     the graphics context
     * @param content the area in which to draw, in the {@code Graphics2D} coordinate system
     * @param minAllX the minimum data value along the X axis
     * @param minAllY the minimum data value along the Y axis
     * @param scaleX  the horizontal scale, in pixels/unit
     * @param scaleY  the vertical scale, in pixels/unit
     */
    private void drawAxes(final Graphics2D g2d, final Rectangle2D content, final double minAllX, final double minAllY,
                          final double scaleX, final double scaleY) {

        final FontMetrics metrics = g2d.getFontMetrics();

        g2d.setColor(Color.BLACK);

        final Line2D line = new Line2D.Double();

        // Draw horizontal axis

        double yCoord = this.yAxis.getOtherAxisCrossing();
        final double yPix1 = content.getY() + content.getHeight() - scaleY * (yCoord - minAllY);

        double xCoord = this.xAxis.getLowerEnd();
        final double xPix1 = content.getX() + scaleX * (xCoord - minAllX);

        xCoord = this.xAxis.getUpperEnd();
        final double xPix2 = content.getX() + scaleX * (xCoord - minAllX);

        line.setLine(xPix1, yPix1, xPix2, yPix1);
        g2d.draw(line);

        int count = this.xAxis.getNumSteps(0);
        for (int i = 0; i < count; ++i) {

            xCoord = this.xAxis.getStep(0, i);
            final double xPix = content.getX() + scaleX * (xCoord - minAllX);

            line.setLine(xPix, yPix1 - 3, xPix, yPix1);
            g2d.draw(line);

            // Skips the label at the step where the other axis crosses, so it does not overlap
            // that axis. The 1e-5 step-size tolerance absorbs floating-point rounding in the step
            // values.
            if (Math.abs(xCoord - this.xAxis.getOtherAxisCrossing()) > this.xAxis.getStepSize(0) * 0.00001) {
                final String label = this.xAxis.getStepLabel(0, i);

                // Right edge of the label, kept inside the content area
                double labelRight = xPix + metrics.stringWidth(label) / 2.0;
                if (labelRight > content.getX() + content.getWidth()) {
                    labelRight = content.getX() + content.getWidth();
                }

                g2d.drawString(label, (int) labelRight - metrics.stringWidth(label), (int) yPix1 + 2 + metrics.getAscent());
            }
        }

        // Draw tick marks for secondary steps on the horizontal axis
        for (int level = 1; level < this.xAxis.getNumLevels(); ++level) {
            count = this.xAxis.getNumSteps(level);
            if (count > 1) {

                xCoord = this.xAxis.getStep(level, 0);
                final double xPix1b = content.getX() + scaleX * (xCoord - minAllX);

                xCoord = this.xAxis.getStep(level, 1);
                final double xPix2b = content.getX() + scaleX * (xCoord - minAllX);

                // Secondary ticks are drawn only when the first two are more than 4 pixels apart,
                // on the assumption that steps are evenly spaced.
                if (xPix2b - xPix1b > 4f) {
                    for (int i = 0; i < count; ++i) {
                        xCoord = this.xAxis.getStep(level, i);
                        final double xPix = content.getX() + scaleX * (xCoord - minAllX);
                        line.setLine(xPix, yPix1 - 1, xPix, yPix1);
                        g2d.draw(line);
                    }
                }
            }
        }

        // Draw vertical axis

        double midpoint = (this.xAxis.getLowerEnd() + this.xAxis.getUpperEnd()) / 2.0;
        xCoord = this.xAxis.getOtherAxisCrossing();
        // True when the vertical axis is in the left half. Ticks then point right and labels go on
        // the axis's left, the side renderData reserved space on.
        final boolean whichSide = xCoord <= midpoint;

        double xPix = content.getX() + scaleX * (xCoord - minAllX);

        yCoord = this.yAxis.getLowerEnd();
        double yPix = content.getY() + content.getHeight() - scaleY * (yCoord - minAllY);

        yCoord = this.yAxis.getUpperEnd();
        double yPix2 = content.getY() + content.getHeight() - scaleY * (yCoord - minAllY);

        line.setLine(xPix, yPix, xPix, yPix2);
        g2d.draw(line);

        count = this.yAxis.getNumSteps(0);
        for (int i = 0; i < count; ++i) {

            yCoord = this.yAxis.getStep(0, i);
            yPix = content.getY() + content.getHeight() - scaleY * (yCoord - minAllY);

            if (whichSide) {
                line.setLine(xPix, yPix, xPix + 3.0, yPix);
            } else {
                line.setLine(xPix - 3.0, yPix, xPix, yPix);
            }
            g2d.draw(line);

            if (Math.abs(yCoord - this.yAxis.getOtherAxisCrossing()) > this.yAxis.getStepSize(0) * 0.00001) {
                final String label = this.yAxis.getStepLabel(0, i);

                final LineMetrics lineMet = metrics.getLineMetrics(label, g2d);
                // The strikethrough offset is negative, above the baseline, so this gives about
                // twice the strikethrough height plus its thickness, as an estimate of the digit
                // height used in place of the full font ascent.
                final double ascent = -2f * (lineMet.getStrikethroughOffset() - lineMet.getStrikethroughThickness());

                // Lifts the baseline reference by half the estimated height so the label is
                // centred on its tick; the draw below adds the height back plus one pixel.
                yPix -= ascent / 2.0;
                // Keeps a label at the top tick from rising above the content area.
                if (yPix <= content.getY()) {
                    yPix = content.getY() + 1f;
                }

                if (whichSide) {
                    final Rectangle2D bounds = metrics.getStringBounds(label, g2d);
                    g2d.drawString(label, (int) (xPix - 2.0 - bounds.getWidth()), (int) (yPix + ascent + 1.0));
                } else {
                    g2d.drawString(label, (int) xPix + 3, (int) (yPix + ascent + 1.0));
                }
            }
        }

        // Draw tick marks for secondary steps of vertical axis
        for (int level = 1; level < this.yAxis.getNumLevels(); ++level) {
            if (this.yAxis.getNumSteps(level) > 1) {
                count = this.yAxis.getNumSteps(level);
                if (count > 1) {
                    yCoord = this.yAxis.getStep(level, 0);
                    yPix = content.getY() + content.getHeight() - scaleY * (yCoord - minAllY);

                    yCoord = this.yAxis.getStep(level, 1);
                    yPix2 = content.getY() + content.getHeight() - scaleY * (yCoord - minAllY);

                    if (yPix - yPix2 > 4f) {
                        for (int i = 0; i < count; ++i) {
                            yCoord = this.yAxis.getStep(level, i);
                            yPix = content.getY() + content.getHeight() - scaleY * (yCoord - minAllY);

                            if (whichSide) {
                                line.setLine(xPix, yPix, xPix + 1.0, yPix);
                            } else {
                                line.setLine(xPix - 1.0, yPix, xPix, yPix);
                            }
                            g2d.draw(line);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the legend.
     *
     * @param g2d      the graphics context
     * @param content  the area in which to draw, in the {@code Graphics2D} coordinate system
     * @param fxnNames an array of all function names
     */
    private void drawLegend(final Graphics2D g2d, final Rectangle2D content, final String[] fxnNames) {

        if (fxnNames.length > 0) {
            final FontMetrics fm = g2d.getFontMetrics();

            // Measure the size of the legend
            int w = 0;
            int h = 0;

            for (int i = 0; i < fxnNames.length; ++i) {
                final int width = fm.stringWidth(fxnNames[i]);
                if (width > w) {
                    w = width;
                }
                h += fm.getHeight();
            }

            // 22 pixels of width are added: 18 to the text start (a 4-pixel margin, the 10-pixel
            // line sample from 4 to 14, and a gap) plus 4 on the right.
            w += 22;
            // Four pixels of padding above and below the rows.
            h += 8;

            // The legend is drawn only when it fits inside the plot area; it is placed at the
            // top-right corner.
            if (content.getWidth() > w && content.getHeight() > h) {

                int xPix = (int) (content.getX() + content.getWidth() - w);
                int yPix = (int) content.getY();

                final Composite orig = g2d.getComposite();
                // The background and its border are drawn with 40% opacity so the graphs stay
                // visible beneath. The composite is restored before the text and samples.
                g2d.setComposite(this.alpha);

                g2d.setColor(Color.WHITE);
                g2d.fillRect(xPix, yPix, w, h);
                g2d.setColor(Color.BLACK);
                g2d.drawRect(xPix, yPix, w - 1, h);

                yPix += 4 + fm.getAscent();

                g2d.setComposite(orig);

                for (int i = 0; i < fxnNames.length; ++i) {
                    g2d.setColor(PALETTE[i % PALETTE.length]);
                    // The colour sample is drawn at half the ascent above the baseline, level with
                    // the middle of the text.
                    g2d.drawLine(xPix + 4, yPix - fm.getAscent() / 2,
                            xPix + 14, yPix - fm.getAscent() / 2);

                    g2d.setColor(Color.GRAY);
                    g2d.drawString(fxnNames[i], xPix + 18, yPix);

                    yPix += fm.getHeight();
                }
            }
        }
    }
}
