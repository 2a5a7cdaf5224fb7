package com.quaberen.filter;

import com.quaberen.log.LoggedPanel;
import com.quaberen.ui.UIUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A panel in which filters can be dragged in to construct a filter
 * tree.  A "filter renderer" is displayed along the left side of the
 * panel, allowing clients to drag that particular filter onto the
 * panel canvas for edit.  Once on the panel canvas, a filter can be
 * copied, moved, or removed from the canvas.
 * 
 * Also provides a place-holder for a list of properties pages that
 * are used to edit the properties of the selected filter.
 */
public class FilterTreePanel extends LoggedPanel implements KeyListener {

    private static final long serialVersionUID = -2151454433959255946L;

    /** Empty argument list used to instantiate Filters. */
    private static final Object[] EMPTY_ARGS = new Object[0];

    /** Alpha compositing used to draw dragged objects. */
    private static final AlphaComposite ALPHA = AlphaComposite
	    .getInstance(AlphaComposite.SRC_OVER, 0.7f);

    /** Padding around list of filter renderers. */
    private static final int LIST_BORDER = 7;

    /** Spacing between filter renderers in list. */
    private static final int LIST_SPACING = 7;

    /** The list of filters to display. */
    private final transient List<AbstractFilter> listFilters;

    /** Object used for synchronization. */
    private final transient Object synch;

    /** The filters in the tree. */
    private transient FilterTree tree;

    /** The filter being manipulated. */
    private transient AbstractFilter dragFilter;

    /** A flag indicating whether the user is dragging. */
    private transient boolean isDragging;

    /** The starting point when the user starts a drag. */
    private transient Point dragStart;

    /** The width of the list of filters at the left of the panel. */
    private final transient int listWidth;

    /** Flag for whether filter tree has been modified. */
    private transient boolean dirty;

    /**
     * Constructs a new <code>FilterTreePanel</code>.
     * 
     * @param theFilters
     *            the list of filter classes to display
     * @param filterTree
     *            the filter tree to display valid filters for
     * @throws IllegalArgumentException
     *             if the argument is <code>null</code> or if a filter class
     *             has no properly declared no-argument constructor
     */
    public FilterTreePanel(List<Class<? extends AbstractFilter>> theFilters,
	    FilterTree filterTree) {

	// Both arguments are required; a null tree would fail later on every paint and mouse event.
	super(null);
	if (theFilters == null) {
	    throw new IllegalArgumentException(
		    "Filter class list may not be null");
	}
	if (filterTree == null) {
	    throw new IllegalArgumentException("Filter tree may not be null");
	}

	this.synch = new Object();
	this.listFilters = new ArrayList<>(theFilters.size());
	this.tree = filterTree;
	// Needed so Delete and Backspace reach keyPressed after a click calls requestFocus.
	setFocusable(true);

	final Font font = new Font("Dialog", Font.PLAIN, 12);
	setFont(font);

	final Graphics2D grx = UIUtilities.getGraphics();
	grx.setFont(font);

	int maxWidth = 0;
	// Each class is instantiated once as a template that is shown in the list and copied when
	// dragged out. The widest renderer sets the list width.
	for (final Class<? extends AbstractFilter> clazz : theFilters) {
	    final Constructor<? extends AbstractFilter> cons = AbstractFilter
		    .getNoArgConstructor(clazz);

	    // A class without a usable no-argument constructor rejects the whole panel rather than
	    // being skipped.
	    if (cons == null) {
		throw new IllegalArgumentException(
			"Unable to get no-argument constructor for "
				+ clazz.getName());
	    }

	    final AbstractFilter filter;
	    try {
		filter = cons.newInstance(EMPTY_ARGS);
	    } catch (final Exception e) {
		throw new IllegalArgumentException("Unable to instantiate "
			+ clazz.getName(), e);
	    }

	    final FilterRenderer renderer = filter.getRenderer();
	    final Rectangle bounds = renderer.getBounds();
	    if (bounds.width > maxWidth) {
		maxWidth = bounds.width;
	    }
	    listFilters.add(filter);
	}

	// Renderers are centred in one column and stacked top-down. For example, with maxWidth 80,
	// xCenter is 47 and a 60-wide renderer goes at x 17.
	final int xCenter = LIST_BORDER + maxWidth / 2;
	int yPos = LIST_BORDER;

	for (final AbstractFilter filt : listFilters) {
	    final FilterRenderer renderer = filt.getRenderer();
	    final Rectangle bounds = renderer.getBounds();
	    renderer.setLocation(xCenter - bounds.width / 2, yPos);
	    yPos += bounds.height + LIST_SPACING;
	}

	yPos += LIST_BORDER;

	// For example, maxWidth 80 gives a list 94 pixels wide. Mouse handling and painting treat x
	// beyond this as the tree canvas.
	this.listWidth = LIST_BORDER + maxWidth + LIST_BORDER;

	setPreferredSize(new Dimension(1000, 500));

	// The panel handles its own mouse events through the overridden mouse methods below.
	addMouseListener(this);
	addMouseMotionListener(this);
	addKeyListener(this);
    }

