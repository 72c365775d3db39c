/*
 * Declares a DAO interface for calendar objects that adds no members beyond those inherited from
 * ObjectDao.
 */
package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.plugins.contentmanagement.objects.ObjectDao;

public interface CalendarObjectDao extends ObjectDao
{
}
