/*
 * Switches group membership and the wis_groups key from the legacy wg_id to entity ids. The
 * membership primary key is dropped before its columns are renamed and rewritten by the builder
 * query, then rebuilt on the new names. Afterwards wis_groups loses its unique constraint, its
 * primary key moves to we_id and wg_id is removed.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder.EntityType;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder.TableColumnPair;

import java.sql.SQLException;

public class LegacyGroupIdConversion extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		// Unlike the company conversion, the pair already names the renamed column group_we_id,
		// because the builder query runs after the rename.
		TableColumnPair pair = new TableColumnPair("wis_entities_groups", "group_we_id");
		LegacyEntityIdQueryBuilder builder = new LegacyEntityIdQueryBuilder(EntityType.GROUP, pair);

		try {
			runUpdate("ALTER TABLE wis_entities_groups DROP CONSTRAINT PK_wis_entities_groups");

			getSqlHelper().renameColumn("wis_entities_groups", "wg_id", "group_we_id");
			getSqlHelper().renameColumn("wis_entities_groups", "we_id", "member_we_id");

			runUpdate(builder.buildQuery());

			runUpdate("ALTER TABLE wis_entities_groups ADD CONSTRAINT PK_wis_entities_groups PRIMARY KEY (group_we_id,member_we_id)");

			dropUniqueConstraint();

			runUpdate("ALTER TABLE wis_groups DROP CONSTRAINT PK_wis_groups");
			runUpdate("ALTER TABLE wis_groups ADD CONSTRAINT PK_wis_groups PRIMARY KEY (we_id)");

			getSqlHelper().dropColumn("wis_groups", "wg_id", false);

		} catch (SQLException e) {
			throw new UpdateException("Failed to convert legacy group ids", e);
		}
	}

	/**
	 * Reads the unique constraint's name from sysobjects on SQL Server, failing if none exists.
	 * PostgreSQL uses a fixed name, and other dialects skip the drop.
	 */
	private void dropUniqueConstraint() throws SQLException {
		if (getSqlDialect().equals("Microsoft SQL Server")) {
			JDCResultSet rs = runQuery("SELECT name FROM sysobjects WHERE parent_obj = OBJECT_ID('wis_groups') AND xtype = 'UQ'");
			if (!rs.next()) throw new SQLException("Unique constraint not found");

			runUpdate("ALTER TABLE wis_groups DROP CONSTRAINT " + rs.getString(1));
		} else if (getSqlDialect().equals("PostgreSQL")) {
			runUpdate("ALTER TABLE wis_groups DROP CONSTRAINT wis_groups_we_id_key");
		}
	}
}
