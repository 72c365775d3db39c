/*
 * Creates content objects on pages and copies them onto other pages, casting the superclass
 * results back to ContentObject. One lazily built instance serves all callers, and each operation
 * is guarded by permission annotations on the target workspace or source object.
 */
package com.norvatro.plugins.contentmanagement.objects.content;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

@Secured
public class ContentObjectFactory extends AbstractWisObjectFactory<ContentObjectDao> {

    private static ContentObjectFactory factory;

    protected ContentObjectFactory() {
        ;
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    @Unchecked
    public static synchronized ContentObjectFactory getInstance() {
        if (factory == null) {
            factory = new ContentObjectFactory();
        }
        return factory;
    }

    /**
     * args[0].getSpace() names the page's workspace, where the new object is also created.
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    public ContentObject createObject(IPage page, String objectName) throws WisException {
        return (ContentObject) super.createObject(new ContentObject(page.getSpace(), objectName), page);
    }

    /**
     * Needs add rights in the destination page's workspace and view rights on the source object.
     */
    @MethodPermissions(
    {
        @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[1].getSpace()"),
        @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW, target = "args[0]")
    })
    @Privileged
    public ContentObject cloneObject(ContentObject content, IPage page) throws WisException, CloneNotSupportedException {
        return (ContentObject) super.cloneObject(content, page);
    }

    /**
     * Fetched from the configurator on each call, not cached.
     */
    @Override
    protected ContentObjectDao getDao() {
        return DaoConfigurator.getDao(ContentObjectDao.class);
    }
}
