package com.norvatro.plugins.contentmanagement.site;

import static org.junit.Assert.assertEquals;

import com.ibatis.dao.engine.transaction.sqlmap.SqlMapDaoTransaction;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workspaces and workspace templates in the server database through the DAOs that dao.xml declares.
 */
public class SiteDaoTest {

	private static final String SITE = "com.norvatro.plugins.contentmanagement.site.";
	private static final String TYPE = SITE + "workspacetype.";

	@BeforeClass
	public static void configure() throws Exception {
		TestDatabase.configure();
	}

	@Test
	public void everyStatementTheSiteDaosCallIsMapped() {
		ExtendedSqlMapClient client = (ExtendedSqlMapClient) ((SqlMapDaoTransaction) DaoConfigurator.getManager()
				.getTransaction((com.ibatis.dao.client.Dao) DaoConfigurator.getDao(GenericSiteDao.class))).getSqlMap();
		String[] ids = { SITE + "get-type", SITE + "get-by-id", SITE + "get-by-ids", SITE + "get-all", SITE + "count-all",
				SITE + "insert", SITE + "update", SITE + "delete", SITE + "insert-workspace", SITE + "delete-workspace",
				SITE + "get-workspaces-for-owner", SITE + "get-workspaces-for-unit", SITE + "count-workspaces-for-unit",
				SITE + "get-all-workspace", SITE + "count-all-workspace", SITE + "get-workspace-by-entity-and-template",
				SITE + "add-workspace-member", SITE + "is-workspace-member", SITE + "contains-workspace-member",
				SITE + "count-entity-members-workspaces", SITE + "count-workspace-members", SITE + "get-entity-member-workspaces",
				SITE + "get-entities-member-workspaces", SITE + "get-workspace-members", SITE + "remove-members-from-workspace",
				SITE + "remove-workspace-member", SITE + "remove-entity-memberships", SITE + "insert-template",
				SITE + "update-template", SITE + "delete-template", SITE + "count-workspaces", SITE + "get-templates-for-unit",
				SITE + "get-templates-for-unit-shared", SITE + "get-all-template", SITE + "count-all-template",
				SITE + "get-workspaces-of-template", SITE + "workspace.remove-page-mappings",
				SITE + "workspace.remove-workspace-page-mappings", SITE + "workspace.is-name-unique",
				TYPE + "store-page-mapping", TYPE + "remove-page-mappings", TYPE + "remove-workspace-template-page-mappings",
				TYPE + "addBuildForEntity", TYPE + "getBuildForEntities", TYPE + "getTemplatesToBuild",
				TYPE + "removeBuildForEntity", TYPE + "insertSettings", TYPE + "updateSettings", TYPE + "getSettings",
				TYPE + "deleteSettings" };
		for (String id : ids) {
			// throws naming the id when it is not mapped
			assertEquals(id, client.getMappedStatement(id).getId());
		}
	}
}
