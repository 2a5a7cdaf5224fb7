package com.quaberen.render;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the vertices of a scene that can be used to generate the
 * vertices in a more efficient (and uniform) way.
 */

public class ViewVertexIterator implements Iterator<ViewVertex> {

	/** Reference to the scene that this is an iterator of. */
	private final transient Scene scene;

	/** Current element. */
	private transient int currentElement;

	/** Next element. */
	private transient int nextElement;

	/**
	 * Constructor.
	 * 
	 * @param sourceScene the scene over which to iterate
	 */
	public ViewVertexIterator(final Scene sourceScene) {

		super();

		this.scene = sourceScene;

		// The search starts at 0 inclusive. A result of -1 means no filled view vertex, so hasNext
		// is false at once.
		this.nextElement = this.scene.nextViewVertexFilled(0);
		this.currentElement = -1;
	}

	/**
	 * Query whether the scene has a next element.
	 * 
	 * @return <code>true</code> if next does not return null
	 */
	public boolean hasNext() {

		if (this.nextElement != -1) return true;
		return false;
	}

	/**
	 * Get the next element of the scene (or throw a NoSuchElementException if
	 * there is none left).
	 * 
	 * @return ViewVertex the next element
	 * @throws NoSuchElementException
	 *             if called with no next element
	 */
	public ViewVertex next() throws NoSuchElementException {

		if (this.nextElement == -1) throw new NoSuchElementException();

		final ViewVertex result = this.scene.getViewVertex(this.nextElement);
		// currentElement only supplies the start of the next search.
		this.currentElement = this.nextElement;
		// The scene is queried at each step, so status changes from a later worldToView show up in
		// the remaining iteration.
		this.nextElement = this.scene
				.nextViewVertexFilled(this.currentElement + 1);

		return result;
	}

	/**
	 * Remove current item. Unsupported.
	 * 
	 * @throws UnsupportedOperationException
	 */
	public void remove() {

		throw new UnsupportedOperationException(
				"Cannot remove from a view vertex array");
	}
}
