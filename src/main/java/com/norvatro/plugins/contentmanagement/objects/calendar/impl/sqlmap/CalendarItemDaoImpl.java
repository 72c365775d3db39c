/*
 * Stores and reads calendar items through iBATIS SQL map statements, all run via the inherited
 * SqlMapBaseDaoTemplate helpers. Each public DAO method hands its arguments to its own AspectWerkz
 * join point class, and a package-private method with the same parameters holds the SQL map call.
 * The single-workspace fetch and count put the workspace in a one-element list and call the public
 * list versions. For an empty list those return an empty result or zero; otherwise they load the
 * shared sort-order map and the workspace list into the fetch control and run the query with the
 * control as the parameter object.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFetchControl;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItemDao;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 * Typed on CalendarItem, so inherited helpers such as queryForObject return CalendarItem, and get
 * can return their result with no cast.
 */
public class CalendarItemDaoImpl extends SqlMapBaseDaoTemplate<CalendarItem> implements CalendarItemDao {

    /**
     * Map user-facing CalendarSortField values to strings that appear
     * in the mapping for column ordering.
     */
    private static final Map<CalendarPortletObject.CalendarSortField, String> CALENDAR_ORDER_RESOLVER;

    /**
     * Class object given to every JoinPointManager.loadJoinPoint call; the static block assigns it
     * before calling initJoinPoints, which reads it.
     */
    private static final Class joinPointClass;

