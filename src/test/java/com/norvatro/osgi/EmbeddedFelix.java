package com.norvatro.osgi;

import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * Runs an empty Felix framework around each test; the tests work in its system bundle's context.
 */
public class EmbeddedFelix extends ExternalResource {
	private final TemporaryFolder folder = new TemporaryFolder();
	private Felix felix;

	@Override
	protected void before() throws Throwable {
		folder.create();
		Map<String, String> config = new HashMap<String, String>();
		config.put("felix.cache.profiledir", folder.newFolder("cache").getAbsolutePath());
		config.put("felix.service.urlhandlers", "false");
		// otherwise stopping the framework ends the JVM
		config.put("felix.embedded.execution", "true");
		felix = new Felix(config, null);
		felix.start();
	}

	@Override
	protected void after() {
		try {
			felix.stop();
		} catch (BundleException e) {
			throw new IllegalStateException(e);
		} finally {
			folder.delete();
		}
	}

	public BundleContext getContext() {
		return felix.getBundleContext();
	}
}
