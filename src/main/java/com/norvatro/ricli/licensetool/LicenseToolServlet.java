/*
 * Gives each new user session its own LicenseToolApp instance for the Echo web container to run.
 */
package com.norvatro.ricli.licensetool;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.webcontainer.WebContainerServlet;

public class LicenseToolServlet extends WebContainerServlet {
    @Override
    public ApplicationInstance newApplicationInstance() {
        return new LicenseToolApp();
    }
}
