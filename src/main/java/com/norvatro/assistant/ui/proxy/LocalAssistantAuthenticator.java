/*
 * Supplies proxy credentials for java.net authentication by showing the credentials dialog, and
 * returns null when the dialog yields no credentials.
 */
package com.norvatro.assistant.ui.proxy;

import com.norvatro.assistant.config.client.proxy.ProxyCredentials;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Simple proxy authenticator using a simple dialog
 */
public class LocalAssistantAuthenticator extends Authenticator {

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        ProxyCredentials creds = LocalAssistantAuthenticatorDialog.showProxyConfigurator();
        // dialog was cancelled
        if (creds == null) {
            return null;
        }
        // The password string is turned into a char array because PasswordAuthentication only
        // takes the password in that form.
        return new PasswordAuthentication(creds.getUsername(), creds.getPassword().toCharArray());
    }

}
