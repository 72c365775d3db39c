package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

/**
 * Announcement portlet: lists the announcements of its workspace in the stored order, optionally
 * only those published in the last few days, weeks, months or years.
 * <p>
 * The view properties hold per view a bitmask ("property_bitmask") of the announcement parts to
 * show and of the way details are shown, and the number of items per page
 * ("default_overview_items"). An expanded announcement shows the parts the detail view sets.
 */
@Secured
public class AnnouncementPortletObject extends WisObject<IWisObjectType> {

    public static final AnnouncementPortletObjectType TYPE = new AnnouncementPortletObjectType();

    public static enum SortField {
        PUBLISHDATE_ASC(KeywordConstants.PUBLISH_DATE_UCASE, KeywordConstants.A_FIRST_UCASE),
        PUBLISHDATE_DESC(KeywordConstants.PUBLISH_DATE_UCASE, KeywordConstants.Z_FIRST_UCASE),
        EXPIRE_DATE_ASC(KeywordConstants.EXPIRE_DATE_UCASE, KeywordConstants.A_FIRST_UCASE),
        EXPIRE_DATE_DESC(KeywordConstants.EXPIRE_DATE_UCASE, KeywordConstants.Z_FIRST_UCASE),
        TITLE_ASC(KeywordConstants.TITLE_UCASE, KeywordConstants.A_FIRST_UCASE),
        TITLE_DESC(KeywordConstants.TITLE_UCASE, KeywordConstants.Z_FIRST_UCASE),
        SUMMARY_ASC(KeywordConstants.SUMMARY_UCASE, KeywordConstants.A_FIRST_UCASE),
        SUMMARY_DESC(KeywordConstants.SUMMARY_UCASE, KeywordConstants.Z_FIRST_UCASE);

        private final KeywordConstants languageKeyword;

        private final KeywordConstants sortKeyword;

        SortField(KeywordConstants languageKeyword, KeywordConstants sortKeyword) {
            this.languageKeyword = languageKeyword;
            this.sortKeyword = sortKeyword;
        }

        public String toString() {
            return languageKeyword.getLocalized() + " (" + sortKeyword.getLocalized() + ")";
        }
    }

    /**
     * The unit of the filter "only the last n ...", with the java.util.Calendar field it counts.
     */
    public static enum FilterType {
        DAY(Calendar.DAY_OF_MONTH, KeywordConstants.DAY_UCASE),
        WEEK(Calendar.WEEK_OF_YEAR, KeywordConstants.WEEK_UCASE),
        MONTH(Calendar.MONTH, KeywordConstants.MONTH_UCASE),
        YEAR(Calendar.YEAR, KeywordConstants.YEAR_UCASE);

        private final int field;

        private final KeywordConstants keyword;

        FilterType(int field, KeywordConstants keyword) {
            this.field = field;
            this.keyword = keyword;
        }

        public String toString() {
            return keyword.getLocalized();
        }
    }

    private static final String BITMASK_KEY = "property_bitmask";

    private static final String ITEMS_KEY = "default_overview_items";

    /* Bits of the bitmasks */
    private static final long SHOW_TITLE = 0x1;
    private static final long SHOW_PUBLISH_DATE = 0x2;
    private static final long SHOW_END_DATE = 0x4;
    private static final long SHOW_SUMMARY = 0x8;
    private static final long SHOW_CONTENT = 0x10;
    private static final long SHOW_REFERENCE = 0x20;
    private static final long SHOW_DETAILS_INLINE = 0x80;
    private static final long SHOW_DETAILS_POPUP = 0x100;

    private SortField sortfield = SortField.PUBLISHDATE_DESC;

    private boolean useFilter = false;

    private int filterAmount = 1;

    private FilterType filterType = FilterType.WEEK;

    public AnnouncementPortletObject() {
    }

    public AnnouncementPortletObject(AbstractWorkspace site, String portletName) {
        super(site, portletName);
    }

