/*
 * Data access contract for forum mounts, generic over the concrete mount type, with create, update
 * and delete.
 */
package com.norvatro.plugins.discussions.mounts;

import com.norvatro.services.dao.WisDomainDao;

public interface ForumMountDao<Type extends ForumMount> extends WisDomainDao<Type> {
    void create(Type mount);

    void update(Type mount);

    void delete(Type mount);
}
