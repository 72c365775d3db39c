/*
 * Browser with no application, so open uses the system default handler.
 */
package com.norvatro.assistant.mac.impl.browser;

public class DefaultBrowser extends MacBrowser {
	public DefaultBrowser() {
		super("default","Default Browser",null);
	}
}
