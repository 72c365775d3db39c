package com.norvatro.server.verifier.production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.jndi.db.JndiRegistry;
import com.norvatro.server.BaseServer;
import com.norvatro.server.j2ee.J2EEApplicationServer;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.verifier.VerificationException;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.TestDatabase;
import com.norvatro.update.release_25_0.UserSettingsValueUpdate;
import com.norvatro.update.release_25_4.UserSettingsUpdate;
import com.norvatro.update.updater.UpdateManager;

/** The shipped deployed version against the build table of a database from the shipped schema. */
public class ProductionInstallationVerifierTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void verify() throws Exception {
		InputStream in = ProductionInstallationVerifierTest.class.getClassLoader().getResourceAsStream("version.properties");
		Properties properties = new Properties();
		properties.load(in);
		in.close();
		ServiceLocator.getInstance().loadService(WorkplaceServerVersion.class, new WorkplaceServerVersion());
		ProductionInstallationVerifier verifier = new ProductionInstallationVerifier();
		InstallationVersionInfo info = new InstallationVersionInfo(properties);
		// the data location, as WorkplaceServerVersion takes it from the server's locations
		info.setDataLocation(folder.getRoot());
		verifier.initialize(info);
		verifier.verifyDatabase();
	}

	@Test
	public void freshDatabaseIsAcceptedAndNewerDatabaseRefused() throws Exception {
		TestDatabase.configure();
		// a new database is at the deployed version: nothing to update
		verify();
		QueryExecuter.executeUpdate("UPDATE build SET build_minor = build_minor + 1");
		try {
			verify();
			fail();
		} catch (VerificationException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("Database contains newer build"));
		} finally {
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = build_minor - 1");
		}
	}

	/** What BaseServer builds before its licence check (the database helper among it): its start stops at the check. */
	private void startServerUpToTheLicenceCheck() throws Exception {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("wis-data-location", folder.getRoot().getPath());
		params.put("install-name", "norvatro");
		// as web.xml names the container's resources (TestDatabase binds them)
		params.put("jndi-root-context", "java:comp/env");
		params.put("jndi-jdbc-context", "java:comp/env/jdbc");
		params.put("jndi-transaction-context", "java:comp");
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getInitParameter".equals(method.getName()) ? params.get(args[0]) : null;
					}
				});
		JdbcConnector.unload();
		// a server stopped at the licence check keeps its registry: a later start in this JVM configures it anew
		JndiRegistry.unload();
		BaseServer.start(context, new J2EEApplicationServer(context));
		assertFalse("the licence check refuses", BaseServer.isStarted());
	}

	private static final String BUILD = "SELECT build_major || '.' || build_minor || '.' || build_number FROM build";
	private static final String RECORDED = "SELECT string_agg(CAST(bu_id AS varchar), ' ' ORDER BY bu_id) FROM build_updates";

	private static String query(String sql) {
		return String.valueOf(QueryExecuter.executeScalar(sql));
	}

	@Test
	public void olderDatabaseIsUpdatedOnStartAndAFailingUpdateRollsTheRunBack() throws Exception {
		TestDatabase.configure();
		startServerUpToTheLicenceCheck();
		try {
			// a 32.6 database that lacks update 231 of its own release: 231 and 234 (32.8) are pending
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = 6");
			QueryExecuter.executeUpdate("INSERT INTO build_updates (bu_id) VALUES (230), (232), (233)");
			QueryExecuter.executeUpdate("INSERT INTO wis_file (wfd_id, wf_name, mft_id, wf_creator_id, wf_created, wf_last_modifier_id, wf_last_modified)"
					+ " VALUES (1, 'plan.mpp', 1, 1, now(), 1, now()), (1, 'plan.txt', 1, 1, now(), 1, now())");
			verify();
			assertEquals("32.8.0", query(BUILD));
			assertEquals("230 231 232 233 234", query(RECORDED));
			assertEquals("plan.mpp 75, plan.txt 1", query("SELECT string_agg(wf_name || ' ' || mft_id, ', ' ORDER BY wf_name) FROM wis_file WHERE wf_name LIKE 'plan.%'"));
			// a second start runs none of them again
			QueryExecuter.executeUpdate("UPDATE wis_file SET mft_id = 1 WHERE wf_name = 'plan.mpp'");
			verify();
			assertEquals("230 231 232 233 234 plan.mpp 1", query(RECORDED) + " " + query("SELECT wf_name || ' ' || mft_id FROM wis_file WHERE wf_name = 'plan.mpp'"));

			// the same run again without the files table: 231 runs and is recorded, then 234 fails
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = 6");
			QueryExecuter.executeUpdate("DELETE FROM build_updates WHERE bu_id IN (231, 234)");
			QueryExecuter.executeUpdate("ALTER TABLE wis_file RENAME TO wis_file_moved");
			try {
				verify();
				fail();
			} catch (VerificationException expected) {
				assertEquals("Failed to update database", expected.getMessage());
				assertEquals("Failed to run updates", expected.getCause().getMessage());
				assertEquals("Error running update com.norvatro.update.release_32_8.AddProjectFileType", expected.getCause().getCause().getMessage());
			} finally {
				QueryExecuter.executeUpdate("ALTER TABLE wis_file_moved RENAME TO wis_file");
			}
			assertEquals("32.6.0", query(BUILD));
			assertEquals("230 232 233", query(RECORDED));
		} finally {
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = 8");
			QueryExecuter.executeUpdate("DELETE FROM build_updates");
			QueryExecuter.executeUpdate("DELETE FROM wis_file WHERE wf_name LIKE 'plan.%'");
		}
	}

	/** The 25.4 update that keys the users' settings table anew runs on PostgreSQL; the run is rolled back. */
	@Test
	public void userSettingsUpdateRunsOnPostgreSQL() throws Exception {
		TestDatabase.configure();
		UpdateManager manager = UpdateManager.getInstance();
		try {
			manager.executeUpdate(new UserSettingsUpdate());
		} finally {
			manager.rollback();
			manager.closeUpdateManager();
		}
	}

	/** The 25.0 update that makes the users' settings values binary on PostgreSQL: a value's bytes are stored; the run is rolled back. */
	@Test
	public void userSettingsValueUpdateTakesBytesOnPostgreSQL() throws Exception {
		TestDatabase.configure();
		UpdateManager manager = UpdateManager.getInstance();
		try {
			manager.executeUpdate(new UserSettingsValueUpdate());
			PreparedStatement insert = manager.getUpdateConnection().prepareStatement(
					"INSERT INTO wis_users_settings (wus_id, we_id, wus_name, wus_value) VALUES ('search', 1, 'columns', ?)");
			insert.setBytes(1, new byte[] { 1, 2, 3 });
			assertEquals(1, insert.executeUpdate());
			insert.close();
		} finally {
			manager.rollback();
			manager.closeUpdateManager();
		}
	}

	/*
	 * A database at an older build: the shipped schema taken back to that build. On PostgreSQL the
	 * updates of 32.3 to 32.8 change rows and the data location's search indices, no table, so that
	 * build's database is this one with its build row, the updates it recorded and the rows and files
	 * the later updates change.
	 */
	/** A 32.5 database with a calendar portlet and startlet at the old default options: 32.6 changes the portlet's. */
	@Test
	public void database32_5IsUpdatedTo32_8() throws Exception {
		TestDatabase.configure();
		startServerUpToTheLicenceCheck();
		try {
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = 5");
			QueryExecuter.executeUpdate("INSERT INTO build_updates (bu_id) VALUES (228), (229)");
			QueryExecuter.executeUpdate("INSERT INTO site_objects_calendar (so_id, soca_type, soca_period, soca_first_day, soca_sort_order)"
					+ " VALUES (9001, 0, 'WEEK', 1, 'ASCENDING'), (9002, 1, 'WEEK', 1, 'ASCENDING')");
			QueryExecuter.executeUpdate("INSERT INTO site_objects_view_properties (so_id, sovp_view_type, sovp_property_name, data_id)"
					+ " VALUES (9001, 'DEFAULT_THREE_COLUMNS', 'bitmask', 9001), (9002, 'DEFAULT_THREE_COLUMNS', 'bitmask', 9002)");
			QueryExecuter.executeUpdate("INSERT INTO data_bigint (data_id, dbi_data) VALUES (9001, 143), (9002, 143)");
			verify();
			assertEquals("32.8.0", query(BUILD));
			assertEquals("228 229 230 231 232 233 234", query(RECORDED));
			assertEquals("287 143", query("SELECT string_agg(CAST(dbi_data AS varchar), ' ' ORDER BY data_id) FROM data_bigint WHERE data_id > 9000"));
		} finally {
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = 8");
			QueryExecuter.executeUpdate("DELETE FROM build_updates");
			QueryExecuter.executeUpdate("DELETE FROM site_objects_calendar WHERE so_id > 9000");
			QueryExecuter.executeUpdate("DELETE FROM site_objects_view_properties WHERE so_id > 9000");
			QueryExecuter.executeUpdate("DELETE FROM data_bigint WHERE data_id > 9000");
		}
	}

	/** A 32.2 database with a queued search change and a search index: 32.3 and 32.5 clear both. */
	@Test
	public void database32_2IsUpdatedTo32_8() throws Exception {
		TestDatabase.configure();
		startServerUpToTheLicenceCheck();
		File index = new File(folder.getRoot(), "Searchengine/indices/compass/index/file");
		try {
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = 2");
			QueryExecuter.executeUpdate("INSERT INTO build_updates (bu_id) VALUES (220), (221), (222), (223), (224), (225)");
			QueryExecuter.executeUpdate("INSERT INTO search_mirror_queue (smq_alias, smq_object_id, smq_event_type) VALUES ('file', 1, 'CREATED')");
			assertTrue(index.mkdirs());
			verify();
			assertEquals("32.8.0", query(BUILD));
			assertEquals("220 221 222 223 224 225 226 227 228 229 230 231 232 233 234", query(RECORDED));
			assertEquals("0", query("SELECT count(*) FROM search_mirror_queue"));
			assertFalse(index.exists());
		} finally {
			QueryExecuter.executeUpdate("UPDATE build SET build_minor = 8");
			QueryExecuter.executeUpdate("DELETE FROM build_updates");
		}
	}
}
