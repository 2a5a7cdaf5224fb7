package com.quaberen.render;

import com.quaberen.geom.Point3;
import com.quaberen.geom.Vector3;

/***
 * A view vertex. Includes the transformed positions and normals.
 */

public class ViewVertex extends Point3 {

	/** Generated serial version identifier. */
	private static final long serialVersionUID = -3807253045662137534L;

	/** Index of vertex in corresponding scene. */
	private transient int indexInScene;

	/** Normal vector. */
	private final Vector3 normal;

	/**
	 * Constructor.
	 */
	public ViewVertex() {

		super();

		// Created once and reused by every transformFrom.
		this.normal = new Vector3();
	}

	/**
	 * Accesses the index.
	 * 
	 * @return the index
	 */
	public int getIndexInScene() {
		return this.indexInScene;
	}

	/**
	 * Accesses the normal.
	 * 
	 * @return the normal
	 */
	public Vector3 getNormal() {
		return this.normal;
	}

	/**
	 * Create a view vertex from a world vertex. 
	 * 
	 * @param camera  The camera that the transformation is with respect to.
	 * @param world The world vertex to transform.
	 */
	public void transformFrom(final Camera camera, final WorldVertex world) {

		this.indexInScene = world.getIndexInScene();
		camera.transformPoint(world, this);
		// The normal is built in world coordinates first and then transformed in place. Swapping
		// the two lines would let the world-space normal overwrite the transformed one.
		world.buildNormal(this.normal);
		camera.transformVec(this.normal, this.normal);
	}
}
