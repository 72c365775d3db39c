package com.norvatro.osgi.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.beans.BundleBeanFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BundleLocatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bundleInfoFindsTheBundleTheLocatorRecorded() throws Exception {
		File jar = new File(folder.newFolder("5"), "x.jar");
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Bundle-SymbolicName", "com.example.x");
		attributes.putValue("Bundle-Version", "1.2.3");
		attributes.putValue("Bundle-Activator", "com.example.x.Activator");
		attributes.putValue("Require-License", "true");
		new JarOutputStream(new FileOutputStream(jar), manifest).close();

		FSBundleLocator locator = new FSBundleLocator(folder.getRoot());
		BundleBean recorded = locator.getBundles().get(5).get(0);
		assertTrue(recorded.isLicenseRequired());
		assertEquals("com.example.x.Activator", recorded.getActivator());

		// The assistant asks by name and version only, as the bundle info array carries them.
		BundleBeanFactory factory = new BundleBeanFactory();
		assertEquals(jar.toURI().toURL(), locator.getBundleURL(factory.createBundleBean(new String[] { "com.example.x", "1.2.3" })));
		assertNull(locator.getBundleURL(factory.createBundleBean(new String[] { "com.example.x", "1.2.4" })));
	}
}