    /**
     * Tests whether the filter tree has been modified.
     * 
     * @return true if the tree has been modified since the last save
     */
    public boolean isDirty() {
	return this.dirty;
    }

    /**
     * Sets the "dirty" state.
     * 
     * @param isDirty
     *            the dirty flag
     */
    public void setDirty(final boolean isDirty) {
	this.dirty = isDirty;
    }

    /**
     * Sets which tree this panel displays.
     * 
     * @param filterTree
     *            the tree to display
     * @throws IllegalArgumentException
     *             if the argument is <code>null</code>
     */
    public void setTree(final FilterTree filterTree) {

	if (filterTree == null) {
	    throw new IllegalArgumentException("Filter tree may not be null");
	}

	synchronized (this.synch) {
	    this.tree = filterTree;
	}
	repaint();
    }

    /**
     * Clears all filters from the tree.
     */
    public void clear() {

	// Removes from the front until empty, so indices never skip. Resetting dirty treats an emptied
	// tree as unmodified.
	while (this.tree.getNumFilters() > 0) {
	    this.tree.removeFilter(0);
	}
	this.dirty = false;
	repaint();
    }

    /**
     * Gets the filter tree being displayed.
     * 
     * @return the tree that was set via the
     *         <code>setTree(FilterTree)</code> method.
     */
    public FilterTree getTree() {

	return this.tree;
    }

    /**
     * Paint event handler. This method paints the canvas.
     * 
     * @param grx
     *            a <code>Graphics</code> object with which to draw
     */
    @Override
    public void paintComponent(final Graphics grx) {

	super.paintComponent(grx);

	if (grx instanceof Graphics2D) {
	    ((Graphics2D) grx)
		    .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			    RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
	}

	paintList(grx);

	// Paint also edits the tree: the previous tentative insertion is dropped and placed again for
	// the current mouse position, so it follows the pointer.
	if (this.isDragging && (this.dragFilter != null)) {

	    final Point mouse = getMousePosition();
	    removeProvisionals();

	    // Over the list, or with the pointer outside the panel, nothing is inserted, so releasing
	    // there leaves the filter out of the tree.
	    if ((mouse != null) && (mouse.x > this.listWidth)) {

		final boolean added = checkFilterInsertion(mouse.y);

		// An accepted filter is now in the tree and drawn by paintTree. Only a filter with no
		// valid place is drawn here at the pointer, translucent.
		if (!added) {
		    final Composite orig;

		    if (grx instanceof Graphics2D) {
			orig = ((Graphics2D) grx).getComposite();
			((Graphics2D) grx).setComposite(ALPHA);
		    } else {
			orig = null;
		    }

		    final Rectangle bounds = this.dragFilter.getRenderer()
			    .getBounds();
		    this.dragFilter.getRenderer().setLocation(
			    mouse.x - bounds.width / 2, mouse.y - bounds.height
				    / 2);
		    this.dragFilter.getRenderer().draw(grx);

		    // The composite is restored so later tree painting is not translucent.
		    if (grx instanceof Graphics2D) {
			((Graphics2D) grx).setComposite(orig);
		    }
		}
	    }
	}

	paintTree(grx);
    }

