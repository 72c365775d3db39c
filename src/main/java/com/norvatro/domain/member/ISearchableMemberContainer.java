package com.norvatro.domain.member;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

/**
 * Adds paged queries. Pass the same EntityFetchControl to both methods, or the count will not
 * match the pages fetched.
 */
public interface ISearchableMemberContainer extends IMemberContainer {

  /**
   * Get the members on this object. If backing collection is large this method will perform paging of the members
   * fetched.
   *
   * @param aFetchControl the control.
   * @return the members.
   */
  FetchResult<Entity> getMembers(final EntityFetchControl aFetchControl);

  /**
   * Get the number of members using the same query inputs as {@link #getMembers(EntityFetchControl)}.
   *
   * @param aFetchControl the control.
   * @return number of members.
   */
  int getMemberCount(final EntityFetchControl aFetchControl);

}
