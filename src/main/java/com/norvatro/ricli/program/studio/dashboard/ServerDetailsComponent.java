/*
 * Dashboard panel that lists installation and server facts: install name, vendor, license edition,
 * version, update info, workspace and user counts, IP address, port, JVM memory and start time.
 * All of it is gathered once, in the constructor, into a column of labels. Edition and IP address
 * fall back to the localized "unknown" keyword when their lookup throws, while the other lookups
 * have no fallback. Two struts split the list into three groups.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.server.BaseServer;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.license.LicenseHelper;

import de.schlichtherle.license.LicenseContent;

import java.net.InetAddress;

import nextapp.echo.app.Column;
import nextapp.echo.app.Font;
import nextapp.echo.app.Label;

import org.apache.commons.io.FileUtils;

public class ServerDetailsComponent extends AbstractDashboardComponent {

	public ServerDetailsComponent() {
		super(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS.getLocalized(), RicliImages.ICON_SERVER_HEADER.getImage());

		BaseServer baseServer = BaseServer.getInstance();

		String installName = ServiceLocator.getService(Install.class).getInstallName();

		Column contents = new Column();

		Label boldLabel = new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_WORKPLACE.getLocalized(installName));
		boldLabel.setFont(new Font(null, Font.BOLD, null));
		contents.add(boldLabel);

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_VENDOR.getLocalized(ServiceLocator.getService(Vendor.class).getVendorTitle())));

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_EDITION.getLocalized(getEdition())));

		WorkplaceServerVersion version = ServiceLocator.getService(WorkplaceServerVersion.class);
		// The version shown is the identifier-plus-number string built from the WAR version info.
		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_VERSION.getLocalized(getVersionIdentifier(version.getWarVersionInfo()))));

		contents.add(new UpdateInfo());

		contents.add(createStrut());

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_WORKSPACES.getLocalized(WorkspaceFactoryImpl.getInstance().countWorkspaces())));

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_USERS.getLocalized(ServiceLocator.getService(UserFactory.class).countUsers())));

		contents.add(createStrut());

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_IP.getLocalized(getIpAddress())));
		// The port comes from the current request, so it is the port this request arrived on.
		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_PORT.getLocalized(Integer.toString(RequestContext.getRequest().getServerPort()))));

		// totalMemory is the heap currently reserved by the JVM, not its maximum, and freeMemory
		// is the unused part of that reserve. Both are truncated to whole units for display.
		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_TOTAL.getLocalized(FileUtils.byteCountToDisplaySize(Runtime.getRuntime().totalMemory()))));
		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_FREE.getLocalized(FileUtils.byteCountToDisplaySize(Runtime.getRuntime().freeMemory()))));

		contents.add(new Label(KeywordConstants.STUDIO_DASHBOARD_SERVER_DETAILS_MEMORY_UP_SINCE.getLocalized(ServiceLocator.getService(DateFormatter.class).formatDateTime(baseServer.getDateStarted(), DateFormatter.Style.LONG))));

		setContentComponent(contents);
	}

	private String getEdition() {
		try {
			// Any failure here gives "unknown": a failed license verification, a null extra, or an
			// extra of another type.
			LicenseContent licenseContent = LicenseHelper.getLicenseManager().verify();
			ExtraLicenseProperties extra = (ExtraLicenseProperties) licenseContent.getExtra();
			return extra.getEdition();
		}
		catch (Exception e) {
			return KeywordConstants.UNKNOWN_UCASE.getLocalized();
		}
	}

	/**
	 * Format is identifier_major.minor.build, e.g. identifier "WP" with 5, 2 and 118 gives
	 * "WP_5.2.118".
	 */
	private String getVersionIdentifier(InstallationVersionInfo versionInfo) {
		StringBuilder builder = new StringBuilder();

		builder.append(versionInfo.getIdentifier());
		builder.append("_");
		builder.append(versionInfo.getMajor()).append(".").append(versionInfo.getMinor());

		builder.append(".").append(versionInfo.getBuild());

		return builder.toString();
	}

	private String getIpAddress() {
		try {
			// The server name the request was addressed to is resolved to an address. When
			// resolution fails, the localized "unknown" keyword is shown instead.
			return InetAddress.getByName(RequestContext.getRequest().getServerName()).getHostAddress();
		}
		catch (Exception e) {
			return KeywordConstants.UNKNOWN_UCASE.getLocalized();
		}
	}

}
