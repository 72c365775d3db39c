package com.norvatro.domain;

/**
 * Display text only; comparisons of identity should use IDomainObject.getId instead.
 */
public interface IDisplayName {

    /**
     * Get the name of this object in a form suitable for display in gui's or other purposes.
     *
     * @return the display name.
     */
    String getDisplayName();
}
