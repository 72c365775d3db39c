/*
 * Drops the gateway tables and then the datasource tables, each group in the listed order. The
 * first SQLException stops all later drops, including the whole datasource group if it happens
 * among the gateway tables, and is rethrown as an UpdateException.
 */
package com.norvatro.update.release_27_1;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.SQLException;

public class RemoveXCenterTables extends WisUpdateAdapter {

	@Override
	public void update() throws UpdateException {
		try {
			// The gateway group starts with gateway itself and goes through the action
			// description, action, sub query and exchange tables in alphabetical order, ending
			// with the parameter type table.
			dropTable("gateway");
			dropTable("gateway_actiondescriptions");
			dropTable("gateway_actiondescriptions_fields");
			dropTable("gateway_actiondescriptions_fields_links");
			dropTable("gateway_actiondescriptions_links");
			dropTable("gateway_actions");
			dropTable("gateway_actions_items");
			dropTable("gateway_actions_listeners");
			dropTable("gateway_actions_sub");
			dropTable("gateway_actions_sub_parameters");
			dropTable("gateway_actions_sub_query_ldap");
			dropTable("gateway_actions_sub_query_ldap_objectclasses");
			dropTable("gateway_actions_sub_query_ldap_selects");
			dropTable("gateway_actions_sub_query_rss");
			dropTable("gateway_actions_sub_query_rss_channels");
			dropTable("gateway_actions_sub_query_rss_selects");
			// The wisvdb sub query tables cover constraints, constraint blocks, joins, order and
			// selects, and are dropped with the other sub query tables before the workflow and
			// exchange tables.
			dropTable("gateway_actions_sub_query_wisvdb");
			dropTable("gateway_actions_sub_query_wisvdb_constraints");
			dropTable("gateway_actions_sub_query_wisvdb_constraints_blocks");
			dropTable("gateway_actions_sub_query_wisvdb_joins");
			dropTable("gateway_actions_sub_query_wisvdb_order");
			dropTable("gateway_actions_sub_query_wisvdb_selects");
			dropTable("gateway_actions_workflows");
			dropTable("gateway_exchanges");
			dropTable("gateway_exchanges_actions");
			dropTable("gateway_exchanges_groupproperties");
			dropTable("gateway_exchanges_links");
			dropTable("gateway_exchanges_synchronization");
			dropTable("gateway_exchanges_synchronization_log");
			dropTable("gateway_exchanges_synchronization_log_records");
			dropTable("gateway_exchanges_userproperties");
			dropTable("gateway_exchanges_userproperties_groups");
			dropTable("manage_gateway_actions_sub_parameters_types");

			// Reached only if every gateway drop succeeded. datasource is dropped before its
			// access, ldap, mssql, rss and wisvdb tables, with the type table last.
			dropTable("datasource");
			dropTable("datasource_access");
			dropTable("datasource_ldap");
			dropTable("datasource_mssql");
			dropTable("datasource_rss");
			dropTable("datasource_wisvdb");
			dropTable("manage_datasources_types");
		} catch (SQLException e) {
			throw new UpdateException("Failed to remove XCenter tables", e);
		}
	}
}
