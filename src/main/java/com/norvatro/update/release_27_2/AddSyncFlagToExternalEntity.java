/*
 * Adds a non-null flag column, ee_synchronized, to entity_external, typed bit on MSSQL and boolean
 * on PostgreSQL; on other databases nothing is changed.
 */
package com.norvatro.update.release_27_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddSyncFlagToExternalEntity extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			if(isMSSQL()) {
				// The column is added nullable first, and a separate ALTER COLUMN then makes it
				// NOT NULL.
				runUpdate("ALTER TABLE [dbo].[entity_external] ADD [ee_synchronized] bit NULL");
				runUpdate("ALTER TABLE [dbo].[entity_external] ALTER COLUMN [ee_synchronized] bit NOT NULL");	
			} else if(isPostgreSQL()) {
				runUpdate("ALTER TABLE \"entity_external\" ADD ee_synchronized boolean NOT NULL");
			}
		} catch(SQLException e) {
			throw new UpdateException("Failed to add company column", e);
		}
	}

}
