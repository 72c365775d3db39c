/*
 * Adds an integer company_we_id column to entity_synchronizer, with one SQL path for MSSQL and one
 * for PostgreSQL; any other database gets no change, and SQL failures surface as UpdateException.
 */
package com.norvatro.update.release_27_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddCompanyToSynchronizer extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			if(isMSSQL()) {
				// The column is added nullable first; the next statement then makes it NOT NULL.
				runUpdate("ALTER TABLE [dbo].[entity_synchronizer] ADD [company_we_id] int NULL");
				runUpdate("ALTER TABLE [dbo].[entity_synchronizer] ALTER COLUMN [company_we_id] int NOT NULL");	
			} else if(isPostgreSQL()) {
				runUpdate("ALTER TABLE \"entity_synchronizer\" ADD company_we_id int NOT NULL");
			}
		} catch(SQLException e) {
			throw new UpdateException("Failed to add company column", e);
		}
	}

}
