/*
 * Creates entity_synchronizer_scheduling on MSSQL or PostgreSQL, holding a minutes value per
 * synchronizer es_id; other databases get no table.
 */
package com.norvatro.update.release_27_3;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class AddEntitySynchronizerScheduling extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			if(isMSSQL()) {
				runUpdate("CREATE TABLE [dbo].[entity_synchronizer_scheduling] ( [es_id] int NOT NULL, [ess_minutes] smallint NOT NULL)");
				// With es_id as the whole primary key, each synchronizer has at most one schedule
				// row; ess_minutes is a smallint, so the largest interval is 32767 minutes.
				runUpdate("ALTER TABLE [dbo].[entity_synchronizer_scheduling] WITH CHECK ADD CONSTRAINT [PK_ENTITY_SYNCHRONIZER_SCHEDULING] PRIMARY KEY ([es_id])");
			} else if(isPostgreSQL()) {
				runUpdate("CREATE TABLE \"entity_synchronizer_scheduling\" ( es_id int NOT NULL , ess_minutes smallint NOT NULL );");
				
				runUpdate("ALTER TABLE \"entity_synchronizer_scheduling\" ADD CONSTRAINT PK_entity_synchronizer_scheduling PRIMARY KEY (es_id);");
			}
		} catch(SQLException e) {
			throw new UpdateException("Failed to add entity synchronizer scheduling support", e);
		}
	}

}
