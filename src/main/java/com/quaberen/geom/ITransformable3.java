package com.quaberen.geom;

/**
 * A marker interface publicly supported by all 3D implementations that can be transformed.
 */
public interface ITransformable3 {

}