    //---------------------------
    //--- STORED SETTINGS
    //---------------------------

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public SortField getSortfield() {
        return sortfield;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setSortfield(SortField sortfield) {
        this.sortfield = sortfield;
    }

    /**
     * Whether only the announcements of the last {@link #getFilterAmount()} units of
     * {@link #getFilterType()} are shown.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isUseFilter() {
        return useFilter;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getFilterAmount() {
        return filterAmount;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setFilterAmount(int filterAmount) {
        this.filterAmount = filterAmount;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public FilterType getFilterType() {
        return filterType;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    //---------------------------
    //--- ITEMS
    //---------------------------

    /**
     * A fetch control in the stored order. With includeAll it selects every announcement;
     * otherwise only published ones that have not expired and, with the filter on, were published
     * in its time span.
     */
    protected AnnouncementFetchControl createFetchControl(boolean includeAll) {
        AnnouncementFetchControl control = new AnnouncementFetchControl();
        control.setOrder(sortfield);
        control.setExpiredShown(includeAll);
        control.setUnpublishedShown(includeAll);
        if (!includeAll && useFilter) {
            Calendar since = Calendar.getInstance();
            since.add(filterType.field, -filterAmount);
            control.setMaxdate(new Timestamp(since.getTimeInMillis()));
        }
        return control;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getItemCount() {
        return getItemCount(false);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getItemCount(boolean includeAll) {
        return AnnouncementFactory.getInstance().countAnnouncementsForSite(getSite(), createFetchControl(includeAll));
    }

    /**
     * The announcements shown from position from to position to, both counted from 1 and
     * included.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public List<Announcement> getItems(int from, int to) {
        return getItems(from, to, false);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public List<Announcement> getItems(int from, int to, boolean includeAll) {
        AnnouncementFetchControl control = createFetchControl(includeAll);
        control.setStartResult(from);
        control.setMaxResults(to - from + 1);
        return getItems(control);
    }

    protected List<Announcement> getItems(AnnouncementFetchControl control) {
        return AnnouncementFactory.getInstance().getAnnouncementsForSite(getSite(), control);
    }

    /**
     * The workspace whose announcements are listed and in which new ones are published.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public AbstractWorkspace getPublishedSpace() {
        return getSite();
    }

    //---------------------------
    //--- PRESENTATION
    //---------------------------

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getDefaultItemsPerPage(ObjectView view) {
        return getViewProperties().getInt(view, ITEMS_KEY);
    }

    /**
     * Whether a selected announcement is shown with its details in the list of the view.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean getShowDetailsInline(ObjectView view, boolean selected) {
        return selected && hasOption(view, SHOW_DETAILS_INLINE);
    }

    /**
     * Whether a selected announcement opens with its details in a window of its own.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean getShowDetailsInPopup(ObjectView view, boolean selected) {
        return selected && hasOption(view, SHOW_DETAILS_POPUP);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isTitleShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_TITLE);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isPublishDateShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_PUBLISH_DATE);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isEndDateShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_END_DATE);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isSummaryShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_SUMMARY);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isContentShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_CONTENT);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean getShowReference(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_REFERENCE);
    }

    private boolean isShown(ObjectView view, boolean expanded, long option) {
        return hasOption(expanded ? ObjectView.DETAIL : view, option);
    }

    private boolean hasOption(ObjectView view, long option) {
        return new BitMask(getViewProperties().getBitMask(view, BITMASK_KEY)).get(option);
    }

    //---------------------------
    //--- OBJECT TYPE
    //---------------------------

    /**
     * The type as its own class; {@link #getType()} reports it to the generic code, so that a
     * startlet can report its own type.
     */
    @Unchecked
    public AnnouncementPortletObjectType getType_2() {
        return TYPE;
    }

    @Unchecked
    public IWisObjectType getType() {
        return getType_2();
    }

    /**
     * A new object of the same class with the stored settings.
     */
    @SystemPermission
    @Override
    public WisObject<IWisObjectType> clone() throws CloneNotSupportedException {
        AnnouncementPortletObject clone;
        try {
            clone = getClass().newInstance();
        } catch (Exception e) {
            throw new CloneNotSupportedException(e.getMessage());
        }
        clone.sortfield = sortfield;
        clone.useFilter = useFilter;
        clone.filterAmount = filterAmount;
        clone.filterType = filterType;
        cloneValues(clone);
        return clone;
    }
}
