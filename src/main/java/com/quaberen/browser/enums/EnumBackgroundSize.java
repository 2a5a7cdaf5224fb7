package com.quaberen.browser.enums;

/** An enumeration of possible values for the 'Background Size' attribute */
public enum EnumBackgroundSize {

    /**
     * Scale the image as large as possible without cropping or stretching the image. If it does not
     * exactly fit the element, empty space is left in the background.
     */
    contain,

    /**
     * Scale the image to the smallest size such that both its width and its height can fill the
     * content area. If its aspect ratio does not match the aspect ratio of the content area, the
     * image is cropped.
     */
    cover,

    /**
     * Let the width and height component scale naturally. If one of them scales naturally while the
     * other is scaled by ratio, that component is set to auto.
     */
    auto
}
