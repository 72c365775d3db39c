package com.norvatro.osgi;

import static org.junit.Assert.assertEquals;

import com.norvatro.osgi.services.downtime.DownTimeRegistrationDao;
import com.norvatro.server.TestServer;
import com.norvatro.services.dao.DaoConfigurator;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The server's OSGi start behind the licence check: Felix with the bundles the build packages under
 * WEB-INF/osgi/<level>/, raised to the start level BaseServer sets last, then stopped.
 */
public class ServerBundlesTest {
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void packagedBundlesStartUpToTheLastLevelAndStop() throws Exception {
		assertEquals(40, server.getStartLevel());

		// every packaged bundle is installed
		Set<String> packaged = new TreeSet<String>();
		for (File level : new File("target/webapp/WEB-INF/osgi").listFiles()) {
			for (File jar : level.listFiles()) {
				JarFile jarFile = new JarFile(jar);
				packaged.add(jarFile.getManifest().getMainAttributes().getValue("Bundle-SymbolicName"));
				jarFile.close();
			}
		}
		Set<String> installed = new TreeSet<String>();
		Set<Bundle> refused = new HashSet<Bundle>();
		Bundle[] bundles = server.getBundleContext().getBundles();
		for (Bundle bundle : bundles) {
			if (bundle.getBundleId() == 0) continue;
			installed.add(bundle.getSymbolicName());
			// the licence-aware activators refuse (no licence), the others start
			Class<?> activator = bundle.loadClass((String) bundle.getHeaders().get("Bundle-Activator"));
			if (AbstractLicenseAwareBundleActivator.class.isAssignableFrom(activator)) refused.add(bundle);
			assertEquals(bundle.getSymbolicName(), refused.contains(bundle) ? Bundle.RESOLVED : Bundle.ACTIVE, bundle.getState());
		}
		assertEquals(packaged, installed);
		assertEquals(17, installed.size());
		assertEquals(13, refused.size());

		// stopping records the bundles active until then as without down time, and ends the framework
		server.stop();
		DownTimeRegistrationDao downTime = DaoConfigurator.getDao(DownTimeRegistrationDao.class);
		for (Bundle bundle : bundles) {
			assertEquals(bundle.getSymbolicName(), refused.contains(bundle), downTime.hasDownTime(bundle));
		}
		assertEquals(Bundle.UNINSTALLED, server.getSystemBundle().getState());
	}
}
