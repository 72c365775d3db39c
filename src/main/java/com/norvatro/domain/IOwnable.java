package com.norvatro.domain;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * Kept apart from ICreationInfo.getCreator, so the owner need not be the creator.
 */
public interface IOwnable {

  /**
   * Retrieve the entity who's owning this object
    *
    * @return The owner, may be <code>null</code>
   */
    Entity getOwner();


}
