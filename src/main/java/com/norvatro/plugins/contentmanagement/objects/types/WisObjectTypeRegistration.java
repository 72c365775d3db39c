/*
 * Process-wide registry of object types, held in one eagerly created singleton and indexed twice,
 * by code and by runtime class. Registering with a container first links type and container, then
 * indexes the type. getObjectTypes lists only top-level types, while getAllObjectTypes returns
 * every registered one. Remove keeps containers and their members consistent.
 */
package com.norvatro.plugins.contentmanagement.objects.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Category;

public class WisObjectTypeRegistration {
    private final static Category logger = Category.getInstance(WisObjectTypeRegistration.class);

    private final static WisObjectTypeRegistration instance = new WisObjectTypeRegistration();

    /**
     * A second type with the same code replaces the first here.
     */
    private Map<String, IWisObjectType> objectTypes = new HashMap<String, IWisObjectType>();

    /**
     * Keyed by the concrete class, so when two instances of one class register, get(Class) returns
     * the later one.
     */
    private Map<Class<? extends IWisObjectType>, IWisObjectType> objectTypesByClass = new HashMap<Class<? extends IWisObjectType>, IWisObjectType>();

    /**
     * Singleton!
     */
    private WisObjectTypeRegistration() {
    }

    public static WisObjectTypeRegistration getInstance() {
        return instance;
    }

    public synchronized void register(IWisObjectType objectType) {
        logger.info("Registering new IWisObjectType: " + objectType.toString());
        this.objectTypes.put(objectType.getCode(), objectType);
        this.objectTypesByClass.put(objectType.getClass(), objectType);
    }

    public void register(IWisObjectType objectType, WorkplaceObjectTypeContainer container) {
        container.addWisObjectType(objectType);
        objectType.setContainer(container);
        this.register(objectType);
    }

    public IWisObjectType[] getObjectTypes() {
        ArrayList<IWisObjectType> returnList = new ArrayList<IWisObjectType>();
        Iterator it = this.objectTypes.values().iterator();

        while (it.hasNext()) {
            IWisObjectType type = (IWisObjectType) it.next();

            // Types inside a container are skipped, so they are reached through their container;
            // the HashMap sets the order, which is not defined.
            if (!type.isInContainer()) returnList.add(type);
        }
        IWisObjectType[] returnArray = new IWisObjectType[returnList.size()];
        returnList.toArray(returnArray);
        return returnArray;
    }

    public IWisObjectType get(String code) {
        return this.objectTypes.get(code);
    }

    public <T extends IWisObjectType> T get(Class<T> type) {
        // Each value is stored under its own runtime class, so the cast matches for a registered
        // class; an unregistered class gives null.
        return (T) this.objectTypesByClass.get(type);
    }

    /**
     * Returns all the objecttypes defined in the system.
     */
    public IWisObjectType[] getAllObjectTypes() {
        IWisObjectType[] returnArray = new IWisObjectType[objectTypes.size()];
        objectTypes.values().toArray(returnArray);
        return returnArray;
    }

    /**
     * An unknown code throws NullPointerException. The class map drops its entry for the removed
     * type.
     */
    public void remove(String code) {
        IWisObjectType type = get(code);
        // A container may only be removed once empty; an ordinary type is first taken out of its
        // container so the container's list drops it.
        if (type.isContainer()) {
            if (((WorkplaceObjectTypeContainer) type).getWisObjectTypes().length > 0) throw new IllegalStateException("Cannot remove a WisObjectTypeContainer if it has containing objecttypes.");
        } else {
            if (type.isInContainer()) type.getContainer().remove(type);
        }

        objectTypes.remove(code);
        // The identity check leaves the class entry alone when a later instance of the same class
        // has replaced this one.
        if (objectTypesByClass.get(type.getClass()) == type) objectTypesByClass.remove(type.getClass());
    }

    /**
     * Removes all registered object types by code and by class.
     */
    public void reset() {
        // Clears both the code map and the class map.
        this.objectTypes.clear();
        this.objectTypesByClass.clear();
    }

}
