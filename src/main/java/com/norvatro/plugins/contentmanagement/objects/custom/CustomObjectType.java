/*
 * Abstract base for custom object types: it passes an id, the implementing class and name and
 * description keywords to WisObjectType, and connects every custom type to the shared
 * CustomObjectFactory singleton.
 */
package com.norvatro.plugins.contentmanagement.objects.custom;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.Translation;

public abstract class CustomObjectType extends WisObjectType
{
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public CustomObjectType(final String id, final Class clazz, final Translation nameKey, final Translation descriptionKey)
    {
        // Both Translation arguments are wrapped in Keywords so that both constructors reach the
        // same superclass call.
        this(id, clazz, new Keyword(nameKey), new Keyword(descriptionKey));
    }

    public CustomObjectType(final String id, final Class clazz, final Keyword nameKeyword, final Keyword descriptionKeyword)
    {
        super(id, clazz, nameKeyword, descriptionKeyword);
    }
    // </editor-fold>

    @Override
    public CustomObjectFactory getFactory()
    {
        return CustomObjectFactory.getInstance();
    }
}
