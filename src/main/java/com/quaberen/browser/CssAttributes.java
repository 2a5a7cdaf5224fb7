/*
 * Stores CSS attribute values in an EnumMap and guards each access with a private monitor. get
 * falls back to a static table of defaults when an attribute has no explicit value. put checks
 * each value against its key and treats null as removal. size, isEmpty, containsKey, keySet and
 * equals see only explicitly stored values, never the defaults.
 */
package com.quaberen.browser;

import com.quaberen.browser.enums.EnumBackgroundRepeat;
import com.quaberen.browser.enums.EnumCssAttribute;
import com.quaberen.log.LoggedObject;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * A {@code CssAttributes} object is a map of CSS attributes, and values.
 */

public class CssAttributes extends LoggedObject implements Map<EnumCssAttribute, Object> {

    /** The default values for properties in this set. */
    private static final Map<EnumCssAttribute, Object> DEFAULTS = new EnumMap<>(EnumCssAttribute.class);

    static {
        // The initial CSS values of the attributes that layout reads. Border widths count as zero,
        // as for a border whose style is none.
        final BorderWidth noBorder = new BorderWidth();
        // The zero length replaces the medium keyword that a new BorderWidth starts with. Left as
        // a keyword, layout would turn it into a nonzero pixel width (1, 3 or 5).
        noBorder.setWidth(CssLength.ZERO);
        for (final EnumCssAttribute attr : new EnumCssAttribute[] {EnumCssAttribute.margin_left,
                EnumCssAttribute.margin_right, EnumCssAttribute.margin_top, EnumCssAttribute.margin_bottom,
                EnumCssAttribute.padding_left, EnumCssAttribute.padding_right, EnumCssAttribute.padding_top,
                EnumCssAttribute.padding_bottom}) {
            DEFAULTS.put(attr, CssLength.ZERO);
        }
        for (final EnumCssAttribute attr : new EnumCssAttribute[] {EnumCssAttribute.border_left_width,
                EnumCssAttribute.border_right_width, EnumCssAttribute.border_top_width,
                EnumCssAttribute.border_bottom_width}) {
            // All four border sides share this one BorderWidth instance, so calling setWidth on it
            // would change every side's default at once.
            DEFAULTS.put(attr, noBorder);
        }
        DEFAULTS.put(EnumCssAttribute.background_repeat_x, EnumBackgroundRepeat.repeat);
        DEFAULTS.put(EnumCssAttribute.background_repeat_y, EnumBackgroundRepeat.repeat);
    }

    /** A monitor object to protect {@code contents} during multi-threaded access. */
    private final transient Object synch = new Object();

    /** The contents map. */
    private final transient Map<EnumCssAttribute, Object> contents = new EnumMap<>(EnumCssAttribute.class);

    /** {@inheritDoc} */
    @Override
    public void clear() {

        // Only explicit values are dropped; afterwards get still answers from the defaults, for
        // example CssLength.ZERO for margin_top.
        synchronized (this.synch) {
            this.contents.clear();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsKey(final Object key) {

        synchronized (this.synch) {
            return this.contents.containsKey(key);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsValue(final Object value) {

        synchronized (this.synch) {
            return this.contents.containsValue(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Set<Map.Entry<EnumCssAttribute, Object>> entrySet() {

        synchronized (this.synch) {
            return this.contents.entrySet();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {

        synchronized (this.synch) {
            boolean result = false;
            if (obj instanceof CssAttributes) {
                // Compares only explicit entries. A set that stores margin_top as CssLength.ZERO
                // is unequal to one that leaves it unset, even though get returns the same value
                // for both.
                result = ((CssAttributes) obj).isContentsEqual(this.contents);
            }
            return result;
        }
    }

    /**
     * Tests whether the contents equal the specified map.
     *
     * @param set the map to test against
     * @return {@code TRUE} if they are equal; {@code FALSE} if not
     */

    private boolean isContentsEqual(final Map<EnumCssAttribute, Object> set) {

        return this.contents.equals(set);
    }

    /** {@inheritDoc} */
    @Override
    public Object get(final Object key) {

        synchronized (this.synch) {
            final Object result = this.contents.get(key);

            // An explicit value wins. Otherwise the default applies, which is null for attributes
            // with no entry in the table. For example, an unset margin_left gives CssLength.ZERO,
            // while an unset background_color gives null.
            return result == null ? DEFAULTS.get(key) : result;
        }
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {

        synchronized (this.synch) {
            return this.contents.hashCode();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEmpty() {

        synchronized (this.synch) {
            return this.contents.isEmpty();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Set<EnumCssAttribute> keySet() {

        synchronized (this.synch) {
            return this.contents.keySet();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object put(final EnumCssAttribute key, final Object value) {

        // A rejected value is logged, and null is returned without touching the map. That null
        // looks the same as the result for a key that had no previous value.
        if (value != null && !key.isObjectAcceptable(value)) {
            LOG.warning("Value of class (", value.getClass().getName(), ") is not compatible with the CSS '",
                    key.name(), "' attribute");

            return null;
        }
        synchronized (this.synch) {
            // Storing null removes the key, so later reads fall back to the default rather than
            // returning null.
            if (value == null) {
                return this.contents.remove(key);
            }
            return this.contents.put(key, value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void putAll(final Map<? extends EnumCssAttribute, ? extends Object> inMap) {

        synchronized (this.synch) {
            // Entries are copied straight into the backing map, without the acceptance check or
            // the null-to-removal step that put applies.
            this.contents.putAll(inMap);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object remove(final Object key) {

        synchronized (this.synch) {
            return this.contents.remove(key);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int size() {

        synchronized (this.synch) {
            // Counts explicit entries only; attributes served from the defaults are not included.
            return this.contents.size();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Collection<Object> values() {

        synchronized (this.synch) {
            return this.contents.values();
        }
    }
}
