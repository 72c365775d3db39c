/*
 * Holds a proxy user name, a password kept as a char array, and a flag on whether the settings
 * should be saved.
 */
package com.norvatro.assistant.config.client.proxy;

/**
 * Class holding ProxyCredentials.
 */
public class ProxyCredentials {

    private String username;
    private char[] password;
    private boolean saveSettings;

    public ProxyCredentials(String username, char[] password, boolean saveSettings) {
        this.username = username;
        this.password = password;
        this.saveSettings = saveSettings;
    }

    public String getPassword() {
        // Each call builds a new String from the array.
        return new String(password);
    }

    public boolean isSaveSettings() {
        return saveSettings;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // The password never appears here; the user name is followed by a fixed mask.
        return username + ":********";
    }
}
