/*
 * Moves company references from the legacy wc_id key to the entity id we_id. Parent links inside
 * wis_companies are rewritten first, then a builder-made query converts each listed table/column
 * pair and the columns get their new names. Finally wis_companies loses its unique constraint, has
 * its primary key moved to we_id and has wc_id removed. The steps must run in this order, because
 * each one names columns that exist only until a later step renames or drops them.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder.EntityType;
import com.norvatro.update.util.LegacyEntityIdQueryBuilder.TableColumnPair;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LegacyCompanyIdConversion extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		// The same list drives the conversion and the later renames, so each table added here is
		// converted and then gets wc_id renamed to company_we_id.
		List<TableColumnPair> pairs = new ArrayList<TableColumnPair>();

		pairs.add(new TableColumnPair("wis_groups", "wc_id"));
		pairs.add(new TableColumnPair("wis_users", "wc_id"));
		pairs.add(new TableColumnPair("wis_roles", "wc_id"));
		pairs.add(new TableColumnPair("site_licenses", "wc_id"));
		pairs.add(new TableColumnPair("discussion_element_tree", "wc_id"));
		pairs.add(new TableColumnPair("wis_file_processes", "wc_id"));
		pairs.add(new TableColumnPair("wis_feed", "wc_id"));
		pairs.add(new TableColumnPair("site_domains", "wc_id"));
		pairs.add(new TableColumnPair("site", "wc_id"));
		pairs.add(new TableColumnPair("processor", "wc_id"));

		LegacyEntityIdQueryBuilder builder = new LegacyEntityIdQueryBuilder(EntityType.COMPANY);
		for (TableColumnPair pair : pairs) builder.add(pair);

		try {

			convertCompanyTable();
			runUpdate(builder.buildQuery());

			getSqlHelper().renameColumn("wis_companies", "wc_parent_id", "wc_parent_we_id");
			getSqlHelper().renameColumn("wis_companies_workplace_settings", "we_id", "company_we_id");

			for (TableColumnPair pair : pairs) {
				getSqlHelper().renameColumn(pair.getTableName(), "wc_id", "company_we_id");
			}

			dropUniqueConstraint();

			runUpdate("ALTER TABLE wis_companies DROP CONSTRAINT PK_wis_companies");
			runUpdate("ALTER TABLE wis_companies ADD CONSTRAINT PK_wis_companies PRIMARY KEY (we_id)");

			getSqlHelper().dropColumn("wis_companies", "wc_id", false);

		} catch (SQLException e) {
			throw new UpdateException("Failed to convert legacy company ids", e);
		}
	}

	// Rewrites each company's parent reference from the legacy company id to the parent's entity id.
	private void convertCompanyTable() throws SQLException {
		// Filled in a first pass, so the second pass finds a parent's entity id whatever order the
		// rows arrive in.
		Map<Integer, Integer> lookup = new HashMap<Integer, Integer>();
		JDCResultSet rs = runQuery("SELECT wc_id, we_id, wc_parent_id FROM wis_companies");

		while (rs.next()) {
			lookup.put(rs.getInt(1), rs.getInt(2));
		}

		// Rewinds the same result set for the second pass rather than querying again.
		rs.beforeFirst();

		while (rs.next()) {
			if (rs.getInt(1) != 0) {
				runUpdate("UPDATE wis_companies SET wc_parent_id = " + lookup.get(rs.getInt(3)) + " WHERE wc_id = " + rs.getInt(1));
			}
		}
	}

	/**
	 * On SQL Server the unique constraint's name is read from sysobjects, and a missing one aborts
	 * with a SQLException. PostgreSQL uses a fixed name, and other dialects drop nothing.
	 */
	private void dropUniqueConstraint() throws SQLException {
		if (getSqlDialect().equals("Microsoft SQL Server")) {
			JDCResultSet rs = runQuery("SELECT name FROM sysobjects WHERE parent_obj = OBJECT_ID('wis_companies') AND xtype = 'UQ'");
			if (!rs.next()) throw new SQLException("Unique constraint not found");

			runUpdate("ALTER TABLE wis_companies DROP CONSTRAINT " + rs.getString(1));
		} else if (getSqlDialect().equals("PostgreSQL")) {
			runUpdate("ALTER TABLE wis_companies DROP CONSTRAINT wis_companies_we_id_key");
		}
	}
}
