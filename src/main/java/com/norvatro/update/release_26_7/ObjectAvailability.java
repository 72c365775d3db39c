package com.norvatro.update.release_26_7;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

/**
 * This update changes the availability of objects: Objects should only be available if
 * they have a non-shortcut entry in a top level page.
 * 
 */
public class ObjectAvailability extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			// turn all object entries in non top level pages into shortcuts
			String query = "UPDATE site_pages_objects " +
					"SET spo_shortcut = '1' " +
					"WHERE NOT EXISTS ( " +
					"	SELECT SP.sp_id " +
					"	FROM site_pages SP " +
					"	WHERE SP.sp_id = site_pages_objects.sp_id " +
					"	AND SP.sp_parent_id = 0 " +
					") AND spo_shortcut = '0'";
			
			// Runs first, so the next step sees non-shortcut entries only in top level pages.
			runUpdate(query);

			// make objects without a non-shortcut entry available again in the top level pages
			query = "INSERT INTO site_pages_objects (sp_id, so_id, spo_shortcut, spo_used) " +
					"SELECT SP.sp_id, SPO.so_id, '0', '0' " +
					"FROM site_pages_objects SPO, site_pages SP, site_objects SO " +
					"WHERE spo_shortcut = '1' " +
					"AND NOT EXISTS ( " +
					"	SELECT * " +
					"	FROM site_pages_objects SPO2 " +
					"	WHERE SPO.so_id = SPO2.so_id " +
					"AND SPO2.spo_shortcut = '0' " +
					") " +
					"AND SO.so_id = SPO.so_id " +
					"AND SO.site_id = SP.site_id " +
					"AND sp_parent_id = 0 " +
					"AND sp_type = 0 " +
					"GROUP BY SP.sp_id, SPO.so_id";
			
			// Each object left without a non-shortcut entry gets one, marked unused, in every top
			// level page of type 0 in its site.
			runUpdate(query);
			
			// delete all unused shortcuts
			query = "DELETE FROM site_pages_objects " +
					"WHERE spo_shortcut = '1' " +
					"AND spo_used = '0'";
		
			// Runs last; the entries just added are not shortcuts, so they stay.
			runUpdate(query);
			
		} catch (SQLException e) {
			throw new UpdateException("Error changing object availability", e);
		}
	}
	
}