    /**
     * Paints the filter list at the left side of the panel.
     * 
     * @param grx
     *            a <code>Graphics</code> object with which to draw
     */
    private void paintList(final Graphics grx) {

	int i;
	final int size = this.listFilters.size();

	grx.setColor(Color.lightGray);
	grx.fillRect(0, 0, this.listWidth, getHeight());
	grx.setColor(Color.darkGray);
	// Two offset rectangles, dark then white, give the list an etched edge.
	grx.drawRect(2, 2, this.listWidth - 4, getHeight() - 4);
	grx.setColor(Color.white);
	grx.drawRect(1, 1, this.listWidth - 4, getHeight() - 4);

	for (i = 0; i < size; ++i) {

	    final AbstractFilter filt = this.listFilters.get(i);
	    filt.getRenderer().draw(grx);
	}

	// The filter being dragged is also drawn here at 70% opacity while it is over the list.
	if (this.isDragging) {

	    final Composite orig;
	    if (grx instanceof Graphics2D) {
		orig = ((Graphics2D) grx).getComposite();
		((Graphics2D) grx).setComposite(ALPHA);
	    } else {
		orig = null;
	    }

	    this.dragFilter.getRenderer().draw(grx);

	    if (grx instanceof Graphics2D) {
		((Graphics2D) grx).setComposite(orig);
	    }
	}
    }

    /**
     * Removes "provisional" filters from the tree, so that they can (possibly)
     * be added in a different location.
     */
    private void removeProvisionals() {

	int index = 0;
	while (index < this.tree.getNumFilters()) {

	    final AbstractFilter filter = this.tree.getFilter(index);
	    // Removal shifts the next filter into this index, so the index only advances past kept
	    // filters.
	    if (filter.isProvisional()) {
		this.tree.removeFilter(index);
		this.dirty = true;
	    } else {
		++index;
	    }
	}
    }

    /**
     * Makes "provisional" filters non-provisional... the final add location has
     * been reached.
     */
    private void commitProvisionals() {

	int index = 0;
	while (index < this.tree.getNumFilters()) {

	    final AbstractFilter filter = this.tree.getFilter(index);
	    // The index is not advanced here. The same filter is tested again, is now non-provisional,
	    // and then moves the index on.
	    if (filter.isProvisional()) {
		filter.setProvisional(false);
		this.dirty = true;
	    } else {
		++index;
	    }
	}
    }

    /**
     * Checks/tries to add a filter to the tree.
     * 
     * @param yPos
     *            the y position in screen coordinates where the target is
     *            currently located
     * @return <code>true</code> if there is a valid insertion candidate
     *         (which will be added to the list as a "provisional" if it is
     *         not already present); <code>false</code> if adding this filter
     *         somewhere would yield invalid filter tree
     */
    private boolean checkFilterInsertion(final int yPos) {

	boolean isOK;

	final AbstractFilter test = this.dragFilter;

	if (test == null) {
	    isOK = false;
	} else if (test.getNumInputs() == 0) {

	    // Source filter... always OK to insert anywhere

	    if (this.tree.getNumFilters() == 0) {

		// Trivial case
		test.setProvisional(true);
		this.tree.addFilter(test);
		this.dirty = true;
		isOK = true;

	    } else {
		isOK = false;

		int j;
		// Scans upward for the lowest filter whose bottom edge is above the pointer and inserts
		// just after it. With bottoms at 40, 90 and 140 and the pointer at 100, it inserts at
		// index 2. A pointer above every filter inserts at index 0.
		for (j = this.tree.getNumFilters() - 1; j >= 0; --j) {

		    final AbstractFilter filter = this.tree.getFilter(j);
		    final Rectangle bounds = filter.getRenderer().getBounds();

		    if (bounds.getY() + bounds.getHeight() < yPos) {
			test.setProvisional(true);
			this.tree.addFilter(j + 1, test);
			this.dirty = true;
			isOK = true;
			break;
		    }
		}
		if (!isOK) {
		    test.setProvisional(true);
		    this.tree.addFilter(0, test);
		    this.dirty = true;
		    isOK = true;
		}
	    }
	} else {

	    // Non-source filter... must check for "compatible" filters
	    // as inputs.

	    isOK = checkForCompatible(test, yPos);

	    // checkForCompatible succeeded only if some filter lies above yPos, so this loop always
	    // finds an index.
	    if (isOK) {
		int j;
		for (j = this.tree.getNumFilters() - 1; j >= 0; --j) {

		    final AbstractFilter filter = this.tree.getFilter(j);
		    final Rectangle bounds = filter.getRenderer().getBounds();

		    if (bounds.getY() + bounds.getHeight() < yPos) {

			test.setProvisional(true);
			this.tree.addFilter(j + 1, test);

			this.dirty = true;
			break;
		    }
		}
	    }
	}

	return isOK;
    }

