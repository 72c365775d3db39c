/*
 * Wraps one content object, fixed at construction, as its search representation; this base returns
 * that object and reports no items.
 */
package com.norvatro.plugins.contentmanagement.objects;

import java.util.Collections;
import java.util.List;

public abstract class WisObjectSearchRepresentation<ObjectType extends IWisObject> implements IWisObjectSearchRepresentation<ObjectType>
{
    protected final ObjectType object;

    public WisObjectSearchRepresentation(ObjectType object)
    {
        this.object = object;
    }

    public ObjectType getObject()
    {
        return object;
    }

    public List<IWisObjectSearchRepresentationItem> getItems()
    {
        // Subclasses override this to expose items; the shared empty list cannot be modified, so
        // callers must not add to it.
        return Collections.emptyList();
    }
}
