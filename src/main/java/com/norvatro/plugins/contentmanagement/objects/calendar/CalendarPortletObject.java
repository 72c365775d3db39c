package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.norvatro.util.propertychange.PropertyChangeListenerList;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Calendar portlet: shows the items of its workspace (the publish site) for one period at a time,
 * a year, month, week or day. The period shown moves with the navigation methods; it is state of
 * this instance only. Period kind, first day of the week and sorting are stored.
 * <p>
 * The view properties hold per view and period a bitmask ("bitmask" followed by the period's
 * calendar field) of the item parts to show and of the way details are shown, and the number of
 * items per page ("default_overview_items").
 */
@Secured
public class CalendarPortletObject extends WisObject<CalendarPortletObjectType> {

    public static final CalendarPortletObjectType TYPE = new CalendarPortletObjectType();

    /**
     * The periods a calendar can show, each with the java.util.Calendar field it steps by.
     */
    public static enum CalendarPeriod {
        YEAR(Calendar.YEAR, KeywordConstants.YEAR_UCASE),
        MONTH(Calendar.MONTH, KeywordConstants.MONTH_UCASE),
        WEEK_OF_YEAR(Calendar.WEEK_OF_YEAR, KeywordConstants.WEEK_UCASE),
        DAY_OF_MONTH(Calendar.DAY_OF_MONTH, KeywordConstants.DAY_UCASE);

        /**
         * The java.util.Calendar field of the period; also the suffix of its bitmask keys.
         */
        public final int period;

        private final KeywordConstants keyword;

        CalendarPeriod(int period, KeywordConstants keyword) {
            this.period = period;
            this.keyword = keyword;
        }

        public String toString() {
            return keyword.getLocalized();
        }
    }

    public static enum CalendarSortField {
        STARTDATE_ASC(KeywordConstants.SORT_START_DATE_ASC),
        STARTDATE_DESC(KeywordConstants.SORT_START_DATE_DESC);

        private final KeywordConstants keyword;

        CalendarSortField(KeywordConstants keyword) {
            this.keyword = keyword;
        }

        public String toString() {
            return keyword.getLocalized();
        }
    }

    /**
     * What changed in the period shown: one of its date fields, or the kind of period (DISPLAY).
     */
    public static enum PropertyChange {
        YEAR, MONTH, WEEK, DAY, DISPLAY
    }

    private static final String BITMASK_KEY = "bitmask";

    private static final String ITEMS_KEY = "default_overview_items";

    /* Bits of the bitmasks */
    private static final long SHOW_SUBJECT = 1;
    private static final long SHOW_TIME = 4;
    private static final long SHOW_LOCATION = 8;
    private static final long SHOW_DESCRIPTION = 16;
    private static final long SHOW_REFERENCE = 32;
    private static final long SHOW_DETAILS_INLINE = 128;

    private CalendarPeriod period = CalendarPeriod.MONTH;

    private int firstDay = Calendar.MONDAY;

    private CalendarSortField sort = CalendarSortField.STARTDATE_ASC;

    private AbstractWorkspace publishSite;

    /**
     * A day of the period shown; today until moved.
     */
    private Calendar current = Calendar.getInstance();

    private PropertyChangeListenerList<CalendarPortletObject, PropertyChange, Object> calendarListeners;

    public CalendarPortletObject() {
    }

    //---------------------------
    //--- STORED SETTINGS
    //---------------------------

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public CalendarPeriod getPeriod() {
        return period;
    }

    /**
     * Shows another kind of period around the day shown.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public void setPeriod(CalendarPeriod period) {
        this.period = period;
        fireCalendarChange(PropertyChange.DISPLAY);
    }

    /**
     * @return the first day of the week, Calendar.MONDAY or Calendar.SUNDAY
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getFirstDay() {
        return firstDay;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setFirstDay(int firstDay) {
        this.firstDay = firstDay;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public CalendarSortField getSort() {
        return sort;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setSort(CalendarSortField sort) {
        this.sort = sort;
    }

    /**
     * The workspace whose items the calendar shows and in which new items are created.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public AbstractWorkspace getPublishedSite() {
        return publishSite;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
    public void setPublishSite(AbstractWorkspace publishSite) {
        this.publishSite = publishSite;
    }

    //---------------------------
    //--- PERIOD SHOWN
    //---------------------------

    /**
     * Shows the period around the given day, as a new view does with today.
     */
    @Unchecked
    public void init(Calendar date) {
        current = date;
    }

