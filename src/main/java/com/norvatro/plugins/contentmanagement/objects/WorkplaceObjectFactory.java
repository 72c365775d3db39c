/*
 * Factory for WIS objects looked up by integer id, adding batch lookup, cloning onto a target
 * page, and delete and update calls to the inherited domain object factory.
 */
package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.WisException;
import com.norvatro.domain.DomainObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;

public interface WorkplaceObjectFactory extends DomainObjectFactory<IWisObject> {
    IWisObject getObject(int id) throws NoSuchObjectException, ObjectException;

    /**
     * Takes an array of ids and returns an array of objects; NoSuchObjectException is unchecked,
     * so callers are not forced to catch it.
     */
    IWisObject[] getObjects(int[] id) throws NoSuchObjectException, ObjectException;

    IWisObject cloneObject(IWisObject<? extends IWisObjectType> object, IPage targetPage)
        throws WisException, CloneNotSupportedException;

    void delete(IWisObject<? extends IWisObjectType> object);

    void update(IWisObject<? extends IWisObjectType> object);
}
