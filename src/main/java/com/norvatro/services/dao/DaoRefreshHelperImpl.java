/*
 * Reloads a domain object through the factory that the domain type mapper holds for its runtime
 * class, looking it up by the object's id.
 */
package com.norvatro.services.dao;

import com.norvatro.domain.DomainObjectFactory;
import com.norvatro.domain.DomainTypeMapper;
import com.norvatro.domain.IDomainObject;

import org.apache.log4j.Logger;

public class DaoRefreshHelperImpl implements DaoRefreshHelper {

    private static final Logger logger = Logger.getLogger(DaoRefreshHelperImpl.class);

    /**
     * Returns the passed object unchanged when no domain type is mapped for the class, the type
     * has no factory, or the factory finds nothing for the id; only the last case is logged, at
     * debug level; a null argument fails at getClass.
     */
    public <T extends IDomainObject> T getFreshInstance(T object) {
        Class clazz = object.getClass();
        DomainTypeMapper.DomainType domainType = DomainTypeMapper.getDomainType(clazz);
        if (domainType == null) return object;
        DomainObjectFactory factory = domainType.getFactory();
        if (factory == null) return object;
        T freshInstance = (T) factory.get(object.getId());
        if (freshInstance == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Fresh instance requested of non-existing object: " + object);
            }
            return object;
        }
        return freshInstance;
    }

}
