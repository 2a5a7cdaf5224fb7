package com.quaberen.browser.enums;

/** An enumeration of possible graph types. */
public enum EnumGraphType {

    /**
     * The only graph type; every EnumGraphSubtype constant maps to it.
     */
    height
}