    /**
     * Checks whether a filter can be inserted at a given location.
     * 
     * @param test
     *            the filter to test
     * @param yPos
     *            the location (y coordinate in panel)
     * @return <code>true</code> if the filter can be inserted into the tree
     *         at that location; <code>false</code> if not
     */
    private boolean checkForCompatible(final AbstractFilter test,
	    final int yPos) {

	boolean valid = true;

	// Every input must bind to an output of a filter wholly above yPos, or the whole insertion is
	// refused. Keys already bound for earlier inputs stay set even when a later input fails.
	for (int inIdx = 0; inIdx < test.getNumInputs(); ++inIdx) {

	    final FilterInput input = test.getInputFormat(inIdx);
	    boolean found = false;

	    // Look for an output with matching type and description
	    // and a source filter that is located above this filter...

	    for (int j = this.tree.getNumFilters() - 1; j >= 0; --j) {

		final AbstractFilter filter = this.tree.getFilter(j);
		final Rectangle bounds = filter.getRenderer().getBounds();

		if (bounds.getY() + bounds.getHeight() < yPos) {

		    for (int outIdx = 0; outIdx < filter.getNumOutputs(); ++outIdx) {
			final FilterOutput output = filter
				.getOutputFormat(outIdx);

			if (output.type.equals(input.type)
				&& output.description.equals(input.description)) {
			    input.setKey(output.getKey());
			    found = true;
			    break;
			}
		    }
		    if (found) {
			break;
		    }
		}
	    }

	    // The second pass accepts any output of the same type.
	    if (!found) {

		// Look for an output with matching type
		// and a source filter that is located above this filter...

		for (int j = this.tree.getNumFilters() - 1; j >= 0; --j) {

		    final AbstractFilter filter = this.tree.getFilter(j);
		    final Rectangle bounds = filter.getRenderer().getBounds();

		    if (bounds.getY() + bounds.getHeight() < yPos) {

			for (int outIdx = 0; outIdx < filter.getNumOutputs(); ++outIdx) {
			    final FilterOutput output = filter
				    .getOutputFormat(outIdx);

			    if (output.type.equals(input.type)) {
				input.setKey(output.getKey());
				found = true;
				break;
			    }
			}
			if (found) {
			    break;
			}
		    }
		}
	    }

	    if (!found) {
		valid = false;
		break;
	    }
	}

	return valid;
    }

