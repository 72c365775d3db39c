package com.norvatro.server.verifier.production;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.verifier.VerificationException;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.TestDatabase;

/** The shipped deployed version against the build table of a database from the shipped schema. */
public class ProductionInstallationVerifierTest {

	private static void verify() throws Exception {
		InputStream in = ProductionInstallationVerifierTest.class.getClassLoader().getResourceAsStream("version.properties");
		Properties properties = new Properties();
		properties.load(in);
		in.close();
		ServiceLocator.getInstance().loadService(WorkplaceServerVersion.class, new WorkplaceServerVersion());
		ProductionInstallationVerifier verifier = new ProductionInstallationVerifier();
		verifier.initialize(new InstallationVersionInfo(properties));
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
}
