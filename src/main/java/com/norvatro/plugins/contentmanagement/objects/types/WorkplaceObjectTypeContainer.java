/*
 * Object type that groups other object types, letting them be added, listed and removed.
 */
package com.norvatro.plugins.contentmanagement.objects.types;

public interface WorkplaceObjectTypeContainer extends IWisObjectType
{
    public void addWisObjectType(IWisObjectType objectType);

    public IWisObjectType[] getWisObjectTypes();
    
    public void remove(IWisObjectType type);
}