    /**
     * Paints the filter tree in the right side of the panel.
     * 
     * @param grx
     *            a <code>Graphics</code> object with which to draw
     */
    private void paintTree(final Graphics grx) {

	// Draw all renderers and connecting lines

	final FontMetrics met = grx.getFontMetrics();
	// Integer division: with a 15-pixel font height the unit is 2, giving 4-pixel margins and row
	// gaps.
	final int unit = met.getHeight() / 6;

	int xPos = this.listWidth + 2 * unit;
	int yPos = 2 * unit;
	int rightEdge = 0;

	for (int i = 0; i < this.tree.getNumFilters(); ++i) {

	    final AbstractFilter filter = this.tree.getFilter(i);
	    final FilterRenderer renderer = filter.getRenderer();

	    Rectangle bounds = renderer.getBounds();

	    // TODO: Needs to pick some "good" horizontal offset
	    // based on inputs of all subsequently-added filters.
	    int minX = rightEdge - bounds.width;

	    if (filter.getNumInputs() > 0) {
		// This reduces to rightEdge - getInputX(0) + 4, which puts the first input 4 pixels right
		// of the previous filter's right edge. A filter without inputs may start up to its own
		// width left of that edge. xPos never decreases, so filters step to the right down the
		// canvas.
		minX += bounds.width - renderer.getInputX(0) + 4;
	    }

	    if (xPos < minX) {
		xPos = minX;
	    }

	    rightEdge = xPos + bounds.width;

	    renderer.setLocation(xPos, yPos);
	    renderer.draw(grx);
	    bounds = renderer.getBounds();

	    // Draw output lines

	    for (int out = 0; out < filter.getNumOutputs(); ++out) {
		final int xPix = bounds.x + bounds.width;
		final int yPix = bounds.y + renderer.getOutputY(out);

		grx.setColor(Color.BLACK);
		// Output lines run to the panel's right edge so any later row can tap them.
		grx.drawLine(xPix, yPix, getWidth(), yPix);

		grx.setColor(Color.GRAY);
		grx
			.drawString(filter.getOutputFormat(out).description,
				xPix + 5, yPix - 2 - met.getDescent());
	    }

	    // Draw input lines, each to the nearest earlier matching output

	    grx.setColor(Color.BLACK);

	    for (int in = 0; in < filter.getNumInputs(); ++in) {

		final FilterInput inFmt = filter.getInputFormat(in);

		final int intersectX = bounds.x + renderer.getInputX(in);

		// Only earlier filters are searched, matching the above-only rule used at insertion. The
		// nearest one with the same type and key wins, and the line runs down to this filter's
		// top.
		search:
		for (int ii = i - 1; ii >= 0; --ii) {

		    final AbstractFilter testing = this.tree.getFilter(ii);
		    for (int out = 0; out < testing.getNumOutputs(); ++out) {

			final FilterOutput outFmt = testing.getOutputFormat(out);
			if (outFmt.type.equals(inFmt.type)
				&& outFmt.getKey().equals(inFmt.getKey())) {

			    final int intersectY = testing.getRenderer()
				    .getBounds().y
				    + testing.getRenderer().getOutputY(out);
			    grx.drawLine(intersectX, intersectY, intersectX,
				    yPos);
			    grx.fillOval(intersectX - 3, intersectY - 3, 6, 6);
			    break search;
			}
		    }
		}
	    }

	    yPos += bounds.height + 2 * unit;
	}
    }

    /**
     * Clears all selections on the filter canvas.
     */
    private void clearSelections() {

	for (int i = 0; i < this.tree.getNumFilters(); ++i) {

	    final AbstractFilter filter = this.tree.getFilter(i);
	    filter.setSelected(false);
	}
    }

    /**
     * Called when the mouse drags.
     * 
     * @param evt
     *            the event that triggered the action
     */
    @Override
    public void mouseDragged(final MouseEvent evt) {

	if (isEnabled()) {
	    final Point where = evt.getPoint();

	    if (this.isDragging) {
		// We get here on the SECOND motion event to occur
		// after a press

		final Rectangle bounds = this.dragFilter.getRenderer()
			.getBounds();

		// Over the canvas, a provisional filter is positioned by paintTree, so it is only moved
		// here while over the list.
		if (this.dragFilter.isProvisional()) {
		    if (where.x < this.listWidth) {
			this.dragFilter.getRenderer().setLocation(
				where.x - bounds.width / 2,
				where.y - bounds.height / 2);
		    }
		} else {
		    this.dragFilter.getRenderer().setLocation(
			    where.x - bounds.width / 2,
			    where.y - bounds.height / 2);
		}
	    } else {

		// Check whether we should start a drag and drop

		if (this.dragFilter != null) {
		    // A 30-pixel threshold keeps plain clicks and selections from starting a drag.
		    if (where.distance(this.dragStart) > 30.0) {

			// On the canvas, take the filter out of the tree;
			// in the list, drag a copy of the filter

			final Rectangle bounds = this.dragFilter.getRenderer()
				.getBounds();
			this.isDragging = true;

			// Dragging from the canvas takes the filter out of the tree. Dragging from the list
			// works on a copy so the template stays in place. Where the drag began tells which,
			// since a quick drag is already over the canvas when it passes the threshold.
			if (this.dragStart.x > this.listWidth) {

			    for (int i = 0; i < this.tree.getNumFilters(); ++i) {
				if (this.tree.getFilter(i) == this.dragFilter) {
				    this.tree.removeFilter(i);
				    this.dirty = true;
				    break;
				}
			    }
			} else {
			    this.dragFilter = this.dragFilter.duplicate();
			    this.dragFilter.getRenderer().setLocation(
				    where.x - bounds.width / 2,
				    where.y - bounds.height / 2);
			}
		    }
		}
	    }

	    repaint();
	}
    }

