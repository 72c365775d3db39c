/*
 * Builds the support URL from the error report site by appending the licensed edition, in lower
 * case, as the last path segment. If license verification or reading the edition throws, the bare
 * site is returned instead.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.ErrorReport;
import com.norvatro.services.license.LicenseHelper;

import de.schlichtherle.license.LicenseContent;

public class UrlHelper {

    public static String getSupportUrl() {
        String baseUrl = ServiceLocator.getService(ErrorReport.class).getErrorReportSite();
        try {
            final LicenseContent licenseContent = LicenseHelper.getLicenseManager().verify();
            final ExtraLicenseProperties extra = (ExtraLicenseProperties) licenseContent.getExtra();
            // Adds a separating slash only when one is missing, so a site without a trailing slash
            // and edition Standard gives site/standard.
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            return baseUrl + extra.getEdition().toLowerCase();
        }
        catch (Exception ex) {
            return baseUrl;
        }
    }

}
