package com.norvatro.domain;

/**
 * Interface declaring a property called "value". This property should usually be an enum field, and is therefore defined
 * as an Integer.
 */
public interface HasValue {

    /**
     * The Integer return allows null, so callers unboxing to int must check first.
     */
    Integer getValue();
}
