/*
 * Object type that groups other types: it keeps them in a list, reports itself as a container, has
 * no factory, and refuses every permission lookup with UnsupportedOperationException.
 * WisObjectTypeRegistration adds members through addWisObjectType when a type registers with a
 * container, and calls remove when that type is removed. It refuses to remove a container whose
 * list is not empty.
 */
package com.norvatro.plugins.contentmanagement.objects.types;

import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectFactory;
import com.norvatro.security.PermissionConstants;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.language.Keyword;

import java.util.ArrayList;
import java.util.List;

/**
 * Objecttype to separate all content of a certain category.
 *
 */
public class WisObjectTypeContainer extends AbstractWisObjectType implements IWisObjectType, WorkplaceObjectTypeContainer {

    /**
     * Kept in add order; duplicates are not filtered, so adding the same type twice lists it
     * twice.
     */
    private List<IWisObjectType> objectTypes = new ArrayList<IWisObjectType>();

    public WisObjectTypeContainer(String code, Keyword name, Keyword description) {
        super(code, name, description);
    }

    public void addWisObjectType(IWisObjectType objectType) {
        objectTypes.add(objectType);
    }

    public IWisObjectType[] getWisObjectTypes() {
        // Copies into a new array sized to the list, so writing into the result leaves the list
        // unchanged.
        IWisObjectType[] returnArray = new IWisObjectType[objectTypes.size()];
        objectTypes.toArray(returnArray);
        return returnArray;
    }

    public boolean isContainer() {
        return true;
    }

    public boolean isSearchable() {
        return false;
    }

    /**
     * Removes only the first equal entry; an absent type leaves the list as it is.
     */
    public void remove(IWisObjectType type) {
        objectTypes.remove(type);
    }

    public String toString() {
        return "[container:yes,code:" + getCode() + ",name:" + getName(ServiceLocator.getService(Install.class).getDefaultLanguage()) + "]";
    }

    public WorkplaceObjectFactory getFactory() {
        return null;
    }

    /**
     * ----------- security methods -----------
     */


    protected PermissionConstants getAddPermission() {
        throw new UnsupportedOperationException("Permissions cannot be defined on an objectTypeContainer.");
    }

    protected PermissionConstants getEditPermission() {
        throw new UnsupportedOperationException("Permissions cannot be defined on an objectTypeContainer.");
    }

    protected PermissionConstants getDeletePermission() {
        throw new UnsupportedOperationException("Permissions cannot be defined on an objectTypeContainer.");
    }
}
