package com.quaberen.doc;

import java.io.Serializable;

/**
 * This interface exists purely for better semantics; all content tokens must implement this interface.
 *
 */
public interface IGapContentToken extends Serializable {

    // No methods defined - used as the generic type for content
}
