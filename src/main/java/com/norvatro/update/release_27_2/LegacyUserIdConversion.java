/*
 * Moves user references from the legacy wu_id to we_id. A builder collects fifteen table/column
 * pairs and yields one conversion statement; selected columns are then renamed, and the keys of
 * wis_users and wis_users_settings are rebuilt around we_id. The settings key is dropped before
 * the conversion and renames and recreated afterwards, and wis_users.wu_id is dropped last, after
 * its constraints are gone. Any SQLException, including a missing unique constraint, stops the
 * remaining steps and is rethrown as UpdateException.
 */
package com.norvatro.update.release_27_2;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder.TableColumnPair;

import java.sql.SQLException;

public class LegacyUserIdConversion extends WisUpdateAdapter {

	public void update() throws UpdateException {
		// Every pair added here is rewritten by the single statement buildQuery returns; columns
		// not renamed below keep their names, for example wis_file.wf_owner_id.
		LegacyEntityIdQueryBuilder builder = new LegacyEntityIdQueryBuilder(LegacyEntityIdQueryBuilder.EntityType.USER);
		builder.add(new TableColumnPair("newsletter_stats", "wu_id"));
		builder.add(new TableColumnPair("wis_file_content_versions", "wfcv_creator_id"));
		builder.add(new TableColumnPair("wis_file_content_versions", "wfcv_last_modifier_id"));
		builder.add(new TableColumnPair("wis_file", "wf_last_modifier_id"));
		builder.add(new TableColumnPair("wis_file", "wf_creator_id"));
		builder.add(new TableColumnPair("wis_file", "wf_owner_id"));
		builder.add(new TableColumnPair("wis_file_directories", "wfd_creator_id"));
		builder.add(new TableColumnPair("wis_file_directories", "wfd_last_modifier_id"));
		builder.add(new TableColumnPair("wis_file_directories_mounts", "wfdm_last_modifier"));
		builder.add(new TableColumnPair("wis_file_directories_mounts", "wfdm_creator"));
		builder.add(new TableColumnPair("wis_filesystem_locks", "wfl_owner_id"));
		builder.add(new TableColumnPair("wis_users_settings", "wu_id"));
		builder.add(new TableColumnPair("wis_companies", "wc_contact"));
		builder.add(new TableColumnPair("site_objects_portlet_preferences", "wu_id"));
		builder.add(new TableColumnPair("vm_objects_versions_notes", "vmovn_wu_id"));

		try {
			// Handle primary key
			runUpdate("ALTER TABLE wis_users_settings DROP CONSTRAINT PK_wis_users_settings");
			
			// Convert the data
			runUpdate(builder.buildQuery());

			// Handle column name changes
			getSqlHelper().renameColumn("newsletter_stats", "wu_id", "user_we_id");
			// wis_users_settings.wu_id becomes we_id, the column the recreated settings key below
			// is built on.
			getSqlHelper().renameColumn( "wis_users_settings", "wu_id", "we_id");
			getSqlHelper().renameColumn( "site_objects_portlet_preferences", "wu_id", "user_we_id");
			getSqlHelper().renameColumn( "vm_objects_versions_notes", "vmovn_wu_id", "vmovn_user_we_id");

			// Handle constraints in wis_users
			dropUniqueConstraint();
			// The primary key is moved onto we_id before the wu_id column is dropped at the end.
			runUpdate("ALTER TABLE wis_users DROP CONSTRAINT PK_wis_users");
			runUpdate("ALTER TABLE wis_users ADD CONSTRAINT PK_wis_users PRIMARY KEY (we_id)");
			// Recreates the settings key dropped at the start, now over the renamed we_id column.
			runUpdate("ALTER TABLE wis_users_settings ADD CONSTRAINT PK_wis_users_settings PRIMARY KEY (wus_id,wus_name,we_id)");

			// Remove old column
			getSqlHelper().dropColumn("wis_users", "wu_id", false);
		}
		catch (SQLException e) {
			throw new UpdateException("Failed to convert legacy user ids", e);
		}

	}
	
	/**
	 * On MSSQL the unique constraint's name is read from sysobjects; on PostgreSQL a fixed name is
	 * used, matching the default PostgreSQL gives a unique constraint on we_id.
	 */
	private void dropUniqueConstraint() throws SQLException {
		if (isMSSQL()) {
			JDCResultSet rs = runQuery("SELECT name FROM sysobjects WHERE parent_obj = OBJECT_ID('wis_users') AND xtype = 'UQ'");
			// Only the first unique constraint returned is dropped; if wis_users has none, the
			// thrown SQLException makes update fail with UpdateException.
			if (rs.next()) {
				runUpdate("ALTER TABLE wis_users DROP CONSTRAINT " + rs.getString(1));
			}
			else {
				throw new SQLException("Unique constraint not found");
			}
		}
		else if (isPostgreSQL()) {
			runUpdate("ALTER TABLE wis_users DROP CONSTRAINT wis_users_we_id_key");
		}
	}

}
