package com.quaberen.render;

import com.quaberen.geom.Vector3;

/***
 * A triple of references to world vertices in a scene which can be used for
 * easy rendering.
 */

public class WorldFace extends Vector3 {

	/** Generated serial version identifier. */
	private static final long serialVersionUID = 8985685263840714691L;

	/** Index of face in corresponding scene. */
	private int indexInScene;

	/** World vertex 0. */
	private final WorldVertex vertex0;

	/** World vertex 1. */
	private final WorldVertex vertex1;

	/** World vertex 2. */
	private final WorldVertex vertex2;

	/**
	 * Constructor.
	 * 
	 * @param vert0
	 *            The first vertex.
	 * @param vert1
	 *            The second vertex.
	 * @param vert2
	 *            The third vertex.
	 */
	public WorldFace(final WorldVertex vert0, final WorldVertex vert1,
			final WorldVertex vert2) {

		super();

		this.vertex0 = vert0;
		this.vertex1 = vert1;
		this.vertex2 = vert2;

		// The normal is computed once from the current positions, so moving a vertex later needs
		// another computeNormal call. The face is not added to its vertices' face lists here.
		computeNormal();

		// -1 means not yet in a scene, and Scene.addFace sets the real index.
		this.indexInScene = -1;
	}

	/**
	 * Set the index in the scene.
	 * 
	 * @param index
	 *            the index to set
	 */
	public void setIndexInScene(final int index) {
		this.indexInScene = index;
	}

	/**
	 * Accesses the index in the scene.
	 * 
	 * @return the index
	 */
	public int getIndexInScene() {
		return this.indexInScene;
	}

	/**
	 * Accesses vertex 0.
	 * 
	 * @return vertex 0
	 */
	public WorldVertex getVertex0() {
		return this.vertex0;
	}

	/**
	 * Accesses vertex 1.
	 * 
	 * @return vertex 1
	 */
	public WorldVertex getVertex1() {
		return this.vertex1;
	}

	/**
	 * Accesses vertex 2.
	 * 
	 * @return vertex 2
	 */
	public WorldVertex getVertex2() {
		return this.vertex2;
	}

	/** Get the specified vertex.
	 * 
	 * @param index The index of the vertex to access
	 * @return The vertex.  Anything outside the range 0..2 (inclusive) will
	 *     be mod 3 and return vertex 0, 1, or 2.
	 */
	public WorldVertex getVertex(final int index) {

		// Java's % keeps the sign of index, so -1 % 3 is -1 and is shifted to 2, while 4 maps to
		// 1.
		int actual = index % 3;
		if (actual < 0) {
			actual += 3;
		}

		WorldVertex vert;
		switch (actual) {
		case 0:
			vert = this.vertex0;
			break;

		case 1:
			vert = this.vertex1;
			break;

		default:
			vert = this.vertex2;
		}

		return vert;
	}

	/**
	 * Compute the normal vector from this world face.
	 */
	public final void computeNormal() {

		// computeNormal is final because the constructor calls it. The cross product (v1 - v0) x
		// (v2 - v0) gives the normal: for v0 = (0,0,0), v1 = (1,0,0), v2 = (0,1,0) it is (0,0,1),
		// so vertex order decides which side the normal faces.
		final double dx1 = this.vertex1.getPosX() - this.vertex0.getPosX();
		final double dy1 = this.vertex1.getPosY() - this.vertex0.getPosY();
		final double dz1 = this.vertex1.getPosZ() - this.vertex0.getPosZ();
		final double dx2 = this.vertex2.getPosX() - this.vertex0.getPosX();
		final double dy2 = this.vertex2.getPosY() - this.vertex0.getPosY();
		final double dz2 = this.vertex2.getPosZ() - this.vertex0.getPosZ();

		final double crossX = dy1 * dz2 - dz1 * dy2;
		final double crossY = dz1 * dx2 - dx1 * dz2;
		final double crossZ = dx1 * dy2 - dy1 * dx2;

		this.setVec(crossX, crossY, crossZ);

		this.normalize();
	}
}
