/*
 * Formats dates for portlets by looking up the DateFormatter service on each call. Detail views
 * get LONG style, either date-only or date and time, and overview lists get date and time in SHORT
 * style.
 */
package com.norvatro.ricli.wisportlets;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;

import java.util.Date;

public class PortletUtil {

	public static String formatDetailDate(Date date) {
		return ServiceLocator.getService(DateFormatter.class).formatDate(date, DateFormatter.Style.LONG);
	}

	public static String formatDetailDateTime(Date date) {
		return ServiceLocator.getService(DateFormatter.class).formatDateTime(date, DateFormatter.Style.LONG);
	}
	
	public static String formatOverviewDateTime(Date date) {
		return ServiceLocator.getService(DateFormatter.class).formatDateTime(date, DateFormatter.Style.SHORT);
	}
	
}
