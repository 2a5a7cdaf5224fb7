package com.quaberen.render;

import com.quaberen.geom.BasedVector3;
import com.quaberen.log.LoggedObject;
import com.quaberen.sparsearray.SparseArrayException;

import java.util.BitSet;

/**
 * This class holds faces, vertices, lights and based vectors in world space
 * as well as their transformed (view) counterparts.
 */

public class Scene extends LoggedObject {

	/** Used for locking at the scene level. */
	private final transient Object synch;

	/** Bit array indicating whether each world vertex element is filled. */
	private final transient BitSet worldVertexStatus;

	/** Bit array indicating whether each view vertex element is filled. */
	private final transient BitSet viewVertexStatus;

	/** Number of actual world vertices. */
	private transient int numWorldVertices;

	/** Beginning of first open vertex. */
	private transient int openWorldVertex;

	/** Actual vertices in world coordinates. */
	private transient WorldVertex[] worldVertices;

	/** Actual vertices in view coordinates. */
	private transient ViewVertex[] viewVertices;

	/** Bit array indicating whether each world face element is filled. */
	private final transient BitSet worldFaceStatus;

	/** Bit array indicating whether each view face element is filled. */
	private final transient BitSet viewFaceStatus;

	/** Number of actual world faces. */
	private transient int numWorldFaces;

	/** Beginning of first open face. */
	private transient int openWorldFace;

	/** Actual faces in world coordinates. */
	private transient WorldFace[] worldFaces;

	/** Actual faces in view coordinates. */
	private transient ViewFace[] viewFaces;

	/**
	 * World lights in the order added, index for index with viewLights. Each addLight grows it by
	 * one slot.
	 */
	private transient Light[] worldLights;

	/**
	 * View copies of the lights, always the same length as worldLights. Their positions are set by
	 * worldToView.
	 */
	private transient Light[] viewLights;

	/**
	 * World based vectors in the order added, index for index with viewBasedVectors.
	 */
	private transient BasedVector3[] worldBasedVectors;

	/**
	 * View copies of the based vectors. This stays null until the first addBasedVector, because
	 * the constructor sets only the world array.
	 */
	private transient BasedVector3[] viewBasedVectors;

	/**
	 * Constructor. Initially there are no lights, vertices, faces or based
	 * vectors.
	 * 
	 * @param expectedFaceCount
	 *            Expected number of faces.
	 */
	public Scene(final int expectedFaceCount) {

		super();

		// Private lock object, so outside code that synchronizes on the scene cannot block these
		// methods.
		synch = new Object();

		// Face capacity rounds the expected count up to a multiple of 128, the block size addFace
		// grows by. Vertex capacity is half of that. For 300 faces, (300 + 127) / 128 = 3 blocks,
		// giving 384 faces and 192 vertices. For 0, both start empty and the first add grows to
		// 128.
		final int numFaces = (expectedFaceCount + 127) / 128 * 128;
		final int numVert = numFaces / 2;

		// Status bits and both vertex arrays share indices, and a set bit marks a filled slot.
		this.worldVertexStatus = new BitSet(numVert);
		this.viewVertexStatus = new BitSet(numVert);
		this.numWorldVertices = 0;
		this.openWorldVertex = 0;
		this.worldVertices = new WorldVertex[numVert];
		this.viewVertices = new ViewVertex[numVert];

		this.worldFaceStatus = new BitSet(numFaces);
		this.viewFaceStatus = new BitSet(numFaces);
		this.numWorldFaces = 0;
		this.openWorldFace = 0;
		this.worldFaces = new WorldFace[numFaces];
		this.viewFaces = new ViewFace[numFaces];

		this.worldLights = new Light[0];
		this.viewLights = new Light[0];
		this.worldBasedVectors = new BasedVector3[0];
	}

