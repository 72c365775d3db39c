/*
 * Abstract base for custom objects, parameterized by their type class, which it stores so that
 * code can read it back through getTypeClass. Its constructors leave typeClass null, set it alone,
 * or also pass the parent workspace and name to WisObject and set the description.
 */
package com.norvatro.plugins.contentmanagement.objects.custom;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;

public abstract class CustomObject<ObjectType extends CustomObjectType> extends WisObject<ObjectType>
{
    /**
     * Null when the no-argument constructor is used; CustomObjectDaoImpl copies this field
     * reflectively from loaded rows.
     */
    private Class<ObjectType> typeClass;
	
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public CustomObject()
    {
        super();
    }

    public CustomObject(final Class<ObjectType> typeClass)
    {
        super();
        
        this.typeClass = typeClass;
    }

    public CustomObject(final Class<ObjectType> typeClass, final AbstractWorkspace parent, final String name, final String description)
    {
        super(parent, name);
        this.typeClass = typeClass;
        setDescription(description);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
    public Class<ObjectType> getTypeClass()
    {
        return typeClass;
    }
    // </editor-fold>
}
