package com.quaberen.browser.enums;

/** An enumeration of possible values for the 'background-repeat' attribute. */
public enum EnumBackgroundRepeat {

    /**
     * The background image is repeated so that every portion of the content area is filled. Some
     * parts of the content of the background image may not be shown. No empty space is left.
     */
    repeat,

    /** The background image is only drawn once (it is not tiled). */
    none,

    /**
     * The background image is repeated so that every portion of the content area is filled. The
     * images are spaced out to fill all the available space without any clipping. The first and
     * last images touch the outside edges of the content area. If there's not enough space to
     * display at least two images, it behaves like 'no-repeat'. Available space is calculated as
     * the width or height of the background positioning area minus the border width on both
     * sides and the width or height of one image.
     */
    space,

    /**
     * The background image is repeated so that the content of the image is displayed in its
     * entirety. Some portion of the content area may be empty and whitespace is distributed around
     * the images.
     */
    round;
}
