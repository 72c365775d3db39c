/*
 * Decides whether the server may run under its license and whether a newer packaged build may be
 * installed. isLicenseValid and checkLicenseForUpdate both run doCheck, which asks the license
 * manager for validity, reads the extra license properties, checks the database identifier and the
 * update expiry, and only then sets licenseValid. Database and plugin checks verify the license
 * again on each call. Each failure is logged as fatal and leaves the flag false, so the next call
 * repeats the whole check.
 */
package com.norvatro.server;

import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.license.OsgiLicenseControl;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.license.LicenseHelper;
import com.norvatro.version.VersionInfo;

import java.util.Date;

import org.apache.log4j.Logger;

public class LicenseChecker implements OsgiLicenseControl {

	private final static Logger logger = Logger.getLogger(LicenseChecker.class);
	/**
	 * Starts false and can only become TRUE; once it is TRUE, doCheck does nothing, so the license
	 * is not checked again during this object's life.
	 */
	private Boolean licenseValid = Boolean.FALSE;
	/**
	 * Set by doCheck before the database test, so it can hold a value even when the license ends
	 * up rejected.
	 */
	private Date updateExpireDate;

	public LicenseChecker() {
		// do nothing
	}

	public boolean isLicenseValid() {
		doCheck();
		return licenseValid;
	}

	private void doCheck() {
		if (licenseValid == Boolean.FALSE) {
			// check if license is invalid
			if (!LicenseHelper.getLicenseManager().isValid()) {
				Exception e = new Exception ("Your license is not valid, no more details.");
				e.printStackTrace();
				logger.fatal(e.getMessage(), e);
				return;
			}

			ExtraLicenseProperties extra;
			try {
				// A failure in verify, in the cast or in isDatabaseAllowed goes to the catch below
				// and leaves the license invalid.
				extra = (ExtraLicenseProperties) LicenseHelper.getLicenseManager().verify().getExtra();
				updateExpireDate = extra.getUpdateExpireDate();
				// check for correct db
				if (!isDatabaseAllowed()) {
					String dbserver = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
					Exception e = new Exception ("Your license does not allow the used database server '"+dbserver+"'.");
					e.printStackTrace();
					logger.fatal(e.getMessage(), e);
					return;
				}
				if (updateExpireDate == null) {
					Exception e = new Exception ("Your license is not valid, update exire date is null.");
					e.printStackTrace();
					logger.fatal(e.getMessage(), e);
					return;
				}
				if (!doCheckLicenseForUpdate()) {
					Exception e = new Exception ("Your license is expired, updates are not allowed after: "+updateExpireDate);
					e.printStackTrace();
					logger.fatal(e.getMessage(), e);
					return;
				}
			}
			catch (Exception e) {
				logger.error("Error while verifying license", e);
				e.printStackTrace();
				return;
			}

			licenseValid = Boolean.TRUE;
		}
	}

	public boolean checkLicenseForUpdate() {
		doCheck();
		if (updateExpireDate == null) return false;
		return doCheckLicenseForUpdate();
	}

	public boolean isDatabaseAllowed() throws Exception {
		ExtraLicenseProperties extra = (ExtraLicenseProperties) LicenseHelper.getLicenseManager().verify().getExtra();
		String dbserver = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
		return extra.getDatabases().contains(dbserver);
	}

	private boolean doCheckLicenseForUpdate() {
		WorkplaceServerVersion workplaceVersion = (WorkplaceServerVersion) ServiceLocator
				.getService(WorkplaceServerVersion.class);
		VersionInfo installedVersion = workplaceVersion
				.getInstalledVersionInfo();
		VersionInfo warVersion = workplaceVersion.getWarVersionInfo();

		// An update is pending when the installed version is older than the packaged one, for
		// example 2.0 against 2.1; only then is the build date, read as epoch milliseconds,
		// compared with the expiry.
		boolean needsUpdate = installedVersion.compareTo(warVersion) < 0;
		if (needsUpdate) {
			Date creationDate = new Date(Long.parseLong(new String(new BuildDate().getIt())));
			if (creationDate.after(updateExpireDate) && needsUpdate) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isPluginAllowed(String pluginIdentifier) {
		// Works apart from doCheck; any failure during verification returns false.
		try {
			ExtraLicenseProperties extra = (ExtraLicenseProperties) LicenseHelper.getLicenseManager().verify().getExtra();
			return extra.getPlugins().contains(pluginIdentifier);
		} catch (Exception e) {
			e.printStackTrace();
			logger.fatal(e.getMessage(), e);
			return false;
		}
	}
}
