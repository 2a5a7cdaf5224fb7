package com.quaberen.math.linear;

// @formatter:off
/**
 * A base class for N-tuples of integer or floating point data (eg, vectors, points, colors). All their math methods
 * operate with doubles for maximum accuracy.
 * 
 */
// @formatter:on
public class TupleN implements Cloneable {
    /** An array of data in the tuple. */
    private double[] data;

    /** True if this is operating in point mode. */
    private boolean asPoint;

    /** The current length of the tuple, -1 if out of date. */
    private transient double len;

    /**
     * Constructor.
     * 
     * @param theDimension
     *            the dimension of data this tuple can hold
     * @param isPoint
     *            the initial point-entity status of this tuple
     */
    public TupleN(final int theDimension, final boolean isPoint) {

        super();

        if (theDimension < 1) {
            throw new IllegalArgumentException("Invalid number of coordinates for tuple: " + theDimension);
        }

        this.data = new double[theDimension];
        this.asPoint = isPoint;
        // An all-zero tuple has length zero, so the cached length starts out valid instead of
        // stale.
        this.len = 0.0;
    }

    /**
     * Constructor.
     * 
     * @param theDimension
     *            the dimension of data this tuple can hold
     * @param isPoint
     *            the initial point-entity status of this tuple
     * @param theData
     *            the array of data from which to initialize the tuple
     */
    public TupleN(final int theDimension, final boolean isPoint, final double... theData) {

        this(theDimension, isPoint);

        // Copies only as many values as both sides hold: extra values are dropped and missing ones
        // stay zero. For example, dimension 3 with data {1, 2} gives (1, 2, 0).
        final int count = theDimension < theData.length ? theDimension : theData.length;
        System.arraycopy(theData, 0, this.data, 0, count);
        // The length of the copied values is unknown, so mark it stale (-1) for the next length()
        // call.
        this.len = -1.0;
    }

    /**
     * Constructor.
     * 
     * @param theTuple
     *            the enitity from which to initialize the tuple
     */
    public TupleN(final TupleN theTuple) {

        this(theTuple.getDimension(), theTuple.isAsPoint());

        // get() returns a clone, so the new tuple does not share its array with the source.
        this.data = theTuple.get();
        // Carries over the source's cached length as is, including the stale marker -1.
        this.len = theTuple.getCurLength();
    }

    /**
     * Gets the dimension of the tuple.
     * 
     * @return the dimension
     */
    public int getDimension() {

        return this.data.length;
    }

    /**
     * Performs a dimension check - that {@code this} tuple and {@code other} tuple have the same dimension.
     * 
     * @param other
     *            the tuple against which to perform dimension check
     * @return the dimension of the coordinate system of the tuples
     */
    public int dimCheck(final TupleN other) {

        // Throws rather than returning a flag, so callers can use the returned dimension directly.
        if (getDimension() != other.getDimension()) {
            throw new IllegalArgumentException("Dimension mismatch");
        }

        return getDimension();
    }

    /**
     * Query whether the tuple is to be interpreted as a point entity or a vector entity.
     * 
     * @return {@code true} if a point entity
     */
    public boolean isAsPoint() {

        return this.asPoint;
    }

    /**
     * Sets whether the tuple is to be interpreted as a point entity (that transforms with translates) or as a vector
     * entity (that does not transform with translates). Some tuple classes are specialized to always be a point or a
     * vector and so will have empty definitions.
     * 
     * @param isPoint
     *            {@code true} if point entity; {@code false} if vector entity
     */
    public void setAsPoint(final boolean isPoint) {

        this.asPoint = isPoint;
    }

    /**
     * Gets the value of one component of the tuple.
     * 
     * @param index
     *            the component index (0-indexed)
     * @return the value of the component at the index
     */
    public double get(final int index) {

        // An index outside 0..dimension-1 throws ArrayIndexOutOfBoundsException.
        return this.data[index];
    }

    /**
     * Gets the value of the tuple.
     * 
     * @return the value
     */
    public double[] get() {

        // Returns a copy; writing to it changes neither the tuple nor its cached length.
        return this.data.clone();
    }

