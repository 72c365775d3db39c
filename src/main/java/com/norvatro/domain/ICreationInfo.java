package com.norvatro.domain;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.Date;

/**
 * Provides information when and by whom a domain object was created.
 */
public interface ICreationInfo {

    /**
     * Get the date this object was created at.
     *
     * @return the creation date, or <code>null</code> if this is unknown.
     */
    Date getCreationDate();

    /**
     * Get the entity who created this object.
     *
     * @return the creator, or <code>null</code> if this is unknown.
     */
    Entity getCreator();
}
