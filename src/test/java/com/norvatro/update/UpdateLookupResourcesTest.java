package com.norvatro.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;

import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.verifier.InstallationVersionVerifier;
import com.norvatro.update.updater.IWisUpdate;
import com.norvatro.version.VersionInfo;

/** The shipped registry of updates and the deployed version the server's verifier compares with. */
public class UpdateLookupResourcesTest {

	private static Properties load(String resource) throws Exception {
		InputStream in = UpdateLookupResourcesTest.class.getClassLoader().getResourceAsStream(resource);
		Properties properties = new Properties();
		properties.load(in);
		in.close();
		return properties;
	}

	@Test
	public void everyRegisteredUpdateIsAnUpdateClassOnceAndTheNewestReleaseIsTheDeployedVersion() throws Exception {
		UpdateLookupUtil util = new UpdateLookupUtil(load("updatelookup.properties"));
		InstallationVersionInfo deployed = new InstallationVersionInfo(load("version.properties"));
		assertTrue(InstallationVersionVerifier.class.isAssignableFrom(Class.forName(deployed.getVerifierClassName())));

		// From the oldest release on an empty build_updates: every update, in registry order
		List<UpdateIdentifier> all = util.getRequiredUpdates(new VersionInfo("", 22, 0, 0, 0, 0), deployed, null);
		Set<Integer> ids = new HashSet<Integer>();
		int previous = 0;
		for (UpdateIdentifier update : all) {
			Class<?> type = Class.forName(update.getClassName());
			assertTrue(update.getClassName(), IWisUpdate.class.isAssignableFrom(type));
			type.getConstructor();
			assertTrue("id " + update.getId() + " twice", ids.add(update.getId()));
			assertTrue("ids ascend in release order", update.getId() > previous);
			previous = update.getId();
		}

		List<Integer> minors = util.getMinors(deployed.getMajor());
		assertEquals(deployed.getMinor(), minors.get(minors.size() - 1).intValue());
		assertTrue(util.getMinors(deployed.getMajor() + 1).isEmpty());

		// A database one release back (32.6, its updates recorded) gets only the newest release's updates
		List<Integer> recorded = new ArrayList<Integer>();
		for (UpdateIdentifier update : all) {
			if (!update.getClassName().startsWith("com.norvatro.update.release_32_8.")) {
				recorded.add(update.getId());
			}
		}
		List<UpdateIdentifier> pending = util.getRequiredUpdates(new VersionInfo("", 32, 6, 0, 0, 0), deployed, recorded);
		assertEquals(util.getUpdates(32, 8), pending);
	}
}
