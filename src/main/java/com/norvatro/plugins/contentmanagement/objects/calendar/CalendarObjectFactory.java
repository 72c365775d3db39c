/*
 * Creates and clones calendar portlets and calendar startlets, and keeps one shared factory
 * instance that getInstance hands out. Both create methods follow the same path. They build the
 * object, point its site and publish site at the page's space, and persist it through
 * createObject. They then write display options for each view through setProperty and save them
 * with a single update call. Cloning runs through the inherited cloneObject: doPreCloneLogic
 * aligns the publish site, and doPostCloneLogic copies view properties, period, first day and
 * sort, plus calendar items for plain portlets only.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesFactory;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesWithView;
import com.norvatro.plugins.contentmanagement.objects.properties.PropertiesUtils;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.Iterator;
import java.util.List;

/**
 * Factory for calendar objects
 *
 */
@Secured
public class CalendarObjectFactory extends AbstractWisObjectFactory<CalendarObjectDao> {

    /**
     * Shared instance, created lazily by getInstance; the public constructor can still make
     * separate instances.
     */
    private static CalendarObjectFactory factory;

    // ----------------------------
    // --- PORTLET OPTIONS
    // ----------------------------
    final private static long ONE_AND_TWO_COLUMNS_OPTIONS = 143L;

    final private static long THREE_COLUMN_OPTIONS = 287L;

    /**
     * Equal to THREE_COLUMN_OPTIONS, so the overview and three-column views of a new portlet get
     * identical options.
     */
    final private static long OVERVIEW_OPTIONS = 287L;

    /**
     * Used only for the DETAIL view, which is also the only view given no default item count.
     */
    final private static long DETAIL_OPTIONS = 31L;

    // ----------------------------
    // --- STARTLET OPTIONS
    // ----------------------------
    final private static long ONE_AND_TWO_COLUMNS_OPTIONS_STARTLET = 175L;

    final private static long THREE_COLUMN_OPTIONS_STARTLET = 319L;

    /**
     * Equal to THREE_COLUMN_OPTIONS_STARTLET, so a new startlet's overview and three-column views
     * share options.
     */
    final private static long OVERVIEW_OPTIONS_STARTLET = 319L;

    /**
     * Used only for a startlet's DETAIL view, which, as for portlets, gets no default item count.
     */
    final private static long DETAIL_OPTIONS_STARTLET = 63L;
    // --- CONTSTANTS
    final private static int DEFAULT_ONE_COL_PORTLET_ITEMS = 10;
    final private static int DEFAULT_TWO_COLS_PORTLET_ITEMS = 10;
    final private static int DEFAULT_THREE_COLS_PORTLET_ITEMS = 10;
    final private static int DEFAULT_OVERVIEW_PORTLET_ITEMS = 15;
    /**
     * Startlets default to 3 items in one- and two-column views, against 10 for portlets; their
     * three-column and overview counts match the portlet ones.
     */
    final private static int DEFAULT_ONE_COL_STARTLET_ITEMS = 3;
    final private static int DEFAULT_TWO_COLS_STARTLET_ITEMS = 3;
    final private static int DEFAULT_THREE_COLS_STARTLET_ITEMS = 10;
    final private static int DEFAULT_OVERVIEW_STARTLET_ITEMS = 15;

    /**
     * Synchronized so that two threads calling it for the first time at once still end up with a
     * single stored instance.
     */
    @Unchecked
    public synchronized static CalendarObjectFactory getInstance() {
        if (factory == null) {
            factory = new CalendarObjectFactory();
        }
        return factory;
    }

    @Override
    protected CalendarObjectDao getDao() {
        // Looked up on every call rather than cached in this factory.
        return DaoConfigurator.getDao(CalendarObjectDao.class);
    }

    public CalendarObjectFactory() {
        super();
    }

