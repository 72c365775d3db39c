/*
 * Creates announcement portlets and startlets on a page and clones announcement portlets, seeding
 * each new object's view properties with fixed defaults. Both create methods follow the same
 * order: build the object for the page's space, create it through the base factory's createObject,
 * write a bitmask and an item count for each column view plus a bitmask for the detail view, then
 * save them all with one update call. Cloning delegates to the base class; the doPostCloneLogic
 * override copies view properties, sort and filter settings, and copies announcements only for
 * non-startlet targets that are still empty.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesFactory;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesWithView;
import com.norvatro.plugins.contentmanagement.objects.properties.PropertiesUtils;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.List;

@Secured
public class AnnouncementObjectFactory extends AbstractWisObjectFactory<AnnouncementObjectDao> {

    /**
     * Lazily created singleton shared by all callers; getInstance is synchronized, so concurrent
     * first calls still produce only one instance.
     */
    private static AnnouncementObjectFactory factory;

    /** Default Portlet view settings */
    private static final long DEFAULT_PORTLET_ONE_COLUMN_DATA = 131L;
    private static final long DEFAULT_PORTLET_TWO_COLUMNS_DATA = 139L;
    private static final long DEFAULT_PORTLET_THREE_COLUMNS_DATA = 139L;
    private static final long DEFAULT_PORTLET_POPUP_DATA = 139L;
    /**
     * The detail view gets only a bitmask and no item count, matching the single DETAIL call in
     * each create method.
     */
    private static final long DEFAULT_PORTLET_DETAILS_DATA = 19L;

    /** Default Startlet view settings */
    private static final long DEFAULT_STARTLET_ONE_COLUMN_DATA = 163L;
    private static final long DEFAULT_STARTLET_TWO_COLUMNS_DATA = 171L;
    private static final long DEFAULT_STARTLET_THREE_COLUMNS_DATA = 171L;
    private static final long DEFAULT_STARTLET_POPUP_DATA = 171L;
    private static final long DEFAULT_STARTLET_DETAILS_DATA = 51L;


    /**
     * Item counts written as default_overview_items for each view: portlets show 10 in every view.
     */
    private static final int DEFAULT_ONE_COL_PORTLET_ITEMS = 10;
    private static final int DEFAULT_TWO_COLS_PORTLET_ITEMS = 10;
    private static final int DEFAULT_THREE_COLS_PORTLET_ITEMS = 10;
    private static final int DEFAULT_POPUP_PORTLET_ITEMS = 10;

    /**
     * Startlets show 3 items in the one and two column views and 10 in the three column and popup
     * views.
     */
    private static final int DEFAULT_ONE_COL_STARTLET_ITEMS = 3;
    private static final int DEFAULT_TWO_COLS_STARTLET_ITEMS = 3;
    private static final int DEFAULT_THREE_COLS_STARTLET_ITEMS = 10;
    private static final int DEFAULT_POPUP_STARTLET_ITEMS = 10;

    @Unchecked
    public static synchronized AnnouncementObjectFactory getInstance() {
        if (factory == null) {
            factory = new AnnouncementObjectFactory();
        }
        return factory;
    }

    @Override
    protected AnnouncementObjectDao getDao() {
        // Fetched from DaoConfigurator on every call; nothing is cached in this factory.
        return DaoConfigurator.getDao(AnnouncementObjectDao.class);
    }

    /**
     * The permission target is the space of the page passed as args[0], so the portlet-add right
     * is checked on the workspace, not on the page.
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    @Privileged
    public AnnouncementPortletObject createAnnouncementPortletObject(IPage page) throws WisException {
        return createAnnouncementPortletObjectImpl(page);
    }

    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    @Privileged
    AnnouncementPortletObject createAnnouncementPortletObjectImpl(IPage page) throws WisException {

        // Starts with an empty name; the site is also set explicitly before createObject runs.
        AnnouncementPortletObject apo = new AnnouncementPortletObject(page.getSpace(), "");
        apo.setSite(page.getSpace());
        super.createObject(apo, page);

        // Built only after createObject, so the properties wrap the created object.
        ObjectViewProperties properties = new ObjectViewPropertiesImpl(apo);

        // Each with(view) call scopes the helper to one view, e.g. the one column view gets
        // bitmask 131 and 10 items, while the popup (OVERVIEW) view gets 139 and 10.
        setProperty(properties.with(ObjectView.DEFAULT_ONE_COLUMN), DEFAULT_PORTLET_ONE_COLUMN_DATA, DEFAULT_ONE_COL_PORTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_TWO_COLUMNS), DEFAULT_PORTLET_TWO_COLUMNS_DATA, DEFAULT_TWO_COLS_PORTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_THREE_COLUMNS), DEFAULT_PORTLET_THREE_COLUMNS_DATA, DEFAULT_THREE_COLS_PORTLET_ITEMS);
        setProperty(properties.with(ObjectView.OVERVIEW), DEFAULT_PORTLET_POPUP_DATA, DEFAULT_POPUP_PORTLET_ITEMS);

        // DETAIL is set directly on the view because it takes a bitmask only.
        properties.setProperty(ObjectView.DETAIL, "property_bitmask", PropertiesUtils.optionsProxy(DEFAULT_PORTLET_DETAILS_DATA));

        // One update writes every value collected above; none of the setProperty calls save on
        // their own.
        properties.update();

        return apo;
    }

    /**
     * Writes the two values each column view needs: the bitmask wrapped by optionsProxy and the
     * item count wrapped by nrItemsProxy.
     */
    private void setProperty(ObjectViewPropertiesWithView properties, long options, int items) {
        properties.setProperty("property_bitmask", PropertiesUtils.optionsProxy(options));
        properties.setProperty("default_overview_items", PropertiesUtils.nrItemsProxy(items));
    }

    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    @Privileged
    public AnnouncementStartletObject createAnnouncementStartletObject(IPage page) throws WisException {
        return createAnnouncementStartletObjectImpl(page);
    }

    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    @Privileged
    AnnouncementStartletObject createAnnouncementStartletObjectImpl(IPage page) throws WisException {

        // Same sequence as the portlet version, differing only in object class and defaults, e.g.
        // the one column view gets 163 and 3 items, while the three column view gets 171 and 10.
        AnnouncementStartletObject aso = new AnnouncementStartletObject(page.getSpace(), "");
        aso.setSite(page.getSpace());
        super.createObject(aso, page);

        ObjectViewProperties properties = new ObjectViewPropertiesImpl(aso);

        setProperty(properties.with(ObjectView.DEFAULT_ONE_COLUMN), DEFAULT_STARTLET_ONE_COLUMN_DATA, DEFAULT_ONE_COL_STARTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_TWO_COLUMNS), DEFAULT_STARTLET_TWO_COLUMNS_DATA, DEFAULT_TWO_COLS_STARTLET_ITEMS);
        setProperty(properties.with(ObjectView.DEFAULT_THREE_COLUMNS), DEFAULT_STARTLET_THREE_COLUMNS_DATA, DEFAULT_THREE_COLS_STARTLET_ITEMS);
        setProperty(properties.with(ObjectView.OVERVIEW), DEFAULT_STARTLET_POPUP_DATA, DEFAULT_POPUP_STARTLET_ITEMS);

        properties.setProperty(ObjectView.DETAIL, "property_bitmask", PropertiesUtils.optionsProxy(DEFAULT_STARTLET_DETAILS_DATA));

        properties.update();

        return aso;
    }

    /**
     * Cloning needs two rights: adding portlets to the target page (args[1]) and viewing the
     * contents of the source object (args[0]).
     */
    @MethodPermissions({
            @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD, target = "args[1]"),
            @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW, target = "args[0]") })
    public AnnouncementPortletObject cloneObject(AnnouncementPortletObject object, IPage target) throws WisException, CloneNotSupportedException {
        return cloneObjectImpl(object, target);
    }

    @MethodPermissions({
            @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD, target = "args[1]"),
            @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW, target = "args[0]") })
    AnnouncementPortletObject cloneObjectImpl(AnnouncementPortletObject object, IPage target) throws WisException, CloneNotSupportedException {
        return (AnnouncementPortletObject) super.cloneObject(object, target);
    }

    /**
     * Runs the base post-clone steps first, then copies the announcement-specific state from
     * source to target.
     */
    @Override
    protected void doPostCloneLogic(IWisObject target, IWisObject source) throws Exception {
        super.doPostCloneLogic(target, source);

        // Source properties come from the shared ObjectViewPropertiesFactory, while the clone gets
        // a fresh wrapper that copyTo fills.
        ObjectViewProperties properties = ObjectViewPropertiesFactory.getInstance().get(source);
        ObjectViewPropertiesImpl cloneProperties = new ObjectViewPropertiesImpl(target);
        properties.copyTo(cloneProperties);

        // Both casts also accept startlets, since AnnouncementStartletObject extends
        // AnnouncementPortletObject.
        AnnouncementPortletObject src = (AnnouncementPortletObject) source;
        AnnouncementPortletObject dest = (AnnouncementPortletObject) target;

        dest.setSortfield(src.getSortfield());
        dest.setFilterAmount(src.getFilterAmount());
        dest.setFilterType(src.getFilterType());
        dest.setUseFilter(src.isUseFilter());
        // The object and its copied properties are saved by separate update calls.
        dest.update();
        cloneProperties.update();

        // clone all contents
        if (target instanceof AnnouncementStartletObject) {
            // don't clone the contents of a portlet onto a startlet
            return;
        }

        // The empty check means a target that already holds even one announcement gets none
        // copied, so running this again adds no duplicates.
        AnnouncementFactory af = AnnouncementFactory.getInstance();
        if (dest.getItemCount() == 0) {
            // Requests all of the source's announcements in one call, e.g. with 5 items it calls
            // getItems(1, 5).
            List<Announcement> items = src.getItems(1, src.getItemCount());
            for (Announcement i : items) {
                // Each copy is a new announcement on the destination's site with the original
                // title, summary and owner; contents and dates are set next and saved by update,
                // with the start date taken from the source's publish date.
                Announcement newItem = af.addAnnouncement(i.getTitle(), i.getSummary(), dest.getSite(), i.getOwner());
                newItem.setContents(i.getContents());
                newItem.setExpiryDate(i.getExpiryDate());
                newItem.setStartDate(i.getPublishDate());
                newItem.update();
            }
        }
    }
}
