/*
 * Serves the OpenOffice plugin package to installs by downloading it from the running workplace
 * server's web application. The tracker is queried on each download, so the package URL follows
 * whichever server is registered at that moment. Register and unregister do nothing, and the
 * connector and sharing lists are empty, which leaves only the package and its descriptor.
 */
package com.norvatro.assistant.ooo;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.offices.api.DefaultOfficeExtensionDescriptor;
import com.norvatro.assistant.offices.api.OfficeType;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeConnector;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeExtensionProvider;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.osgi.util.tracker.ServiceTracker;

public class OpenOfficePluginExtensionProvider implements OpenOfficeExtensionProvider {

	/**
	 * Resolved against the web application URL, so together with PACKAGE_NAME it forms the
	 * download path.
	 */
	public static final String PATH_PREFIX = "aws/ooo-plugin/";
	public static final String PACKAGE_NAME = "WorkplaceOOO.oxt";

	private final ServiceTracker workplaceServiceTracker;

	public OpenOfficePluginExtensionProvider(ServiceTracker workplaceServiceTracker) {
		this.workplaceServiceTracker = workplaceServiceTracker;
	}

	/**
	 * Throws IllegalStateException when no server is tracked, so getContents never builds a URL
	 * from a missing base.
	 */
	private WorkplaceServer getWorkplaceServer() {
		WorkplaceServer server = (WorkplaceServer) workplaceServiceTracker.getService();
		if (server == null) {
			throw new IllegalStateException("No workplace server is registered.");
		}
		return server;
	}

	@Override
	public InputStream getContents() throws IOException {
		URL url = new URL(getWorkplaceServer().getWebApplicationUrl(), PATH_PREFIX + PACKAGE_NAME);
		return url.openStream();
	}

	@Override
	public ApplicationExtensionDescriptor getDescriptor() {
		// The descriptor's file name reuses PACKAGE_NAME, so it names the same package that
		// getContents downloads.
		return new DefaultOfficeExtensionDescriptor("nl.wis.workplace", PACKAGE_NAME, "3.0.0.0");
	}

	@Override
	public void register(OpenOfficeInstall install, OpenOfficeConnector connector) {
		// Nothing to do.
	}

	@Override
	public void unregister(OpenOfficeInstall install, OpenOfficeConnector connector) {
		// Nothing to do.
	}

	@Override
	public boolean supports(Application application) {
		return application.getTypeIdentifier() == OfficeType.OPEN_OFFICE.getId();
	}

	@Override
	public Map<String, ZipInputStream> getConnectorJars() {
		return Collections.emptyMap();
	}

	@Override
	public List<Class<?>> getSharingClasses() {
		return Collections.emptyList();
	}

}
