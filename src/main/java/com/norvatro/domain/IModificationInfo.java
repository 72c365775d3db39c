package com.norvatro.domain;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Date;

/**
 * Provides information when and by whom a domain object was last modified.
 */
public interface IModificationInfo {

    /**
     * Get the date this object was last modified at.
     *
     * @return the final modification date, or <code>null</code> if this is unknown.
     */
    Date getLastModifiedDate();

    /**
     * Get the entity who last modified this object.
     *
     * @return the last modifier, or <code>null</code> if this is unknown.
     */
    Entity getLastModifier();
}
