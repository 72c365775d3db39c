package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import java.util.List;

/**
 * Persistence contract for calendar items, which CalendarItem.update obtains through
 * DaoConfigurator. Each counting method takes the same fetch control as its matching fetch method.
 */
public interface CalendarItemDao
{
	void create(CalendarItem calendarItem);
	/**
	 * Called by CalendarItem.update to write changed fields.
	 */
	void update(CalendarItem calendarItem);
	/**
	 * CalendarItem.delete goes through CalendarFactory rather than calling this method.
	 */
	void delete(CalendarItem calendarItem);
	/**
	 * Looks an item up by the same int id that CalendarItem.equals compares.
	 */
	CalendarItem get(int id);

	/**
	 * Gets the list of calendar items for a space
	 * @param space the space object
	 * @param fetchControl the fetch control data
	 * @return list of calendar items
	 */
	FetchResult<CalendarItem> getCalendarItemsForSpace(AbstractWorkspace space, CalendarFetchControl fetchControl);

	/**
	 * Gets the list of calendar items for a collection of spaces
	 * @param spaceList list of space objects
	 * @param fetchControl the fetch control data
	 * @return list of calendar items
	 */
	FetchResult<CalendarItem> getCalendarItemsForSpaces(List<AbstractWorkspace> spaceList,
		CalendarFetchControl fetchControl);

	/**
	 * Gets a total count of calendar items for a space
	 * @param space the space object
	 * @param fetchControl the fetch control data
	 * @return total count of calendar items for a space
	 */
	int countCalendarItemsForSpace(AbstractWorkspace space, CalendarFetchControl fetchControl);

	/**
	 * Deletes all items that belong to the specified site
	 * @param site the site to remove all items from
	 */
	void deleteCalendarItemsForSite(AbstractWorkspace site);

	/**
	 * Gets the total count of calendar items for a collection of spaces
	 * @param spaceList list of space objects
	 * @param fetchControl the fetch control data
	 * @return total count of calendar items
	 */
	 int countCalendarItemsForSpaces(List<AbstractWorkspace> spaceList,
            CalendarFetchControl fetchControl);
	
}
