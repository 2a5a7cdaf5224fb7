package com.quaberen.browser.enums;

/**
 * An enumeration of possible values for the 'display' attribute.
 */
public enum EnumBoxType {

    /** Element generates one or more inline-level boxes */
    inline,

    /** Element generates a block-level box */
    block,

    /** Element content is formatted as a block box, but the box itself is laid out as an inline box. */
    inline_block,

    /** Element generates a block box that holds content, and also a marker box if list-style-type
     *  and list-style-image attributes are present. */
    list_item,

    /** Element generates a run-in box. */
    run_in,

    /** Element generates a compact box. */
    compact,

    /** Element is formatted as a block box, with rows and columns laid out according to the
     *  styling model of the "table" element. */
    table,

    /** Element is formatted as an inline-box, but with rows and columns laid out according to the
     *  styling model of the "table" element. */
    inline_table,

    /** Element is formatted as one or more rows of a table box, according to the styling model of
     *  the "table" element. */
    table_row_group,

    /** Element is formatted as one row of a table box, according to the styling model of the
     *  "table" element. */
    table_header_group,

    /** Element is formatted as one or more rows of a table box, according to the styling model of
     *  the "table" element. The difference between table-footer-group and table-header-group
     *  relates to how table headers and footers are repeated in paged media: "table-header-group"
     *  header rows are displayed at top of every printed page displaying the contents of the
     *  table box, while "table-footer-group" footer rows are displayed at the bottom of every page.
     */
    table_footer_group,

    /** Element is formatted as a table row - a horizontal line of cells - according to the styling
     *  model of the "table" element. */
    table_row,

    /** Element is formatted as a set of columns, according to the styling model of the "table"
     *  element. */
    table_column_group,

    /** Element is formatted as a single column of a table, according to the styling model of the
     *  "table" element. */
    table_column,

    /** Element is formatted as a single cell of a table, according to the styling model of the
     *  "table" element, and the cell will occupy at least one CSS layout grid cell. */
    table_cell,

    /** Element is formatted as a table caption, according to the styling model of the "table"
     *  element. */
    table_caption,

    /** The element is formatted as the same type of box as the equivalent "ruby" element in HTML 5.
     *  The exact properties used for inner and outer display types for the "display-ruby" level can
     *  be found in the note on "Layout properties". */
    ruby,

    /** The element is formatted as the same type of box as a ruby-base or ruby-base-container box
     *  in HTML 5. */
    ruby_base,

    /** The element is formatted as the same type of box as a ruby-annotation or
     *  ruby-annotation-container box in HTML 5. */
    ruby_text,

    /** The element is laid out like a block box, but acts like a the ruby-base box in HTML. */
    ruby_base_group,

    /** The element is laid out like a block box, but acts like a the ruby-text box in HTML. */
    ruby_text_group,

    /** Defines template contents. */
    template,

    /** Element and its descendants generates no boxes. */
    none
}