	/**
	 * Add the specified world vertex to the scene.
	 * 
	 * @param vertex
	 *            the vertex to add
	 * @return index of the vertex in this scene
	 */
	public int addVertex(final WorldVertex vertex) {

		int index;

		synchronized (this.synch) {

			final int len = this.worldVertices.length;

			if (this.numWorldVertices == len) {

				// If the array is full, increase its capacity one block size
				setVertexCapacity(len + 128);

				// The new vertex takes the first slot of the new block, and the next free slot is
				// the one after it.
				index = len;
				this.openWorldVertex = len + 1;
			} else {

				// Find the next open slot into which the vertex can be placed
				index = this.openWorldVertex;
				this.openWorldVertex = len;
				// The hinted slot is taken as free, so scan forward for the next clear bit to
				// serve the following add.
				for (int i = index + 1; i < len; ++i) {
					if (!this.worldVertexStatus.get(i)) {
						this.openWorldVertex = i;
						break;
					}
				}
			}

			// Put the new vertex (and its view vertex) into the scene
			this.worldVertices[index] = vertex;
			// Every add makes a fresh view vertex in the same slot, which worldToView fills in.
			this.viewVertices[index] = new ViewVertex();
			this.worldVertexStatus.set(index);
			++this.numWorldVertices;
		}

		// The vertex records its slot so ViewFace.transformFrom can find its view vertex by that
		// index.
		vertex.setIndexInScene(index);

		return index;
	}

	/**
	 * Add the specified world vertex to the scene.
	 * 
	 * @param vertex
	 *            the vertex to add
	 * @param index
	 *            the index at which to put the vertex
	 * @throws SparseArrayException
	 *             if the index is already occupied or out of bounds
	 */
	public void addVertex(final WorldVertex vertex, final int index)
			throws SparseArrayException {

		synchronized (this.synch) {

			// Placement by index never grows the array, so call setVertexCapacity first for
			// indices at or beyond capacity. A negative index gets past this check and then makes
			// the BitSet throw IndexOutOfBoundsException.
			if (this.worldVertices.length <= index) {
				throw new SparseArrayException("Vertex index " + index
						+ " out of bounds");
			}

			if (this.worldVertexStatus.get(index)) {
				throw new SparseArrayException("Vertex index " + index
						+ " already occupied");
			}

			// Put the new vertex (and its view vertex) into the scene
			this.worldVertices[index] = vertex;
			this.viewVertices[index] = new ViewVertex();
			this.worldVertexStatus.set(index);
			++this.numWorldVertices;
			if (index == this.openWorldVertex) {
				this.openWorldVertex = this.worldVertexStatus.nextClearBit(index + 1);
			}

			vertex.setIndexInScene(index);
		}
	}

	/**
	 * Add the specified world vertex to the scene.
	 * 
	 * @param xCoord
	 *            x coordinate of the vertex to add
	 * @param yCoord
	 *            y coordinate of the vertex to add
	 * @param zCoord
	 *            z coordinate of the vertex to add
	 * @return a <code>WorldVertex</code> object representing the added vertex
	 */
	public WorldVertex addVertex(final double xCoord, final double yCoord,
			final double zCoord) {

		final WorldVertex vertex = new WorldVertex(xCoord, yCoord, zCoord);
		final int index = addVertex(vertex);
		vertex.setIndexInScene(index);

		return vertex;
	}

	/**
	 * Remove the vertex at a given index.
	 * 
	 * @param index
	 *            index of vertex to remove
	 * @return the removed vertex (or <code>null</code> if not in scene)
	 */
	public WorldVertex removeVertex(final int index) {

		WorldVertex obj;

		synchronized (this.synch) {

			// Removing an empty slot, or removing twice, returns null and leaves the count
			// unchanged.
			if (this.worldVertexStatus.get(index)) {
				obj = this.worldVertices[index];
				this.worldVertexStatus.clear(index);
				--this.numWorldVertices;
				// Keep the hint at the lowest known free slot so freed low slots are reused first.
				if (index < this.openWorldVertex) {
					this.openWorldVertex = index;
				}

				// -1 marks the vertex as not in a scene, the same value its constructor sets.
				obj.setIndexInScene(-1);

			} else {
				obj = null;
			}
		}

		return obj;
	}

