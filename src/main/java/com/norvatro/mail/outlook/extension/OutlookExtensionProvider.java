/*
 * Serves an Outlook plugin package and its descriptor from a per-version directory on the
 * workplace web application. Each call to getDescriptor or getContents looks up the
 * WorkplaceServer and builds the directory URL from its web application URL. It then reads
 * plugin.properties or opens plugin.zip in that directory. supports matches an application's type
 * identifier against the one given at construction.
 */
package com.norvatro.mail.outlook.extension;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.offices.api.DefaultOfficeExtensionDescriptor;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class OutlookExtensionProvider implements ApplicationExtensionProvider {

	private static final String PATH_PREFIX = "osgi/mail-plugin-msoutlook/";
    private static final String VERSION_FILE_NAME = "plugin.properties";
    private static final String PACKAGE_NAME = "plugin.zip";
    /**
     * Relative path of this provider's directory under PATH_PREFIX, such as the activator's
     * "2003/"; the trailing slash keeps the file names inside it when they are resolved.
     */
    private final String extensionDir;
    private final String supportedApplicationIdentifier;

    public OutlookExtensionProvider(String extensionDir, String supportedApplicationIdentifier) {
        this.extensionDir = extensionDir;
        this.supportedApplicationIdentifier = supportedApplicationIdentifier;
    }

    public ApplicationExtensionDescriptor getDescriptor() {

        Properties extensionProperties;
        try {
            // Any IOException, such as a missing file or an unreachable server, is rethrown
            // unchecked, so callers get a RuntimeException instead of a descriptor.
            extensionProperties = loadProperties(new URL(getExtensionURL(), VERSION_FILE_NAME));
        } catch (IOException e) {
            throw new RuntimeException("Plugin properties not available", e);
        }

        // Properties.getProperty returns null for a missing key, so a file without UpgradeCode or
        // ProductCode yields a descriptor with a null id or version.
        String id = extensionProperties.getProperty("UpgradeCode");
        String version = extensionProperties.getProperty("ProductCode");
        return new DefaultOfficeExtensionDescriptor(id, "Workplace.OutlookPlugin", version);

    }

    public boolean supports(Application application) {
        // Exact, case-sensitive string match against the identifier given at construction.
        return application.getTypeIdentifier().equals(supportedApplicationIdentifier);
    }

    public InputStream getContents() throws IOException {
        URL url = new URL(getExtensionURL(), PACKAGE_NAME);
        // The caller owns the returned stream and must close it.
        return url.openStream();
    }

    private Properties loadProperties(URL url) throws IOException {
        Properties properties = new Properties();
        InputStream propStream = url.openStream();
        try {
            properties.load(propStream);
        } finally {
            propStream.close();
        }
        return properties;
    }

    /**
     * Returns the URL of the directory containing the extension.
     *
     * @return URL of the extension directory. Never null.
     * @throws java.io.IOException if the extension URL cannot be built
     */
    protected URL getExtensionURL() throws IOException {
		// URL resolution drops whatever follows the base URL's last slash, so the base needs a
		// trailing slash to keep its last segment; PATH_PREFIX then adds two directory levels.
		URL officeURL = new URL(getWorkplaceServer().getWebApplicationUrl(), PATH_PREFIX);
		return new URL(officeURL, getExtensionDir());
    }

    protected String getExtensionDir() {
        return extensionDir;
    }
    
    private WorkplaceServer getWorkplaceServer() {
    	// Looked up on every call instead of cached. A missing server makes getDescriptor and
    	// getContents fail with IllegalStateException.
    	WorkplaceServer server = OsgiServiceLocator.getService(WorkplaceServer.class);
    	if (server == null) {
    		throw new IllegalStateException("No workplace server found.");
    	}
    	
    	return server;
    }
    
    
}
