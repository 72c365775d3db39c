/*
 * Serves an Office plugin package and its descriptor from files hosted under the workplace
 * server's web application. getExtensionURL joins the server's web application URL, a fixed prefix
 * and the subclass's directory; getContents opens the zip in that directory, and getDescriptor
 * reads the properties file beside it. The server is fetched from the service tracker on every
 * call, so both methods throw IllegalStateException while no WorkplaceServer is tracked.
 */
package com.norvatro.assistant.mso;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.offices.api.DefaultOfficeExtensionDescriptor;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * @see com.norvatro.assistant.integration.extension.ApplicationExtensionProvider
 */
public abstract class AbstractMSOfficeExtensionProvider implements ApplicationExtensionProvider {

    private static final String PATH_PREFIX = "aws/ms-office-plugin/";
    private static final String VERSION_FILE_NAME = "plugin.properties";
    private static final String PACKAGE_NAME = "plugin.zip";

    private WorkplaceServer getWorkplaceServer() {
        WorkplaceServer server = OsgiServiceLocator.getServiceFromTracker(WorkplaceServer.class);
        if (server == null) {
            throw new IllegalStateException("No workplace server found.");
        }
        return server;
    }

    public InputStream getContents() throws IOException {
		URL url = new URL(getExtensionURL(), PACKAGE_NAME);
		return url.openStream();
    }

	public ApplicationExtensionDescriptor getDescriptor() {
		Properties prop;
		try {
			prop = loadProperties(new URL(getExtensionURL(), VERSION_FILE_NAME));
		} catch (IOException e) {
			// Read failures are rethrown unchecked, with the IOException kept as the cause.
			throw new RuntimeException("OfficeExtensionDescriptor not available", e);
		}
		// getProperty returns null for a missing key, so an incomplete file yields a descriptor
		// with a null id or version rather than an error.
		String id = prop.getProperty("UpgradeCode");
		String version = prop.getProperty("ProductCode");

		return new DefaultOfficeExtensionDescriptor(id, "Workplace.Plugin", version);
	}

	private Properties loadProperties(URL url) throws IOException {
		Properties prop = new Properties();
		// try-with-resources closes the stream even when load fails.
		try (InputStream propStream = url.openStream()) {
			prop.load(propStream);
		}
		return prop;
	}

    protected URL getExtensionURL() throws IOException {
        URL officeURL = new URL(getWorkplaceServer().getWebApplicationUrl(), PATH_PREFIX);
        return new URL(officeURL, getExtensionDir());
    }

    protected abstract String getExtensionDir();
}
