/*
 * Lazily created singleton factory for workspaces objects; its DAO is looked up from
 * DaoConfigurator by the WorkspacesObjectDao interface.
 */
package com.norvatro.plugins.contentmanagement.objects.workspaces;

import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

@Secured
public class WorkspacesObjectFactory extends AbstractWisObjectFactory<WorkspacesObjectDao> {

    private static WorkspacesObjectFactory factory = null;

    /**
     * @return Returns the factory.
     */
    @Unchecked
    public synchronized static WorkspacesObjectFactory getInstance() {
        // The lock on getInstance makes concurrent first calls share one instance.
        if (factory == null) factory = new WorkspacesObjectFactory();
        return factory;
    }

    protected WorkspacesObjectDao getDao() {
        // Looked up on every call rather than cached in a field.
        return DaoConfigurator.getDao(WorkspacesObjectDao.class);
    }

}
