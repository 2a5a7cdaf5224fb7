package com.quaberen.geom;

/**
 * A marker interface publicly supported by all 2D implementations that can be transformed.
 */
public interface ITransformable2 {

}
