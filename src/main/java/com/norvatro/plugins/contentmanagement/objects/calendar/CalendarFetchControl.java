package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;

import java.sql.Timestamp;

/**
 * Selects the calendar items of a period: items ending at or after the start and starting before
 * the end. Without a start or an end the period is open on that side, so a new control selects
 * every item.
 */
public class CalendarFetchControl extends SingleOrderFetchControl<CalendarPortletObject.CalendarSortField> {

    private Timestamp startDate;

    private Timestamp endDate;

    /**
     * @return the first instant of the period; null for no lower bound
     */
    public Timestamp getStartDate() {
        return startDate;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    /**
     * @return the first instant after the period; null for no upper bound
     */
    public Timestamp getEndDate() {
        return endDate;
    }

    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }
}
