/*
 * Drops twenty-seven legacy tables, covering chat and user data and the site statistics tables
 * with their filters, with one dropTable call each in the order listed.
 */
package com.norvatro.update.release_27_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class LegacyUserTableRemoval extends WisUpdateAdapter
{
	public void update() throws UpdateException
	{
		try {

			// All drops share one try block, so the first failing dropTable skips every table
			// after it and is reported as UpdateException.
			dropTable("chat_user_config");
			dropTable("wis_users_online");
			dropTable("wis_users_login_statistics");
			dropTable("wis_users_custom_fields");
			dropTable("site_statistics_views_backup");
			dropTable("site_statistics_backup");
			dropTable("site_statistics_cleanup");
			dropTable("site_statistics_daily_browser");
			dropTable("site_statistics_daily_country");
			dropTable("site_statistics_daily_os");
			dropTable("site_statistics_daily_pages");
			// Tables ending in _browser, _country, _os or _pages are dropped before the
			// shorter-named table they share a prefix with, as here; the filter, monthly and
			// yearly groups follow the same order.
			dropTable("site_statistics_daily");
			dropTable("site_statistics_filter_ip");
			dropTable("site_statistics_filter_url");
			dropTable("site_statistics_filter");
			dropTable("site_statistics_hourly");
			dropTable("site_statistics_monthly_browser");
			dropTable("site_statistics_monthly_country");
			dropTable("site_statistics_monthly_os");
			dropTable("site_statistics_monthly_pages");
			dropTable("site_statistics_monthly");
			dropTable("site_statistics_yearly_browser");
			dropTable("site_statistics_yearly_country");
			dropTable("site_statistics_yearly_os");
			dropTable("site_statistics_yearly_pages");
			dropTable("site_statistics_yearly");
			dropTable("manage_site_statistics_filter_types");

		}
		catch (SQLException e) {
			throw new UpdateException("Failed to remove legacy tables", e);
		}

	}
}