    /**
     * The permission targets the space of the page passed in, which is also the space the new
     * portlet is placed in.
     */
    @Privileged
    @Transactional
    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    public CalendarPortletObject createCalendarPortlet(IPage page, String name) throws WisException {
        CalendarPortletObject cpo = new CalendarPortletObject();
        cpo.setPublishSite(page.getSpace());
        cpo.setSite(page.getSpace());

        cpo.setName(name);
        // Properties are written only after createObject returns; if it throws WisException, no
        // view properties are set.
        super.createObject(cpo, page);

        ObjectViewProperties properties = new ObjectViewPropertiesImpl(cpo);
        // Each view gets its options under four period keys. For example, DEFAULT_THREE_COLUMNS
        // gets 287 for every period plus a default item count of 10.
        setProperty(properties.with(ObjectView.DEFAULT_ONE_COLUMN), ONE_AND_TWO_COLUMNS_OPTIONS, DEFAULT_ONE_COL_PORTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_TWO_COLUMNS), ONE_AND_TWO_COLUMNS_OPTIONS, DEFAULT_TWO_COLS_PORTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_THREE_COLUMNS), THREE_COLUMN_OPTIONS, DEFAULT_THREE_COLS_PORTLET_ITEMS);
        setProperty(properties.with(ObjectView.OVERVIEW), OVERVIEW_OPTIONS, DEFAULT_OVERVIEW_PORTLET_ITEMS);
        // -1 tells setProperty to skip the item count, so the detail view gets options only.
        setProperty(properties.with(ObjectView.DETAIL), DETAIL_OPTIONS, -1);
        // Runs once, after all five views have been filled through the same properties object.
        properties.update();

        return cpo;
    }

    @Privileged
    @Transactional
    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    public CalendarStartletObject createCalendarStartlet(IPage page, String name) throws WisException {
        CalendarStartletObject cpo = new CalendarStartletObject();
        cpo.setName(name);
        cpo.setPublishSite(page.getSpace());
        cpo.setSite(page.getSpace());
        createObject(cpo, page);

        ObjectViewProperties properties = new ObjectViewPropertiesImpl(cpo);
        // Same sequence as createCalendarPortlet, but with the startlet option values and smaller
        // one- and two-column item counts.
        setProperty(properties.with(ObjectView.DEFAULT_ONE_COLUMN), ONE_AND_TWO_COLUMNS_OPTIONS_STARTLET, DEFAULT_ONE_COL_STARTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_TWO_COLUMNS), ONE_AND_TWO_COLUMNS_OPTIONS_STARTLET, DEFAULT_TWO_COLS_STARTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_THREE_COLUMNS), THREE_COLUMN_OPTIONS_STARTLET, DEFAULT_THREE_COLS_STARTLET_ITEMS);
        setProperty(properties.with(ObjectView.OVERVIEW), OVERVIEW_OPTIONS_STARTLET, DEFAULT_OVERVIEW_STARTLET_ITEMS);
        setProperty(properties.with(ObjectView.DETAIL), DETAIL_OPTIONS_STARTLET, -1);
        properties.update();

        return cpo;
    }

    /**
     * Writes the same options proxy under four keys, "bitmask" followed by the period value of
     * YEAR, MONTH, WEEK_OF_YEAR and DAY_OF_MONTH, so every period of one view shares one setting.
     * An nrItems of -1 means no default_overview_items entry is written; any other value,
     * including 0, is stored.
     */
    private void setProperty(ObjectViewPropertiesWithView properties, long options, int nrItems) {
        properties.setProperty("bitmask" + CalendarPortletObject.CalendarPeriod.YEAR.period, PropertiesUtils.optionsProxy(options));
        properties.setProperty("bitmask" + CalendarPortletObject.CalendarPeriod.MONTH.period, PropertiesUtils.optionsProxy(options));
        properties.setProperty("bitmask" + CalendarPortletObject.CalendarPeriod.WEEK_OF_YEAR.period, PropertiesUtils.optionsProxy(options));
        properties.setProperty("bitmask" + CalendarPortletObject.CalendarPeriod.DAY_OF_MONTH.period, PropertiesUtils.optionsProxy(options));
        if (nrItems != -1) {
            properties.setProperty("default_overview_items", PropertiesUtils.nrItemsProxy(nrItems));
        }
    }

    /**
     * Requires view rights on the source object and add rights in the target page's space. The
     * parent's result is cast to CalendarPortletObject, so a result of another class raises
     * ClassCastException; startlet clones pass because CalendarStartletObject extends
     * CalendarPortletObject.
     */
    @Override
    @Privileged
    @MethodPermissions( {
        @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW, target = "args[0]"),
        @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[1].getSpace()")
    })
    public IWisObject cloneObject(IWisObject<? extends IWisObjectType> object, IPage page) throws
        WisException, CloneNotSupportedException {
        CalendarPortletObject cpo = (CalendarPortletObject) super.cloneObject(object, page);
        return cpo;
    }

    @Override
    protected void doPostCloneLogic(IWisObject target, IWisObject source) throws Exception {
        super.doPostCloneLogic(target, source);
        CalendarPortletObject objectSource = (CalendarPortletObject) source;
        // The source's properties are read through the shared properties factory, copied onto a
        // fresh set bound to the target, then saved.
        ObjectViewProperties properties = ObjectViewPropertiesFactory.getInstance().get(source);
        final ObjectViewPropertiesImpl cloneProperties = new ObjectViewPropertiesImpl(target);

        properties.copyTo(cloneProperties);
        cloneProperties.update();

        CalendarPortletObject src = (CalendarPortletObject) source;
        CalendarPortletObject dest = (CalendarPortletObject) target;

        // Period, first day and sort are not part of the view properties, so they are copied here
        // and saved with dest.update.
        dest.setPeriod(src.getPeriod());
        dest.setFirstDay(src.getFirstDay());
        dest.setSort(src.getSort());
        dest.update();

        // Calendar items are copied only when the target is not a startlet.
        if (!(target instanceof CalendarStartletObject)) {
            // A startlet's own getItemCount and getItems draw on every workspace of the current
            // user rather than on items of its own.
            CalendarFactory cf = CalendarFactory.getInstance();
            

            // Only clone items if the target has no items yet.
            if (dest.getItemCount() == 0) {
                // Items are fetched from the source in one call, passing 1 and the source's item
                // count. Each copy is created in the target's site with the same title, start, end
                // and owner, then given the source's description and location before its own
                // update.
                List items = objectSource.getItems(1, objectSource.getItemCount());
                Iterator<CalendarItem> it = items.iterator();
                while (it.hasNext()) {
                    CalendarItem item = it.next();
                    CalendarItem newItem = cf.createCalendarItem(target.getSite(), item.getTitle(), item.getStart(), item.getEnd(), item.getOwner());
                    newItem.setDescription(item.getDescription());
                    newItem.setLocation(item.getLocation());
                    newItem.update();
                }
            }
        }

    }

    @Override
    protected void doPreCloneLogic(IWisObject target, IWisObject source) throws Exception {
        super.doPreCloneLogic(target, source);
        CalendarPortletObject c = (CalendarPortletObject) target;
        // Makes the clone publish to the site it lives in, matching the create methods, where site
        // and publish site are both the page's space.
        c.setPublishSite(target.getSite());
    }

}
