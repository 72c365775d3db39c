/*
 * Creates portlet objects on a page through a lazily built singleton and gets its preferences DAO
 * from DaoConfigurator. createObject wraps the page's space, the name and the definition id in a
 * new PortletObject, then passes it with the page to the superclass creation step. The permission
 * check for that call targets the page's space.
 */
package com.norvatro.plugins.contentmanagement.objects.portlet;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

@Secured
public class PortletObjectFactory extends AbstractWisObjectFactory<PortletObjectDao> {

    /**
     * Set once by getInstance, whose synchronization stops two threads making their first call at
     * the same moment from building two instances.
     */
    private static PortletObjectFactory factory;

    /**
     * Singleton method to allow the creation of a single instance of the
     * PortletFactory
     */
    @Unchecked
    public synchronized static PortletObjectFactory getInstance() {

        if (factory == null) {
            factory = new PortletObjectFactory();
        }

        return factory;
    }

    /**
     * A protected constructor for the portlet factory that cannot be
     * instantiated from outside
     *
     */
    protected PortletObjectFactory() {

    }

    /**
     * @see com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory#getDao()
     */
    @Override
    protected PortletObjectDao getDao() {
        // Looked up from DaoConfigurator on every call, not cached in the factory.
        return DaoConfigurator.
                getDao(PortletObjectDao.class);
    }

    @MethodPermission(type=PermissionConstants.WORKSPACE_PORTLETS_ADD, target="args[0].getSpace()")
    public PortletObject createObject(final IPage page, final String name,
            final String portletDefinitionId) throws WisException {
        // The superclass result is cast back, so it must be a PortletObject.
        return (PortletObject) super.createObject(
                new PortletObject(page.getSpace(), name, portletDefinitionId), page);
    }
}
