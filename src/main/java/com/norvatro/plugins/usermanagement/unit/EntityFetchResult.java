/*
 * Paged fetch result for entities; it adds no behaviour and passes the objects, start offset and
 * total size to FetchResultImpl.
 */
package com.norvatro.plugins.usermanagement.unit;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;

import java.util.List;

public class EntityFetchResult extends FetchResultImpl<Entity>
{
    public EntityFetchResult(List<Entity> objects, int startSearchFrom, int totalSize)
    {
        super(objects, startSearchFrom, totalSize);
    }
}
