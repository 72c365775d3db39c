/*
 * Hands out one shared factory, created lazily under a class lock. Its lookup of view properties
 * for an object is passed to the DAO that DaoConfigurator returns on each call.
 */
package com.norvatro.plugins.contentmanagement.objects.properties;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.view.ObjectViewPropertiesDao;
import com.norvatro.services.dao.DaoConfigurator;

public class ObjectViewPropertiesFactory {
    private static ObjectViewPropertiesFactory instance = null;

    /**
     * Protected, so callers outside the package or subclasses go through getInstance.
     */
    protected ObjectViewPropertiesFactory() {
        // Exists only to defeat instantiation.
    }

    /**
     * is te functie voor het ophalen van de hoofdinstantie. 
     */
    public static ObjectViewPropertiesFactory getInstance() {
        // The check is repeated inside the lock so that two threads that both saw null create only
        // one instance.
        if (instance == null) {
            synchronized (ObjectViewPropertiesFactory.class) {
                if (instance == null) {
                    instance = new ObjectViewPropertiesFactory();
                }
            }
        }
        return instance;
    }
    
    public ObjectViewProperties get(IWisObject object) {
        return getDao().get(object);
    }

    public ObjectViewPropertiesDao getDao() {
        // Looked up again on every call instead of being cached in a field.
        return DaoConfigurator.getDao(ObjectViewPropertiesDao.class);
    }
}