	/**
	 * Get the index of the next used position in world vertex array.
	 * 
	 * @param after
	 *            the index to start at
	 * @return the index of the next used position in the array, or -1 if no
	 *         further positions in the array are used
	 */
	public int nextWorldVertexFilled(final int after) {

		// The search includes after itself. A negative after makes BitSet throw
		// IndexOutOfBoundsException.
		return this.worldVertexStatus.nextSetBit(after);
	}

	/**
	 * Get the index of the next used position in view vertex array.
	 * 
	 * @param after
	 *            the index to start at
	 * @return the index of the next used position in the array, or -1 if no
	 *         further positions in the array are used
	 */
	public int nextViewVertexFilled(final int after) {

		// View status bits change only in worldToView, so this reports the slots filled as of the
		// last transform.
		return this.viewVertexStatus.nextSetBit(after);
	}

	/**
	 * Get the specified vertex from the world vertex array.
	 * 
	 * @param index
	 *            Index of the desired vertex.
	 * @return the specified vertex
	 */
	public WorldVertex getWorldVertex(final int index) {

		WorldVertex vertex;

		synchronized (this.synch) {
			// The slot is read without checking its status bit, so use nextWorldVertexFilled to
			// choose indices.
			vertex = this.worldVertices[index];
		}

		return vertex;
	}

	/**
	 * Get the specified vertex from the view vertex array.
	 * 
	 * @param index
	 *            Index of the desired vertex.
	 * @return the specified vertex
	 */
	public ViewVertex getViewVertex(final int index) {

		ViewVertex vertex;

		synchronized (this.synch) {
			// Read without a status check, so pick indices with nextViewVertexFilled.
			vertex = this.viewVertices[index];
		}

		return vertex;
	}

	/**
	 * Get the world vertex array's capacity (number of elements).
	 * 
	 * @return the capacity
	 */
	public int vertexCapacity() {

		synchronized (this.synch) {
			return this.worldVertices.length;
		}
	}

	/**
	 * Set the world vertex array's capacity (number of elements).
	 * 
	 * @param newCap
	 *            the new capacity
	 */
	public void setVertexCapacity(final int newCap) {

		synchronized (this.synch) {

			final int len = this.worldVertices.length;

			// Capacity only grows, and a smaller or equal newCap is ignored. Status bits need no
			// resize since BitSet grows on set.
			if (newCap > len) {

				final WorldVertex[] newWorld = new WorldVertex[newCap];
				final ViewVertex[] newView = new ViewVertex[newCap];
				System.arraycopy(this.worldVertices, 0, newWorld, 0, len);
				System.arraycopy(this.viewVertices, 0, newView, 0, len);
				this.worldVertices = newWorld;
				this.viewVertices = newView;
			}
		}
	}

	/**
	 * Add the specified face to the scene.
	 * 
	 * @param face
	 *            the face to add
	 * @return index of the face in this scene
	 */
	public int addFace(final WorldFace face) {

		int index;

		synchronized (this.synch) {

			final int len = this.worldFaces.length;

			if (this.numWorldFaces == len) {

				// If the array is full, increase its capacity one block size
				setFaceCapacity(len + 128);

				// As in addVertex, the face takes the first slot of the new block.
				index = len;
				this.openWorldFace = len + 1;
			} else {

				// Find the next open slot into which the face can be placed
				index = this.openWorldFace;
				this.openWorldFace = len;
				// Scan for the next clear bit after the slot just taken.
				for (int i = index + 1; i < len; ++i) {
					if (!this.worldFaceStatus.get(i)) {
						this.openWorldFace = i;
						break;
					}
				}
			}

			// Put the new face (and its view face) into the scene
			this.worldFaces[index] = face;
			this.worldFaceStatus.set(index);
			this.viewFaces[index] = new ViewFace();
			++this.numWorldFaces;
		}

		// ViewFace.transformFrom copies this index into the matching view face.
		face.setIndexInScene(index);

		return index;
	}

