package com.quaberen.render;

import com.quaberen.geom.Point3;
import com.quaberen.geom.Vector3;

/***
 * A vertex in a scene's world coordinates. This also tracks what faces this
 * vertex is part of.
 */

public class WorldVertex extends Point3 {

	/** Generated serial version identifier. */
	private static final long serialVersionUID = 1273570392636092516L;

	/** Unique index in the scene's vertex array. */
	private int indexInScene;

	/** Number of faces that this vertex is part of. */
	private int numFaces = 0;

	/** The faces that this vertex is part of. */
	private WorldFace[] faces;

	/** Where in the face this vertex is. */
	private int[] indexInFaces;

	/**
	 * Default constructor.
	 */
	public WorldVertex() {

		super();

		// faces and indexInFaces are parallel arrays of equal length, starting with room for 5
		// faces.
		this.faces = new WorldFace[5];
		this.indexInFaces = new int[5];

		// -1 means not in a scene. Scene sets the index on add and resets it on remove.
		this.indexInScene = -1;
	}

	/**
	 * Constructor initializes position.
	 * 
	 * @param xCoord
	 *            x coordinate
	 * @param yCoord
	 *            y coordinate
	 * @param zCoord
	 *            z coordinate
	 */
	public WorldVertex(final double xCoord, final double yCoord,
			final double zCoord) {

		super(xCoord, yCoord, zCoord);

		this.faces = new WorldFace[5];
		this.indexInFaces = new int[5];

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
	 * Add a face and info about this vertex's location within the face to this
	 * vertex.
	 * 
	 * @param face
	 *            the face to add
	 * @param index
	 *            location (ie. 0-2) of this vertex in the face
	 */

	public void addFace(final WorldFace face, final int index) {

		// Both arrays grow by 5 together when full, so the sixth face grows them from 5 to 10.
		if (this.numFaces == this.faces.length) {
			final WorldFace[] newArray = new WorldFace[this.numFaces + 5];
			System.arraycopy(this.faces, 0, newArray, 0, this.numFaces);
			this.faces = newArray;

			final int[] newIndices = new int[this.numFaces + 5];
			System.arraycopy(this.indexInFaces, 0, newIndices, 0,
					this.numFaces);
			this.indexInFaces = newIndices;
		}

		this.faces[this.numFaces] = face;
		// indexInFaces[k] is this vertex's position (0 to 2) in faces[k].
		this.indexInFaces[this.numFaces] = index;

		++this.numFaces;
	}

	/**
	 * Accesses the number of faces this vertex is part of.
	 * 
	 * @return the number
	 */

	public int getNumFaces() {
		return this.numFaces;
	}

	/**
	 * Accesses the f'th face of this vertex.
	 * 
	 * @param index
	 *            the index of a face
	 * @return the face
	 */

	public WorldFace getFace(final int index) {
		// Valid indices are 0 to getNumFaces() - 1, and slots beyond that up to capacity are null.
		return this.faces[index];
	}

	/**
	 * Accesses the index of this vertex in the f'th face.
	 * 
	 * @param index
	 *            the index of a face
	 * @return the index in face
	 */
	public int getIndexInFace(final int index) {
		return this.indexInFaces[index];
	}

	/**
	 * Build the super-normal from the real normals of the faces that this
	 * vertex is part of.
	 * 
	 * @param normal
	 *            the Vector3 to set to the normal
	 */
	public void buildNormal(final Vector3 normal) {

		double xCoord, yCoord, zCoord;
		int i;

		if (this.numFaces != 0) {
			xCoord = 0.0;
			yCoord = 0.0;
			zCoord = 0.0;

			// Sums unit face normals, so each face counts equally whatever its area, and a face
			// added twice counts twice.
			for (i = 0; i < this.numFaces; ++i) {
				xCoord += this.faces[i].getVecX();
				yCoord += this.faces[i].getVecY();
				zCoord += this.faces[i].getVecZ();
			}
			normal.setVec(xCoord, yCoord, zCoord);
			normal.normalize();
		} else {
			// A vertex with no faces gets the +z unit normal.
			normal.setVec(0.0, 0.0, 1.0);
		}
	}
}
