/*
 * Updates the wis_users_settings table in three steps that update runs in order, and wraps any
 * failure in a single UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

/**
 * 
 * 
 * Removes session-bound user settings, drops the expiry column and
 * changes the value column to nvarchar (255).
 * 
 *
 */
public class UserSettingsUpdater extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		
		try {
			
			// The rows are deleted while wus_expire still exists, because the next step drops that
			// column and this WHERE clause would then fail.
			deleteEndOfSessionKeys();
			dropColumn("wus_expire");
			changeWusValueColumn();
		}
		catch(Exception e) {
				
			throw new UpdateException("Failed to drop size-columns from manage_modules.", e);
		}
	}
	
	private void dropColumn( String columnName ) throws Exception {
		
		runUpdate(	"ALTER TABLE [dbo].[wis_users_settings]"
					+ " DROP COLUMN " + columnName );
	}
	
	private void deleteEndOfSessionKeys() throws Exception {
		
		runUpdate( 	"DELETE FROM [dbo].[wis_users_settings]"
					+ " WHERE wus_expire = 'endOfSession'");
	}
	
	private void changeWusValueColumn() throws Exception {
	
		// The value column's type is changed in four steps: rename the old column, add a new
		// nvarchar (255) wus_value, copy every row across, then drop the renamed column. Values
		// longer than 255 characters would not fit in the new column.
		runUpdate("sp_rename '[dbo].wis_users_settings.wus_value', 'wus_value_temp', 'COLUMN'");
		runUpdate("ALTER TABLE [dbo].[wis_users_settings]"
					+ " ADD wus_value nvarchar (255)");
		runUpdate("UPDATE wis_users_settings SET wus_value = wus_value_temp");
		dropColumn("wus_value_temp");
	}
}