	/**
	 * Add the specified world face to the scene.
	 * 
	 * @param face
	 *            the face to add
	 * @param index
	 *            the index at which to put the face
	 * @throws SparseArrayException
	 *             if the index is already occupied or out of bounds
	 */
	public void addFace(final WorldFace face, final int index)
			throws SparseArrayException {

		synchronized (this.synch) {

			// Same bounds and occupancy rules as addVertex with an index.
			if (this.worldFaces.length <= index) {
				throw new SparseArrayException("Face index " + index
						+ " out of bounds");
			}

			if (this.worldFaceStatus.get(index)) {
				throw new SparseArrayException("Face index " + index
						+ " already occupied");
			}

			// Put the new face (and its view face) into the scene
			this.worldFaces[index] = face;
			this.worldFaceStatus.set(index);
			this.viewFaces[index] = new ViewFace();
			++this.numWorldFaces;
			if (index == this.openWorldFace) {
				this.openWorldFace = this.worldFaceStatus.nextClearBit(index + 1);
			}

			face.setIndexInScene(index);
		}
	}

	/**
	 * Add the specified world face to the scene.
	 * 
	 * @param vert0
	 *            first vertex of face
	 * @param vert1
	 *            second vertex of face
	 * @param vert2
	 *            third vertex of face
	 * @return a <code>WorldFace</code> object representing the added face
	 */
	public WorldFace addFace(final WorldVertex vert0, final WorldVertex vert1,
			final WorldVertex vert2) {

		final WorldFace face = new WorldFace(vert0, vert1, vert2);
		final int index = addFace(face);
		face.setIndexInScene(index);

		return face;
	}

	/**
	 * Remove the face at a given index.
	 * 
	 * @param index
	 *            index of face to remove
	 * @return the removed face (or <code>null</code> if not in scene)
	 */
	public WorldFace removeFace(final int index) {

		WorldFace obj;

		synchronized (this.synch) {

			// Empty slots give null; only the status bit and the count change.
			if (this.worldFaceStatus.get(index)) {
				obj = this.worldFaces[index];
				this.worldFaceStatus.clear(index);
				--this.numWorldFaces;
				// The lowest freed slot becomes the target of the next add.
				if (index < this.openWorldFace) {
					this.openWorldFace = index;
				}

			} else {
				obj = null;
			}
		}

		return obj;
	}

	/**
	 * Get the index of the next used position in world face array.
	 * 
	 * @param after
	 *            the index to start at
	 * @return the index of the next used position in the array, or -1 if no
	 *         further positions in the array are used
	 */
	public int nextWorldFaceFilled(final int after) {

		return this.worldFaceStatus.nextSetBit(after);
	}

	/**
	 * Get the index of the next used position in view face array.
	 * 
	 * @param after
	 *            the index to start at
	 * @return the index of the next used position in the array, or -1 if no
	 *         further positions in the array are used
	 */
	public int nextViewFaceFilled(final int after) {

		return this.viewFaceStatus.nextSetBit(after);
	}

	/**
	 * Get the specified face from the world face array.
	 * 
	 * @param index
	 *            Index of the desired face.
	 * @return the face
	 */
	public WorldFace getWorldFace(final int index) {

		WorldFace face;

		synchronized (this.synch) {
			face = this.worldFaces[index];
		}

		return face;
	}

	/**
	 * Get the specified face from the view face array.
	 * 
	 * @param index
	 *            Index of the desired face.
	 * @return the face
	 */
	public ViewFace getViewFace(final int index) {

		ViewFace face;

		synchronized (this.synch) {
			face = this.viewFaces[index];
		}

		return face;
	}