    /**
     * @return a copy of the day shown
     */
    @Unchecked
    public Calendar getCurrentDate() {
        return (Calendar) weekAware(current).clone();
    }

    @Unchecked
    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    @Unchecked
    public int getWeekOfYear() {
        return weekAware(current).get(Calendar.WEEK_OF_YEAR);
    }

    @Unchecked
    public void setYear(int year) {
        current.set(Calendar.YEAR, year);
        fireCalendarChange(PropertyChange.YEAR);
    }

    /**
     * @param month a Calendar month, 0 for January
     */
    @Unchecked
    public void setMonth(int month) {
        current.set(Calendar.MONTH, month);
        fireCalendarChange(PropertyChange.MONTH);
    }

    @Unchecked
    public void setWeekOfYear(int week) {
        weekAware(current).set(Calendar.WEEK_OF_YEAR, week);
        fireCalendarChange(PropertyChange.WEEK);
    }

    @Unchecked
    public void setDayOfMonth(int day) {
        current.set(Calendar.DAY_OF_MONTH, day);
        fireCalendarChange(PropertyChange.DAY);
    }

    @Unchecked
    public void nextPeriod() {
        current = previewNextPeriod();
        fireCalendarChange(getPeriodChange());
    }

    @Unchecked
    public void previousPeriod() {
        current = previewPreviousPeriod();
        fireCalendarChange(getPeriodChange());
    }

    /**
     * @return the day shown after {@link #nextPeriod()}, leaving the period shown as it is
     */
    @Unchecked
    public Calendar previewNextPeriod() {
        Calendar next = getCurrentDate();
        next.add(period.period, 1);
        return next;
    }

    /**
     * @return the day shown after {@link #previousPeriod()}, leaving the period shown as it is
     */
    @Unchecked
    public Calendar previewPreviousPeriod() {
        Calendar previous = getCurrentDate();
        previous.add(period.period, -1);
        return previous;
    }

    /**
     * The period shown as text: the year, the month and year, the week number and year, or the
     * date.
     */
    @Unchecked
    public String getPeriodDate() {
        Calendar date = getCurrentDate();
        switch (period) {
        case YEAR:
            return Integer.toString(date.get(Calendar.YEAR));
        case MONTH:
            return new SimpleDateFormat("MMMM yyyy", RequestContext.getLocale()).format(date.getTime());
        case WEEK_OF_YEAR:
            int week = date.get(Calendar.WEEK_OF_YEAR);
            int weekYear = date.get(Calendar.YEAR) + (week == 1 && date.get(Calendar.MONTH) == Calendar.DECEMBER ? 1 : 0) - (week >= 52 && date.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0);
            return KeywordConstants.WEEK_UCASE.getLocalized() + " " + week + ", " + weekYear;
        default:
            return DateFormat.getDateInstance(DateFormat.LONG, RequestContext.getLocale()).format(date.getTime());
        }
    }

    private PropertyChange getPeriodChange() {
        switch (period) {
        case YEAR:
            return PropertyChange.YEAR;
        case MONTH:
            return PropertyChange.MONTH;
        case WEEK_OF_YEAR:
            return PropertyChange.WEEK;
        default:
            return PropertyChange.DAY;
        }
    }

    private Calendar weekAware(Calendar calendar) {
        calendar.setFirstDayOfWeek(firstDay);
        return calendar;
    }