    /**
     * Called when the mouse clicks.
     * 
     * @param evt
     *            the event that triggered the action
     */
    @Override
    public void mouseClicked(final MouseEvent evt) {

	if (isEnabled()) {
	    requestFocus();

	    // Double-clicking on a filter will show properties sheet

	    if (evt.getClickCount() == 2) {

		for (int i = 0; i < this.tree.getNumFilters(); ++i) {

		    final AbstractFilter filter = this.tree.getFilter(i);

		    if (filter.getRenderer().getBounds().contains(
			    evt.getPoint())) {
			// TODO: Display properties sheet
			LOG.info("Properties pages for ", filter.getName());
			break;
		    }
		}
	    }
	}
    }

    /**
     * Called when the mouse button is pressed.
     * 
     * @param evt
     *            the event that triggered the action
     */
    @Override
    public void mousePressed(final MouseEvent evt) {

	if (isEnabled()) {
	    requestFocus();
	    final Point where = evt.getPoint();

	    if (where.x > this.listWidth) {
		// On the filter canvas...

		if ((evt.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
		    clearSelections();
		}

		for (int i = 0; i < this.tree.getNumFilters(); ++i) {
		    final AbstractFilter filter = this.tree.getFilter(i);

		    if (filter.getRenderer().getBounds().contains(where)) {
			filter.setSelected(true);
			this.dragFilter = filter;
			this.dragStart = where;
			this.isDragging = false;
			break;
		    }
		}

		repaint();
	    } else {
		// In the list... start a drag of a new filter

		for (final AbstractFilter listFilter : this.listFilters) {
		    if (listFilter.getRenderer().getBounds().contains(where)) {
			this.dragFilter = listFilter;
			this.dragStart = where;
			this.isDragging = false;
			break;
		    }
		}
	    }
	}
    }

    /**
     * Called when the mouse button is released.
     * 
     * @param evt
     *            the event that triggered the action
     */
    @Override
    public void mouseReleased(final MouseEvent evt) {

	if (isEnabled()) {
	    this.dragStart = null;

	    if (this.dragFilter != null) {
		// Whatever provisional insertion the last paint left becomes permanent. A canvas filter
		// dropped where none was made stays removed.
		commitProvisionals();
		this.dragFilter = null;
	    }
	    this.isDragging = false;
	    repaint();
	}
    }

    /**
     * Called when a key is typed.
     * 
     * @param evt
     *            the event that triggered the action
     */
    public void keyTyped(final KeyEvent evt) {

	// No action
    }

    /**
     * Called when a key is pressed. Delete or backspace removes the
     * selected filters from the tree.
     * 
     * @param evt
     *            the event that triggered the action
     */
    public void keyPressed(final KeyEvent evt) {

	if (isEnabled() && ((evt.getKeyCode() == KeyEvent.VK_DELETE)
		|| (evt.getKeyCode() == KeyEvent.VK_BACK_SPACE))) {

	    int index = 0;
	    // Removal shifts the next filter into this index, so the index only advances past kept
	    // filters.
	    while (index < this.tree.getNumFilters()) {
		final AbstractFilter filter = this.tree.getFilter(index);

		if (filter.isSelected()) {
		    this.tree.removeFilter(index);
		    this.dirty = true;
		} else {
		    ++index;
		}
	    }

	    repaint();
	}
    }

    /**
     * Called when a key is released.
     * 
     * @param evt
     *            the event that triggered the action
     */
    public void keyReleased(final KeyEvent evt) {

	// No action
    }
}
