package com.quaberen.render;

import com.quaberen.geom.Vector3;

import java.awt.Color;

/***
 * A triple of pointers to view vertices in a scene which can be used for easy
 * rendering.
 */

public class ViewFace extends Vector3 {

	/** Generated serial version identifier. */
	private static final long serialVersionUID = -3144866784315319564L;

	/** Index of the corresponding world face in a scene. */
	private transient int indexInScene;

	/** View vertex 0. */
	private transient ViewVertex vertex0;

	/** View vertex 1. */
	private transient ViewVertex vertex1;

	/** View vertex 2. */
	private transient ViewVertex vertex2;

	/** a color. */
	private transient Color color;

	/** Flag indicating whether this face is culled. */
	private transient boolean culled;

	
	/**
	 * Accesses the index.
	 * 
	 * @return the index
	 */
	public int getIndexInScene() {
		return this.indexInScene;
	}
	
	/**
	 * Accesses the vertex.
	 * 
	 * @return the vertex
	 */
	public ViewVertex getVertex0() {
		return this.vertex0;
	}
	
	/**
	 * Accesses the vertex.
	 * 
	 * @return the vertex
	 */
	public ViewVertex getVertex1() {
		return this.vertex1;
	}
	
	/**
	 * Accesses the vertex.
	 * 
	 * @return the vertex
	 */
	public ViewVertex getVertex2() {
		return this.vertex2;
	}

	/**
	 * Transform this view face from a world face.
	 * 
	 * @param camera
	 *            The camera that the transformation is with respect to.
	 * @param vertices
	 *            view vertices (typically from a view scene)
	 * @param world
	 *            The world face from which this will be computed.
	 */
	public void transformFrom(final Camera camera, final ViewVertex[] vertices,
			final WorldFace world) {

		// Indices come from the world vertices, so vertices must be this scene's view vertex
		// array. A vertex index of -1 throws ArrayIndexOutOfBoundsException.
		this.vertex0 = vertices[world.getVertex0().getIndexInScene()];
		this.vertex1 = vertices[world.getVertex1().getIndexInScene()];
		this.vertex2 = vertices[world.getVertex2().getIndexInScene()];
		this.indexInScene = world.getIndexInScene();

		// This face's own vector is the world face normal transformed into view coordinates.
		camera.transformVec(world, this);
	}

	/**
	 * Set the color for this face.
	 * 
	 * @param red
	 *            the red component (0.0 to 1.0 inclusive)
	 * @param grn
	 *            the green component (0.0 to 1.0 inclusive)
	 * @param blu
	 *            the blue component (0.0 to 1.0 inclusive)
	 */
	public void setColor(final double red, final double grn, final double blu) {

		// Clamp each component if it is outside range.
		final double colR = Math.max(Math.min(red, 1.0), 0.0);
		final double colG = Math.max(Math.min(grn, 1.0), 0.0);
		final double colB = Math.max(Math.min(blu, 1.0), 0.0);

		// For example, 0.5 gives (int) 127.5 = 127 and 1.0 gives 255. NaN passes the clamp and
		// casts to 0. Alpha is fixed at 128 of 255.
		this.color = new Color((int) (colR * 255.0), (int) (colG * 255.0),
				(int) (colB * 255.0), 128);
	}

	/**
	 * Gets the color.
	 * 
	 * @return the color
	 */
	public Color getColor() {

		// null until setColor is called.
		return this.color;
	}

	/**
	 * Set the culled status.
	 * 
	 * @param isCulled
	 *            <code>true</code> if face is culled
	 */
	public void setCulled(final boolean isCulled) {

		this.culled = isCulled;
	}

	/**
	 * Query the culled status.
	 * 
	 * @return <code>true</code> if face is culled
	 */
	public boolean isCulled() {

		return this.culled;
	}
}