    /**
     * The first instant of the period shown.
     */
    private Calendar periodStart() {
        Calendar start = getCurrentDate();
        switch (period) {
        case YEAR:
            start.set(Calendar.DAY_OF_YEAR, 1);
            break;
        case MONTH:
            start.set(Calendar.DAY_OF_MONTH, 1);
            break;
        case WEEK_OF_YEAR:
            start.set(Calendar.DAY_OF_WEEK, firstDay);
            break;
        default:
            break;
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    @Unchecked
    public void addCalendarPropertyChangeListener(PropertyChangeListener<CalendarPortletObject, PropertyChange, Object> listener) {
        if (calendarListeners == null) {
            calendarListeners = new PropertyChangeListenerList<CalendarPortletObject, PropertyChange, Object>();
        }
        calendarListeners.addPropertyChangeListener(listener);
    }

    @Unchecked
    public void removeCalendarPropertyChangeListener(PropertyChangeListener<CalendarPortletObject, PropertyChange, Object> listener) {
        if (calendarListeners != null) {
            calendarListeners.removePropertyChangeListener(listener);
        }
    }

    private void fireCalendarChange(PropertyChange change) {
        if (calendarListeners != null) {
            calendarListeners.firePropertyChange(new com.norvatro.util.propertychange.PropertyChangeEvent<CalendarPortletObject, PropertyChange, Object>(this, change, null, null));
        }
    }

    //---------------------------
    //--- ITEMS
    //---------------------------

    /**
     * A fetch control for the items of the period shown, in the stored order.
     */
    protected CalendarFetchControl getDefaultFetchControl() {
        Calendar start = periodStart();
        Calendar end = (Calendar) start.clone();
        end.add(period.period, 1);
        CalendarFetchControl control = new CalendarFetchControl();
        control.setStartDate(new Timestamp(start.getTimeInMillis()));
        control.setEndDate(new Timestamp(end.getTimeInMillis()));
        control.setOrder(sort);
        return control;
    }

    /**
     * @return the number of items in the period shown
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getItemCount() {
        return CalendarFactory.getInstance().countItemsInPeriod(Collections.singletonList(getPublishedSite()), getDefaultFetchControl());
    }

    /**
     * The items of the period shown from position from to position to, both counted from 1 and
     * included.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public List<CalendarItem> getItems(int from, int to) {
        CalendarFetchControl control = getDefaultFetchControl();
        control.setStartResult(from);
        control.setMaxResults(to - from + 1);
        return getItems(control);
    }

    protected List<CalendarItem> getItems(CalendarFetchControl control) {
        return CalendarFactory.getInstance().getItemsInPeriod(Collections.singletonList(getPublishedSite()), control);
    }

    //---------------------------
    //--- PRESENTATION
    //---------------------------

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public int getDefaultItemsPerPage(ObjectView view) {
        return getViewProperties().getInt(view, ITEMS_KEY);
    }

    /**
     * @return the bitmasks of the view for the year, month, week and day period, in this order
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public long[] getOptions(ObjectView view) {
        CalendarPeriod[] periods = CalendarPeriod.values();
        long[] options = new long[periods.length];
        for (int i = 0; i < periods.length; i++) {
            options[i] = getViewProperties().getBitMask(view, BITMASK_KEY + periods[i].period);
        }
        return options;
    }

    /**
     * Whether a selected item of the period is shown with its details in the list of the view.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean getShowDetailsInline(ObjectView view, CalendarPeriod period, boolean selected) {
        return selected && new BitMask(getViewProperties().getBitMask(view, BITMASK_KEY + period.period)).get(SHOW_DETAILS_INLINE);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isSubjectShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_SUBJECT);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isTimeShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_TIME);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isLocationShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_LOCATION);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isDescriptionShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_DESCRIPTION);
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public boolean isReferenceShown(ObjectView view, boolean expanded) {
        return isShown(view, expanded, SHOW_REFERENCE);
    }

    /**
     * An expanded item shows what the detail view sets; a listed one what the view sets for the
     * period shown.
     */
    private boolean isShown(ObjectView view, boolean expanded, long option) {
        long mask = expanded ? getOptions(ObjectView.DETAIL)[0] : getViewProperties().getBitMask(view, BITMASK_KEY + period.period);
        return new BitMask(mask).get(option);
    }

    //---------------------------
    //--- OBJECT TYPE
    //---------------------------

    @Unchecked
    public CalendarPortletObjectType getType() {
        return TYPE;
    }

    /**
     * A new object of the same class with the stored settings; the period shown starts at today.
     */
    @SystemPermission
    @Override
    public WisObject<CalendarPortletObjectType> clone() throws CloneNotSupportedException {
        CalendarPortletObject clone;
        try {
            clone = getClass().newInstance();
        } catch (Exception e) {
            throw new CloneNotSupportedException(e.getMessage());
        }
        clone.period = period;
        clone.firstDay = firstDay;
        clone.sort = sort;
        clone.publishSite = publishSite;
        cloneValues(clone);
        return clone;
    }
}