	/**
	 * Get the world face array's capacity (number of elements).
	 * 
	 * @return the capacity
	 */
	public int faceCapacity() {

		synchronized (this.synch) {
			return this.worldFaces.length;
		}
	}

	/**
	 * Set the world face array's capacity (number of elements).
	 * 
	 * @param newCap
	 *            the new capacity
	 */
	public void setFaceCapacity(final int newCap) {

		synchronized (this.synch) {

			final int len = this.worldFaces.length;

			// Grows only. World and view face arrays are resized together so their indices stay
			// aligned.
			if (newCap > len) {

				final WorldFace[] newWorld = new WorldFace[newCap];
				final ViewFace[] newView = new ViewFace[newCap];
				System.arraycopy(this.worldFaces, 0, newWorld, 0, len);
				System.arraycopy(this.viewFaces, 0, newView, 0, len);
				this.worldFaces = newWorld;
				this.viewFaces = newView;
			}
		}
	}

	/**
	 * Add a light to the scene, along with a matching view light that is
	 * filled in when the scene is transformed to view coordinates.
	 * 
	 * @param light
	 *            light to add
	 */

	public void addLight(final Light light) {

		synchronized (this.synch) {

			final int len = this.worldLights.length;
			Light[] newWLights;
			Light[] newVLights;

			newWLights = new Light[len + 1];
			if (len > 0) {
				System.arraycopy(this.worldLights, 0, newWLights, 0, len);
			}
			newWLights[len] = light;
			this.worldLights = newWLights;

			newVLights = new Light[len + 1];
			if (len > 0) {
				System.arraycopy(this.viewLights, 0, newVLights, 0, len);
			}
			// The view light starts at the origin with the world light's color, and worldToView
			// sets its position.
			newVLights[len] = new Light(0.0, 0.0, 0.0, light.getColor());
			this.viewLights = newVLights;
		}
	}

	/**
	 * Get the number of lights in the scene.
	 * 
	 * @return the number of lights.
	 */
	public int numLights() {

		// viewLights always grows together with worldLights, so either length gives the count.
		return this.viewLights.length;
	}

	/**
	 * Get a view light.
	 * 
	 * @param index
	 *            index of desired light
	 * @return the view light
	 */
	public Light getViewLight(final int index) {

		return this.viewLights[index];
	}

	/**
	 * Add an abstract based vector to the scene.
	 * 
	 * @param vec
	 *            the based vector to add
	 */

	public void addBasedVector(final BasedVector3 vec) {

		synchronized (this.synch) {

			final int len = this.worldBasedVectors.length;
			BasedVector3[] newWorld;
			BasedVector3[] newView;

			newWorld = new BasedVector3[len + 1];
			if (len > 0) {
				System.arraycopy(this.worldBasedVectors, 0, newWorld, 0, len);
			}
			newWorld[len] = vec;
			this.worldBasedVectors = newWorld;

			newView = new BasedVector3[len + 1];
			// This guard is needed: viewBasedVectors is null until the first add, and
			// System.arraycopy throws NullPointerException on a null source even for zero length.
			if (len > 0) {
				System.arraycopy(this.viewBasedVectors, 0, newView, 0, len);
			}
			// Placeholder whose values are set by worldToView.
			newView[len] = new BasedVector3();
			this.viewBasedVectors = newView;
		}
	}

	/**
	 * Get the number of abstract based vectors in the scene.
	 * 
	 * @return the number of abstract based vectors.
	 */
	public int numBasedVectors() {

		// Counts world vectors. viewBasedVectors has the same length once any vector is added.
		return this.worldBasedVectors.length;
	}

	/**
	 * Get a view based vector. Note that vector e of the vector array was added
	 * when vector e was added.
	 * 
	 * @param index
	 *            index of desired vector
	 * @return the view vector
	 */
	public BasedVector3 getBasedVector(final int index) {

		// Index i is the i-th vector passed to addBasedVector. It holds view values only after
		// worldToView.
		return this.viewBasedVectors[index];
	}