    /**
     * Sets the value of one component of the tuple.
     * 
     * @param index
     *            the component index (0-indexed)
     * @param coord
     *            the new component value
     */
    public void set(final int index, final double coord) {

        this.data[index] = coord;
        this.len = -1.0;
    }

    /**
     * Sets the value of the tuple to a copy of the given data. The current length is set to -1.
     * 
     * @param theData
     *            the new data
     */
    public void set(final double[] theData) {

        // The array is replaced, not filled, so the dimension becomes theData.length. The copy
        // keeps later changes to theData out of this tuple.
        this.data = theData.clone();
        this.len = -1.0;
    }

    /**
     * Gets a string representation.
     * 
     * @return the string
     */
    @Override
    public String toString() {

        final StringBuilder str = new StringBuilder(20);

        // Points print in parentheses and vectors in square brackets, e.g. (1.0, 2.0) versus [1.0,
        // 2.0].
        str.append(this.asPoint ? '(' : '[');
        for (int i = 0; i < getDimension(); i++) {
            if (i > 0) {
                str.append(", ");
            }
            str.append(this.data[i]);
        }
        str.append(this.asPoint ? ')' : ']');

        return str.toString();
    }

    /**
     * Creates a deep copy of the tuple.
     * 
     * @return the copy
     */
    public TupleN copy() {

        TupleN copy;

        try {
            // clone() is shallow, so the copy would share the data array until set() below gives
            // it its own array and marks its length stale.
            copy = (TupleN) clone();
            copy.set(this.data);
        } catch (final CloneNotSupportedException ex) {
            // Fallback copy through the copy constructor, which also takes a cloned array.
            copy = new TupleN(this);
        }

        return copy;
    }

    /**
     * Computes a hash code from the integer parts of the components.
     * 
     * @return a hash code
     */
    @Override
    public int hashCode() {

        int hash = 0;

        for (int i = 0; i < getDimension(); i++) {
            // Sums the truncated components, e.g. (1.7, -2.9) hashes to 1 + (-2) = -1. Equal
            // tuples have equal components and so equal hashes.
            hash += (int) this.data[i];
        }

        return hash;
    }

    /**
     * Tests two tuples for equality (same data and entity type).
     * 
     * @param obj
     *            the object to compare to
     * @return {@code true} if equal; {@code false} if not
     */
    @Override
    public boolean equals(final Object obj) {

        boolean equal = false;

        if (obj instanceof TupleN) {
            final TupleN other = (TupleN) obj;

            // Entity type and dimension must both match before components are compared, so a point
            // never equals a vector with the same values.
            if (other.isAsPoint() == isAsPoint() && other.getDimension() == getDimension()) {
                equal = true;
                for (int i = 0; i < getDimension(); i++) {
                    // Exact comparison: 0.0 and -0.0 count as equal, and a NaN component makes a
                    // tuple unequal even to itself.
                    if (other.get(i) != get(i)) {
                        equal = false;
                        break;
                    }
                }
            }
        }

        return equal;
    }

    /**
     * Computes {@code this := this + scale * tuple }. The current length is set to -1. When both tuples are vector
     * entities, the resulting entity is a vector; otherwise, if at least one is a point entity, the resulting entity is
     * a point.
     * 
     * @param scale
     *            the scaling factor for {@code tuple}
     * @param tuple
     *            the tuple to add
     */
    public void addScaled(final double scale, final TupleN tuple) {

        // Each binary operation requires equal dimensions and throws IllegalArgumentException
        // before modifying anything.
        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException("addScaled: Tuples being added must be same dimension");
        }

