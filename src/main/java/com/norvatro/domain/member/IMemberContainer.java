package com.norvatro.domain.member;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.List;

/**
 * getMemberCount lets callers learn the size without loading the whole member list.
 */
public interface IMemberContainer {

  /**
   * Get the members on this object. Avoid if backing collection can be large.
   *
   * @return the members.
   */
  List<Entity> getMembers();

  /**
   * Get the number of internal members.
   *
   * @return number of members.
   */
  int getMemberCount();
}
