/*
 * Factory for custom objects, kept as a lazily created singleton, that hands
 * AbstractWisObjectFactory the custom object DAO.
 */
package com.norvatro.plugins.contentmanagement.objects.custom;

import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.services.dao.DaoConfigurator;

public class CustomObjectFactory extends AbstractWisObjectFactory<CustomObjectDao>
{
    // <editor-fold defaultstate="collapsed" desc="Singleton">
    private static CustomObjectFactory instance;
    
    public static CustomObjectFactory getInstance()
    {
        // The instance is created on the first call and reused afterwards.
        if(instance == null)
        {
            instance = new CustomObjectFactory();
        }
        return instance;
    }
    // </editor-fold>
    
    @Override
    protected CustomObjectDao getDao()
    {
        // The DAO is fetched from DaoConfigurator on every call and not kept in a field.
        return DaoConfigurator.getDao(CustomObjectDao.class);
    }

}
