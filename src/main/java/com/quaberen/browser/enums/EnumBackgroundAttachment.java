package com.quaberen.browser.enums;

/** An enumeration of possible values for the 'background-attachment' attribute. */
public enum EnumBackgroundAttachment {

    /**
     * The 'fixed' attachment makes the background image fixed inside the browser's viewport. It is
     * not affected by scrolling.
     */
    fixed,

    /**
     * The 'local' attachment makes the background image scroll with the element's contents,
     * inside its border.
     */
    local,

    /**
     * The 'scroll' attachment makes the background image fixed in the element's viewport. Its
     * background does not scroll with the element's contents, though it does move together with
     * its border as the page scrolls.
     */
    scroll
}
