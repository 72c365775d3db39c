/*
 * Browser entry that opens URLs in the Safari.app application.
 */
package com.norvatro.assistant.mac.impl.browser;

public class SafariBrowser extends MacBrowser {

	public SafariBrowser() {
		super("SAFARI","Safari", "Safari.app");
	}

}
