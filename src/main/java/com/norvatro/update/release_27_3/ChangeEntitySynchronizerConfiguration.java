/*
 * Switches entity_synchronizer.es_configuration from a binary column to a text column and resets
 * every row's configuration to an empty preferences XML document. On MSSQL the table is read,
 * dropped, recreated and refilled with its original ids; on PostgreSQL only the column is
 * replaced. Other synchronizer fields are kept, but earlier binary configurations are not carried
 * over.
 */
package com.norvatro.update.release_27_3;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ChangeEntitySynchronizerConfiguration extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			if(isMSSQL()) {
				// Rows are read before the drop because the table is recreated rather than
				// altered.
				JDCResultSet existing = runQuery("SELECT * FROM entity_synchronizer");
				dropTable("entity_synchronizer");
				runUpdate("CREATE TABLE [dbo].[entity_synchronizer] ( [es_id] int IDENTITY(1,1) NOT NULL, [es_name] nvarchar(50) NOT NULL, [es_description] ntext NULL, [es_last_synchronized] datetime NULL, [es_factory_classname] varchar(256) NOT NULL, [es_configuration] ntext NOT NULL, [company_we_id] int NOT NULL)");
				runUpdate("ALTER TABLE [dbo].[entity_synchronizer] WITH CHECK ADD CONSTRAINT [PK_ENTITY_SYNCHRONIZER] PRIMARY KEY ([es_id])");
				
				// IDENTITY_INSERT lets the inserts give explicit es_id values, so each
				// synchronizer keeps its id; it is switched off again after the loop.
				runUpdate("SET IDENTITY_INSERT entity_synchronizer ON");
				while(existing.next()) {
					// Id, name, description, last-synchronized time, factory class and company are copied.
					PreparedStatement insert = getConnection().prepareStatement("INSERT INTO entity_synchronizer (es_id, es_name, es_description, es_last_synchronized, es_factory_classname, es_configuration, company_we_id) VALUES (" +
							existing.getInt("es_id") + ",'" +
							escapeQuotes(existing.getString("es_name")) + "',?,?,'" +
							escapeQuotes(existing.getString("es_factory_classname")) + "','" +
							createEmptyDocument() + "'," +
							existing.getInt("company_we_id") + ")");
					try {
						// Description and timestamp go through parameters because either column
						// may be null, while name and class name are embedded as quoted literals.
						insert.setString(1, existing.getString("es_description"));
						insert.setTimestamp(2, existing.getTimestamp("es_last_synchronized"));
						insert.executeUpdate();
					} finally {
						insert.close();
					}
				}
				runUpdate("SET IDENTITY_INSERT entity_synchronizer OFF");
			} else if(isPostgreSQL()) {
				getSqlHelper().dropColumn("entity_synchronizer", "es_configuration", false);
				// The new column starts nullable, is filled for every row, and only then made NOT
				// NULL, which would fail while any row was still null.
				runUpdate("ALTER TABLE \"entity_synchronizer\" ADD es_configuration text NULL");
				runUpdate("UPDATE entity_synchronizer SET es_configuration = '" + createEmptyDocument() + "'");
				runUpdate("ALTER TABLE \"entity_synchronizer\" ALTER COLUMN es_configuration SET NOT NULL");
			}
		} catch(SQLException e) {
			throw new UpdateException("Failed to change entity synchronizer configuration", e);
		}
	}

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private String escapeQuotes(String value) {
		// Example: it's becomes it''s; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * A single unnamed node with an empty map; the text has no single quotes, so it can sit inside
	 * an SQL literal unescaped.
	 */
	private String createEmptyDocument() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><preferences><node name=\"\"><map/></node></preferences>";
	}

}
