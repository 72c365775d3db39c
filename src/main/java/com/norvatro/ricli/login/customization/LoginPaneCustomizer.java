package com.norvatro.ricli.login.customization;

import nextapp.echo.app.Component;

/**
 * Login Pane Customizer.
 */
public interface LoginPaneCustomizer {
    /**
     * Gets the custom logo for the login pane.
     */
    public Component getCustomLogo();
}
