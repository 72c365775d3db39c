/*
 * Browser entry that opens URLs in the Firefox.app application.
 */
package com.norvatro.assistant.mac.impl.browser;

public class FirefoxBrowser extends MacBrowser {

	public FirefoxBrowser() {
		super("FIREFOX","Mozilla Firefox", "Firefox.app");
	}

}