        for (int i = 0; i < getDimension(); i++) {
            set(i, get(i) + scale * tuple.get(i));
        }
        // Components changed, so the cached length is stale.
        this.len = -1.0;
        // OR of entity types: point + vector and point + point give a point; only vector + vector
        // stays a vector.
        this.asPoint |= tuple.isAsPoint();
    }

    /**
     * Computes {@code this := this + tuple}. The current length is set to -1. When both tuples are vector entities, the
     * resulting entity is a vector; otherwise, if at least one is a point entity, the resulting entity is a point.
     * 
     * @param tuple
     *            the tuple to add
     */
    public void add(final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException("add: Tuples being added must be same dimension");
        }

        for (int i = 0; i < getDimension(); i++) {
            set(i, get(i) + tuple.get(i));
        }
        this.len = -1.0;
        this.asPoint |= tuple.isAsPoint();
    }

    /**
     * Computes {@code this := tuple1 + tuple2}. The current length is set to -1. When both input tuples are vector
     * entities, the resulting entity is a vector; otherwise, if at least one is a point entity, the resulting entity is
     * a point.
     * 
     * @param tuple1
     *            the first tuple
     * @param tuple2
     *            the second tuple
     */
    public void add(final TupleN tuple1, final TupleN tuple2) {

        // Inputs and destination must share one dimension. The destination may also be one of the
        // inputs, since each component is read before it is written.
        if (tuple1.getDimension() != tuple2.getDimension()) {
            throw new IllegalArgumentException("add: Tuples being added must be same dimension");
        }

        if (getDimension() != tuple1.getDimension()) {
            throw new IllegalArgumentException(
                    "add: Tuples being added must be same dimension as destination tuple");
        }

        for (int i = 0; i < tuple1.getDimension(); i++) {
            set(i, tuple1.get(i) + tuple2.get(i));
        }
        this.len = -1.0;
        // Assigned, not ORed, so the destination's previous entity type is discarded.
        this.asPoint = tuple1.isAsPoint() | tuple2.isAsPoint();
    }

    /**
     * Subtracts a tuple from the current tuple, setting {@code this := this - tuple}. The current length is set to -1.
     * When both tuples are the same entity type (both points or both vectors), the result is a vector. If one is a
     * point and the other is a vector, the result is a point.
     * 
     * @param tuple
     *            the vector to subtract
     */
    public void sub(final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException("sub: Tuples being subtracted must be same dimension");
        }

        for (int i = 0; i < getDimension(); i++) {
            set(i, get(i) - tuple.get(i));
        }
        this.len = -1.0;
        // XOR of entity types: point - point and vector - vector give a vector, while point -
        // vector or vector - point give a point.
        this.asPoint = isAsPoint() ^ tuple.isAsPoint();
    }

    /**
     * Subtracts a tuple, setting {@code this := tuple1 - tuple2}. The current length is set to -1. When both tuples are
     * the same entity type (both points or both vectors), the result is a vector. If one is a point and the other is a
     * vector, the result is a point.
     * 
     * @param tuple1
     *            the first tuple
     * @param tuple2
     *            the second tuple
     */
    public void sub(final TupleN tuple1, final TupleN tuple2) {

        if (tuple1.getDimension() != tuple2.getDimension()) {
            throw new IllegalArgumentException("sub: Tuples being subtracted must be same dimension");
        }

        if (getDimension() != tuple1.getDimension()) {
            throw new IllegalArgumentException(
                    "sub: Tuples being subtracted must be same dimension as destination tuple");
        }

        for (int i = 0; i < tuple1.getDimension(); i++) {
            set(i, tuple1.get(i) - tuple2.get(i));
        }
        this.len = -1.0;
        // Same XOR rule as sub(tuple), applied to the two inputs; this tuple's old type plays no
        // part.
        this.asPoint = tuple1.isAsPoint() ^ tuple2.isAsPoint();
    }

    /**
     * Computes the Euclidean distance squared between two tuples.
     * 
     * @param tuple
     *            the tuple to measure to
     * @return the distance squared
     */
    public double distSquared(final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException("distSquared: Tuples being compared must be same dimension");
        }

        double sum = 0.0;

        for (int i = 0; i < getDimension(); i++) {
            // Skips the square root, so this is the cheaper choice when only comparing distances.
            final double delta = get(i) - tuple.get(i);
            sum += delta * delta;
        }

        return sum;
    }

    /**
     * Computes the Euclidean distance between two tuples.
     * 
     * @param tuple
     *            the tuple to measure to
     * @return the distance
     */
    public double dist(final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException("dist: Tuples being compared must be same dimension");
        }

        double sum = 0.0;

        for (int i = 0; i < getDimension(); i++) {
            final double delta = get(i) - tuple.get(i);
            sum += delta * delta;
        }

        return Math.sqrt(sum);
    }

    /**
     * Negates the tuple, setting {@code this := -this}. The current length is unchanged. The entity type (point or
     * vector) does not change.
     */
    public void negate() {

        // Negation keeps the magnitude, so the cached length stays valid and is not touched.
        for (int i = 0; i < getDimension(); i++) {
            set(i, -get(i));
        }
    }

    /**
     * Scale the tuple, setting {@code this := scale * this}.
     * 
     * @param scale
     *            the scaling factor
     */
    public void scale(final double scale) {

        for (int i = 0; i < getDimension(); i++) {
            this.data[i] *= scale;
        }

        // Only a positive cached length is rescaled, by |scale|, e.g. 5 with scale -2 becomes 10.
        // A stale -1 stays stale and a cached 0 stays 0.
        if (this.len > 0.0) {
            if (scale > 0.0) {
                this.len *= scale;
            } else {
                this.len *= -scale;
            }
        }
    }

    /**
     * Scale a tuple, setting {@code this := scale * tuple}.
     * 
     * @param scale
     *            the scaling factor
     * @param tuple
     *            the tuple to scale
     */
    public void scale(final double scale, final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException(
                    "scale: Tuple being scaled must be same dimension as destination tuple");
		}
		
		for (int i = 0; i < getDimension(); i++) {
			set(i, scale * tuple.get(i));
		}

		// Derives this length from the source's cached one when that is positive, e.g. 3 with
		// scale -0.5 gives 1.5. Otherwise the length is marked stale for recomputation.
		if (tuple.getCurLength() > 0.0) {
			if (scale > 0.0) {
				this.len = tuple.getCurLength() * scale;
			} else {
				this.len = -tuple.getCurLength() * scale;
			}
		} else {
			this.len = -1.0;
		}
        // Scaling keeps the source's entity type.
        this.asPoint = tuple.isAsPoint();
    }

    /**
     * Computes {@code this := s*this + tuple}. The current length is set to -1. When both tuples are vector entities,
     * the resulting entity is a vector; otherwise, if at least one is a point entity, the resulting entity is a point.
     * 
     * @param scale
     *            the scaling factor
     * @param tuple
     *            the tuple to add
     */
    public void scaleAdd(final double scale, final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException("scaleAdd: Tuples being added must be same dimension");
        }

        for (int i = 0; i < getDimension(); i++) {
            set(i, scale * get(i) + tuple.get(i));
        }
        this.len = -1.0;
        // Same OR rule for entity type as in add.
        this.asPoint |= tuple.isAsPoint();
    }

    /**
     * Computes {@code this := s*tuple1 + tuple2}. The current length is set to -1. When both tuples are vector
     * entities, the resulting entity is a vector; otherwise, if at least one is a point entity, the resulting entity is
     * a point.
     * 
     * @param scale
     *            the scaling factor
     * @param tuple1
     *            the first tuple
     * @param tuple2
     *            the second tuple
     */
    public void scaleAdd(final double scale, final TupleN tuple1, final TupleN tuple2) {

        if (tuple1.getDimension() != tuple2.getDimension()) {
            throw new IllegalArgumentException("scaleAdd: Tuples being added must be same dimension");
        }

        if (getDimension() != tuple1.getDimension()) {
            throw new IllegalArgumentException(
                    "scaleAdd: Tuples being added must be same dimension as destination tuple");
        }

        for (int i = 0; i < getDimension(); i++) {
            set(i, scale * tuple1.get(i) + tuple2.get(i));
        }
        this.len = -1.0;
        this.asPoint = tuple1.isAsPoint() | tuple2.isAsPoint();
    }

    /**
     * Calculates the squared Euclidian magnitude of the tuple.
     * 
     * @return the magnitude of the tuple
     */
    public double lengthSquared() {

        double sum;
        // A negative len means stale, so the squares are summed without caching. Otherwise the
        // cached length is squared, e.g. 5 gives 25.
        if (this.len < 0.0) {
            sum = 0.0;

            for (int i = 0; i < getDimension(); i++) {
                sum += this.data[i] * this.data[i];
            }
        } else {
            sum = this.len * this.len;
        }

        return sum;
    }

    /**
     * Calculates the Euclidian magnitude of the tuple.
     * 
     * @return the length of the tuple
     */
    public double length() {

        if (this.len < 0.0) {
            double sum = 0.0;

            for (int i = 0; i < getDimension(); i++) {
                sum += this.data[i] * this.data[i];
            }
            // Caches the result so later length() and lengthSquared() calls skip the loop.
            this.len = Math.sqrt(sum);
        }

        return this.len;
    }

    /**
     * Queries the current length state without calculating it.
     * 
     * @return the current length
     */
    public double getCurLength() {

        // May return -1 when the length is stale; this does not trigger a computation.
        return this.len;
    }

    /**
     * Computes the dot product of the this tuple and {@code tuple}. Treating the tuples as vector entities.
     * 
     * @param tuple
     *            the second tuple
     * @return the dot product
     */
    public double dot(final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException("dot: Tuples in dot product must be same dimension");
        }

        double prod = 0.0;

        for (int i = 0; i < getDimension(); i++) {
            prod += get(i) * tuple.get(i);
        }

        return prod;
    }

    /**
     * Returns the angle in radians between this vector and the vector parameter; the return value is constrained to the
     * range [0,PI].
     * 
     * @param tuple
     *            the other vector
     * @return the angle in radians in the range [0,PI]
     */
    public double angle(final TupleN tuple) {

        // Calls length() on both tuples, filling their caches. If either has zero length the
        // quotient is 0/0 and acos returns NaN.
        return Math.acos(dot(tuple) / (length() * tuple.length()));
    }

    /**
     * Normalizes the tuple so its length is 1.0. If the tuple is originally the origin, instead set to (1,0,...,0). The
     * current length is set to 1.0.
     */
    public void normalize() {

        final double length = length();

        // A zero vector has no direction, so the first axis is used. data[0] needs a dimension of
        // at least 1, which the constructors enforce.
        if (length == 0.0) {

            // The vector points at the origin, so set it to point along x
            this.data[0] = 1.0;
            for (int i = 1; i < getDimension(); i++) {
                this.data[i] = 0.0;
            }

        } else if (length != 1.0) {

            // Multiplies by the reciprocal once instead of dividing each component, e.g. length 5
            // gives 0.2 and (3, 4) becomes (0.6, 0.8). A length already at 1.0 skips this step.
            final double recip = 1.0 / length;
            for (int i = 0; i < getDimension(); i++) {
                this.data[i] *= recip;
            }
        }

        // The cache is set to exactly 1.0, even where rounding leaves the recomputed magnitude a
        // few ulps off.
        this.len = 1.0;
    }

    /**
     * Normalizes {@code tuple} and places the result in the current tuple.
     * 
     * @param tuple
     *            the tuple to normalize
     */
    public void normalize(final TupleN tuple) {

        if (getDimension() != tuple.getDimension()) {
            throw new IllegalArgumentException(
                    "Tuple being normalized must be same dimension as destination tuple");
        }

        // Also fills the source's length cache; this tuple's entity type is left unchanged.
        final double length = tuple.length();

        if (length == 0.0) {

            // The vector points at the origin, so set it to point along x
            this.data[0] = 1.0;
            for (int i = 1; i < getDimension(); i++) {
                this.data[i] = 0.0;
            }

        } else {

            final double recip = 1.0 / length;
            for (int i = 0; i < getDimension(); i++) {
                set(i, tuple.get(i) * recip);
            }
        }

        this.len = 1.0;
    }
}