	/**
	 * Produce all of the view objects (those with components transformed into
	 * camera coordinates) from the world objects.
	 * 
	 * @param camera
	 *            The camera.
	 */
	public void worldToView(final Camera camera) {

		synchronized (this.synch) {

			// Copy the world status into the view status so view iterators and the later passes
			// see exactly the slots filled now.
			this.viewVertexStatus.clear();
			this.viewVertexStatus.or(this.worldVertexStatus);
			final int wvLen = this.worldVertices.length;
			for (int i = 0; i < wvLen; ++i) {
				if (this.worldVertexStatus.get(i)) {
					this.viewVertices[i].transformFrom(camera,
							this.worldVertices[i]);
				}
			}

			this.viewFaceStatus.clear();
			this.viewFaceStatus.or(this.worldFaceStatus);
			// Faces look up view vertices by their world vertices' scene indices, so every vertex
			// a face uses must be in this scene.
			final int wfLen = this.worldFaces.length;
			for (int i = 0; i < wfLen; ++i) {
				if (this.worldFaceStatus.get(i)) {
					this.viewFaces[i].transformFrom(camera, this.viewVertices,
							this.worldFaces[i]);
				}
			}

			// worldLights and viewLights have equal length, so i is valid in both.
			final int wlLen = this.worldLights.length;
			for (int i = 0; i < wlLen; ++i) {
				camera.transformPoint(this.worldLights[i], this.viewLights[i]);
			}

			final int wbvLen = this.worldBasedVectors.length;
			// Both the base point and the direction of each based vector are transformed into the
			// same view object.
			for (int i = 0; i < wbvLen; ++i) {
				camera.transformPoint(this.worldBasedVectors[i],
						this.viewBasedVectors[i]);
				camera.transformVec(this.worldBasedVectors[i],
						this.viewBasedVectors[i]);
			}
		}
	}

	/**
	 * Produce all of the view objects (those with components transformed into
	 * into normalized coordinates) from the view objects.
	 * 
	 * @param camera
	 *            The camera.
	 */
	public void viewToNormalized(final Camera camera) {

		// Uses the view status from the last worldToView, so it must follow that call; vertices
		// added since then are skipped.
		final int vvLen = this.viewVertices.length;
		for (int i = 0; i < vvLen; ++i) {
			if (this.viewVertexStatus.get(i)) {
				camera.toNormalizedDeviceCoordinates(this.viewVertices[i]);
			}
		}

		// Loops over the world count, which matches the view array length.
		final int wbvLen = this.worldBasedVectors.length;
		for (int i = 0; i < wbvLen; ++i) {
			camera.toNormalizedDeviceCoordinates(this.viewBasedVectors[i]);
		}
	}

	/**
	 * Produce all of the view objects (those with components transformed into
	 * into screen coordinates) from the normalized objects.
	 * 
	 * @param camera
	 *            The camera containing the view.
	 * @param width
	 *            horizontal size of the view
	 * @param height
	 *            vertical size of the view
	 */
	public void normalizedToScreen(final Camera camera, final int width,
			final int height) {

		// Expects viewToNormalized to have run, in the order worldToView, viewToNormalized,
		// normalizedToScreen.
		final int vvLen = this.viewVertices.length;
		for (int i = 0; i < vvLen; ++i) {
			if (this.viewVertexStatus.get(i)) {
				camera.pointToScreen(width, height, this.viewVertices[i]);
			}
		}

		final int wbvLen = this.worldBasedVectors.length;
		for (int i = 0; i < wbvLen; ++i) {
			camera.vecToScreen(width, height, this.viewBasedVectors[i]);
			camera.pointToScreen(width, height, this.viewBasedVectors[i]);
		}
	}
}