    // Registers the AspectWerkz join points that wrap the public DAO methods.
    static {
        // Any throwable here, including a checked ClassNotFoundException from Class.forName, goes
        // through rethrow, which lets it leave the static initializer without being declared, so
        // class initialization fails.
        try {
            joinPointClass = Class.forName("com.norvatro.plugins.contentmanagement.objects.calendar.impl.sqlmap.CalendarItemDaoImpl");
            initJoinPoints();
            // Filled after initJoinPoints, so if loading a join point throws, this final map is
            // never assigned. Only STARTDATE_ASC and STARTDATE_DESC get entries, each mapped to an
            // ordering on ci_start.
            CALENDAR_ORDER_RESOLVER = new HashMap<CalendarPortletObject.CalendarSortField, String>();
            CALENDAR_ORDER_RESOLVER.put(CalendarPortletObject.CalendarSortField.STARTDATE_ASC, "ci_start ASC");
            CALENDAR_ORDER_RESOLVER.put(CalendarPortletObject.CalendarSortField.STARTDATE_DESC, "ci_start DESC");
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Hands the DAO manager and CalendarItem's package name to the base template; the statement
     * ids used below are given without any prefix.
     */
    public CalendarItemDaoImpl(DaoManager spaceManager) {
        super(spaceManager, CalendarItem.class.getPackage().getName());
    }

    @Override
    public void create(CalendarItem item) {
        // Goes through the join point class registered for create in initJoinPoints; the insert
        // statement call sits in the package-private method below.
        CalendarItemDaoImpl_1_1908376499_906689964___AW_JoinPoint.invoke(this, item, this);
    }

    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(CalendarItem item) {
        super.insert("insert", item);
    }

    @Override
    public void update(CalendarItem item) {
        // Passes through the update join point; the package-private method below runs the update
        // statement with the item as parameter.
        CalendarItemDaoImpl_1__1076999546__1570574771___AW_JoinPoint.invoke(this, item, this);
    }

    void aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(CalendarItem item) {
        super.update("update", item);

    }

    @Override
    public void delete(CalendarItem item) {
        // Passes through the delete join point; this one-argument delete is the item overload,
        // while the inherited two-argument delete takes a statement id.
        CalendarItemDaoImpl_1_1104767972_1529613047___AW_JoinPoint.invoke(this, item, this);
    }

    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(CalendarItem item) {
        super.delete("delete", item);
    }

    @Override
    public CalendarItem get(int itemID) {
        // The int id is handed to the join point as is; the body below boxes it, so get(42) runs
        // the get statement with Integer 42 as its parameter object.
        return CalendarItemDaoImpl_1__80227124__453379467___AW_JoinPoint.invoke(this, itemID, this);
    }

    CalendarItem aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(int itemID) {
        return super.queryForObject("get", new Integer(itemID));
    }


    @Override
    public FetchResult<CalendarItem> getCalendarItemsForSpace(final AbstractWorkspace workspace, CalendarFetchControl fetchControl) {
        return CalendarItemDaoImpl_1__2097752827_1898499193___AW_JoinPoint.invoke(this, workspace, fetchControl, this);
    }

    FetchResult<CalendarItem> aw$original$_AW_$getCalendarItemsForSpace$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(final AbstractWorkspace workspace, CalendarFetchControl fetchControl)
    {
        // Wraps the workspace so the single-space lookup shares the list path. The call goes to
        // the public getCalendarItemsForSpaces, so it also passes through that method's join
        // point.
        List<AbstractWorkspace> workspaces = new ArrayList<AbstractWorkspace>();
        workspaces.add(workspace);
        return getCalendarItemsForSpaces(workspaces, fetchControl);
    }

    @Override
    public FetchResult<CalendarItem> getCalendarItemsForSpaces(List<AbstractWorkspace> workspaces, CalendarFetchControl fetchControl) {
        return CalendarItemDaoImpl_1__1737173866__154871172___AW_JoinPoint.invoke(this, workspaces, fetchControl, this);
    }

    FetchResult<CalendarItem> aw$original$_AW_$getCalendarItemsForSpaces$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(List<AbstractWorkspace> workspaces, CalendarFetchControl fetchControl)
    {
        // A null list throws NullPointerException here. An empty list returns an empty
        // FetchResultImpl built with zeros, runs no query and leaves the fetch control unchanged.
        if (workspaces.size() == 0)
        {
            return new FetchResultImpl<CalendarItem>(new ArrayList<CalendarItem>(), 0, 0);
        }

        // All three settings must come before the query, since the fetch control is the
        // statement's parameter object. They stay set on the caller's control after return, and
        // wrappedControl stores the control as one of its own dao params.
        fetchControl.setOrderStatementResolver(CALENDAR_ORDER_RESOLVER);
        fetchControl.setDaoParam("spaces", workspaces);
        fetchControl.setDaoParam("wrappedControl", fetchControl);

        // Runs getItemsForWorkspaces with the prepared control and returns the template's fetch
        // result as is.
        return super.queryForFetchResult("getItemsForWorkspaces", fetchControl);
    }

    @Override
    public int countCalendarItemsForSpace(final AbstractWorkspace workspace, CalendarFetchControl fetchControl) {
        return CalendarItemDaoImpl_1__1506141327__941188757___AW_JoinPoint.invoke(this, workspace, fetchControl, this);
    }

    int aw$original$_AW_$countCalendarItemsForSpace$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(final AbstractWorkspace workspace, CalendarFetchControl fetchControl)
    {
        // Same one-element wrapping as the fetch path, ending in the public
        // countCalendarItemsForSpaces and its join point.
        List<AbstractWorkspace> workspaces = new ArrayList<AbstractWorkspace>();
        workspaces.add(workspace);
        return countCalendarItemsForSpaces(workspaces, fetchControl);
    }

    @Override
    public void deleteCalendarItemsForSite(AbstractWorkspace site) {
        CalendarItemDaoImpl_1__900664643__166123730___AW_JoinPoint.invoke(this, site, this);
    }

    void aw$original$_AW_$deleteCalendarItemsForSite$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(AbstractWorkspace site)
    {
        // Resolves to the inherited two-argument delete with the deleteForSite statement and the
        // site as parameter, not to this class's CalendarItem overload.
        this.delete("deleteForSite", site);
    }

    @Override
    public int countCalendarItemsForSpaces(List<AbstractWorkspace> workspaces, CalendarFetchControl fetchControl) {
        return CalendarItemDaoImpl_1__1171349696_1598808568___AW_JoinPoint.invoke(this, workspaces, fetchControl, this);
    }

    int aw$original$_AW_$countCalendarItemsForSpaces$_AW_$com_norvatro_plugins_contentmanagement_objects_calendar_impl_sqlmap_CalendarItemDaoImpl(List<AbstractWorkspace> workspaces, CalendarFetchControl fetchControl)
    {
        // Returns 0 for an empty list without touching the fetch control or the database; a null
        // list throws NullPointerException.
        if (workspaces.size() == 0)
        {
            return 0;
        }

        // Same setup as getCalendarItemsForSpaces, so countItemsForWorkspaces gets the same spaces
        // list, order resolver and wrappedControl entry as the item query.
        fetchControl.setOrderStatementResolver(CALENDAR_ORDER_RESOLVER);
        fetchControl.setDaoParam("spaces", workspaces);
        fetchControl.setDaoParam("wrappedControl", fetchControl);

        return super.queryForCount("countItemsForWorkspaces", fetchControl);
    }


    /**
     * Registers one join point for each of the nine public DAO methods. Each entry names the
     * method, spells its JVM type descriptor, for example (I)L…CalendarItem; for get(int)
     * returning CalendarItem, and names the join point class that method's body calls.
     */
    private static final void initJoinPoints() {
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "create", "(Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;)V", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "create", "(Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;)V", 0x1, 906689964, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1_1908376499_906689964___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "update", "(Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;)V", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "update", "(Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;)V", 0x1, -1570574771, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1__1076999546__1570574771___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "delete", "(Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;)V", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "delete", "(Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;)V", 0x1, 1529613047, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1_1104767972_1529613047___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "get", "(I)Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "get", "(I)Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarItem;", 0x1, -453379467, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1__80227124__453379467___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "getCalendarItemsForSpace", "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "getCalendarItemsForSpace", "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;", 0x1, 1898499193, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1__2097752827_1898499193___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "getCalendarItemsForSpaces", "(Ljava/util/List;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "getCalendarItemsForSpaces", "(Ljava/util/List;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;", 0x1, -154871172, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1__1737173866__154871172___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "countCalendarItemsForSpace", "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)I", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "countCalendarItemsForSpace", "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)I", 0x1, -941188757, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1__1506141327__941188757___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "deleteCalendarItemsForSite", "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;)V", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "deleteCalendarItemsForSite", "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;)V", 0x1, -166123730, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1__900664643__166123730___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(0x1, joinPointClass, "countCalendarItemsForSpaces", "(Ljava/util/List;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)I", 0x1, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl", "countCalendarItemsForSpaces", "(Ljava/util/List;Lcom/norvatro/plugins/contentmanagement/objects/calendar/CalendarFetchControl;)I", 0x1, 1598808568, "com/norvatro/plugins/contentmanagement/objects/calendar/impl/sqlmap/CalendarItemDaoImpl_1__1171349696_1598808568___AW_JoinPoint");

    }

    /**
     * Throws t unchanged. The unchecked cast to T lets a checked throwable escape undeclared, and
     * the RuntimeException return type lets callers write throw rethrow(t) so the compiler sees a
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
