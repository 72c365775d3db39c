/*
 * Creates the two tables used for entity synchronization: entity_synchronizer, one row per
 * synchronizer with a generated es_id, and entity_external, which links a we_id to a synchronizer
 * es_id and a key of up to 512 characters. Each table is created first, and a following ALTER
 * TABLE then adds its primary key. Only MSSQL and PostgreSQL are handled; on any other database
 * the method does nothing.
 */
package com.norvatro.update.release_27_2;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class CreateEntitySynchronizationTables extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			if(isMSSQL()) {
				runUpdate("CREATE TABLE [dbo].[entity_external] ( [we_id] int NOT NULL, [es_id] int NOT NULL, [ee_key] varchar(512) NOT NULL)");
				// Because the key is we_id alone, each we_id can hold at most one external record,
				// whatever its es_id.
				runUpdate("ALTER TABLE [dbo].[entity_external] WITH CHECK ADD CONSTRAINT [PK_ENTITY_EXTERNAL] PRIMARY KEY ([we_id])");
				// es_id is IDENTITY(1,1) here and serial on PostgreSQL, so ids are generated from
				// 1 upward; the configuration is stored as binary, capped at 4096 bytes on MSSQL.
				runUpdate("CREATE TABLE [dbo].[entity_synchronizer] ( [es_id] int IDENTITY(1,1) NOT NULL, [es_name] nvarchar(50) NOT NULL, [es_description] ntext NULL, [es_last_synchronized] datetime NULL, [es_factory_classname] varchar(256) NOT NULL, [es_configuration] varbinary(4096) NOT NULL)");
				runUpdate("ALTER TABLE [dbo].[entity_synchronizer] WITH CHECK ADD CONSTRAINT [PK_ENTITY_SYNCHRONIZER] PRIMARY KEY ([es_id])");
			} else if(isPostgreSQL()) {
				runUpdate("CREATE TABLE \"entity_external\" ( we_id int NOT NULL , es_id int NOT NULL , ee_key varchar (512) NOT NULL ) ; ");
				runUpdate("ALTER TABLE \"entity_external\" ADD CONSTRAINT PK_entity_external PRIMARY KEY (we_id); ");
				
				runUpdate("CREATE TABLE \"entity_synchronizer\" ( es_id serial NOT NULL , es_name varchar (50) NOT NULL , es_description text NULL , es_last_synchronized timestamp NULL , es_factory_classname varchar (256) NOT NULL , es_configuration bytea NOT NULL ) ; ");
				runUpdate("ALTER TABLE \"entity_synchronizer\" ADD CONSTRAINT PK_entity_synchronizer PRIMARY KEY (es_id); ");
			}
		} catch(SQLException e) {
			throw new UpdateException("Failed to create external entity table", e);
		}
	}

}
