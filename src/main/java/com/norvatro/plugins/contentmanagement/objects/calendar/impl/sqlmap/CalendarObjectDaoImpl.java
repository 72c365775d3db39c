/*
 * Persists calendar portlet and startlet content objects on top of the generic ObjectDaoImpl, with
 * the calendar statement ids prefixed through applyNamespace using CalendarPortletObject's package
 * name. Initializing the class registers type id 10 with ObjectDaoImpl, together with
 * CalendarObjectDao and CalendarPortletObjectType. As in the item DAO, each public method goes
 * through a join point class, and a package-private method does the work. Create and update pair a
 * base-class operation with a calendar statement, base first; delete runs the calendar statement
 * first and then the base delete.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarObjectDao;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarStartletObject;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public class CalendarObjectDaoImpl extends ObjectDaoImpl implements CalendarObjectDao {

    private static final String namespace = CalendarPortletObject.class.getPackage().getName();
    /**
     * Read once by the registration in the static block and again on every create for
     * DaoWisObjectWrapper, so a change after class initialization reaches only the wrapper.
     */
    public static int ID = 10;

    private static final Class joinPointClass;

    // Registers the AspectWerkz join points and this DAO's object type.
    static {
        try {
            joinPointClass = Class.forName("com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap.CalendarObjectDaoImpl");
            initJoinPoints();
            
            // Runs after initJoinPoints; if loading a join point throws, this registration never
            // happens and the class fails to initialize.
            ObjectDaoImpl.register(ID, CalendarObjectDao.class, CalendarPortletObjectType.class);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public CalendarObjectDaoImpl(DaoManager spaceManager) {
        super(spaceManager);
    }

    @Override
    public IWisObject get(int contentID) {
        return CalendarObjectDaoImpl_1__932360783__295988225___AW_JoinPoint.invoke(this, contentID, this);
    }

    IWisObject aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarObjectDaoImpl(int contentID) {
        // Boxes contentID and runs the namespaced getPortlet statement directly, without calling
        // the base class get.
        return queryForObject(applyNamespace("getPortlet", namespace), new Integer(contentID));
    }
  
    @Override
    public void update(IWisObject contentObject) {
        CalendarObjectDaoImpl_1__12707471__1413183529___AW_JoinPoint.invoke(this, contentObject, this);
    }

    void aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarObjectDaoImpl(IWisObject contentObject) {
        // Objects that are not CalendarPortletObject are skipped with no error, and neither record
        // is written. Otherwise the base update runs first, then updatePortlet with the same
        // object.
        if (contentObject instanceof CalendarPortletObject) {
            super.update(contentObject);
            update(applyNamespace("updatePortlet", namespace), contentObject);
        }
    }

    @Override
    public void create(IWisObject contentObject) {
        CalendarObjectDaoImpl_1_557111908_1064081206___AW_JoinPoint.invoke(this, contentObject, this);
    }

    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarObjectDaoImpl(IWisObject contentObject) {
        // The shared record is written first through createAbstract, wrapped with this DAO's type
        // id, and then the calendar-specific row is inserted.
        super.createAbstract(new DaoWisObjectWrapper(contentObject, ID));

        // A CalendarStartletObject uses createStartlet; any other object passed in uses
        // createPortlet.
        if (contentObject instanceof CalendarStartletObject) {
            insert(applyNamespace("createStartlet", namespace), contentObject);
        } else {
            insert(applyNamespace("createPortlet", namespace), contentObject);
        }
    }

    @Override
    public void delete(IWisObject contentObject) {
        CalendarObjectDaoImpl_1__1290131757_1687004289___AW_JoinPoint.invoke(this, contentObject, this);
    }

    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarObjectDaoImpl(IWisObject contentObject) {
        // Removes the calendar row with delete_portlet before the base delete, the reverse of the
        // order used in create.
        super.delete(applyNamespace("delete_portlet", namespace), contentObject);
        super.delete(contentObject);
    }

    /**
     * Four entries, one for each public DAO method: get, update, create and delete.
     */
    private static final void initJoinPoints() {
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "get", "(I)Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl", "get", "(I)Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 0x1, -295988225, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl_1__932360783__295988225___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "update", "(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl", "update", "(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 0x1, -1413183529, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl_1__12707471__1413183529___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "create", "(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl", "create", "(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 0x1, 1064081206, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl_1_557111908_1064081206___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "delete", "(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl", "delete", "(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 0x1, 1687004289, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarObjectDaoImpl_1__1290131757_1687004289___AW_JoinPoint");

    }

    /**
     * Throws t unchanged; the generic cast and RuntimeException return type let the static block
     * write throw rethrow(t) for checked throwables.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
