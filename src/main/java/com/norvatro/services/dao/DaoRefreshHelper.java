/*
 * Contract for swapping a domain object for a freshly loaded instance with the same id.
 */
package com.norvatro.services.dao;

import com.norvatro.domain.IDomainObject;

public interface DaoRefreshHelper {
    public <T extends IDomainObject> T getFreshInstance(T object);
}
