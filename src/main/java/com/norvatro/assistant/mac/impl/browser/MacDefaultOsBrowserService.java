/*
 * Supplies the default browser from one DefaultBrowser instance created with the service, so every
 * call returns the same object.
 */
package com.norvatro.assistant.mac.impl.browser;

import com.norvatro.assistant.config.browser.Browser;
import com.norvatro.assistant.config.browser.DefaultOsBrowserService;

public class MacDefaultOsBrowserService implements DefaultOsBrowserService {
	private DefaultBrowser defaultBrowser=new DefaultBrowser();

	@Override
	public Browser getDefaultBrowser() {
		return defaultBrowser;
	}
	
}
