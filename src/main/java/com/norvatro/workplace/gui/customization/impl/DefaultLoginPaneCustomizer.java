/*
 * Builds the login pane logo from logo-lp.png in the Locations data directory, returning a 270x60
 * pixel icon, an error label when loading fails, or null when the file is absent.
 */
package com.norvatro.workplace.gui.customization.impl;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.FileSystemResourceImageReference;
import com.norvatro.ricli.login.customization.LoginPaneCustomizer;
import com.norvatro.services.api.Locations;

import java.io.File;
import java.io.IOException;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.GridLayoutData;

/**
 * Default implementation of login pane customization
 *
 */
public class DefaultLoginPaneCustomizer implements LoginPaneCustomizer {

    private static final Logger logger = Logger.getLogger(DefaultLoginPaneCustomizer.class);

    @Override
    public Component getCustomLogo() {
        Locations locations = OsgiServiceLocator.getService(Locations.class);
        File customLogo = new File(locations.getDataLocation(), "logo-lp.png");
        // The file is checked on every call, so a logo placed or removed while running is picked
        // up on the next call.
        if (customLogo.exists()) {
            try {
                ImageIcon logoIcon = new ImageIcon(new FileSystemResourceImageReference(customLogo, new Extent(270, Extent.PX), new Extent(60, Extent.PX))); 
                GridLayoutData logoLayout = new GridLayoutData();
                logoLayout.setInsets(new Insets(0, 11));
                logoIcon.setLayoutData(logoLayout);
                return logoIcon;
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
                // The IOException is logged and shown as text in place of the logo rather than
                // propagated.
                return new Label("Error loading custom icon. " + e.getMessage() + " See log for more details.");
            }
        }
        // Null means no custom logo file exists.
        return null;
    }
}
