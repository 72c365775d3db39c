package com.norvatro.osgi.services;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.PrefixedMessages;

import java.util.Locale;

/**
 * Provides the default messages (see OsgiDefaultMessages) of the bundle that made the provider, in
 * the locale current at each call, whatever thread calls.
 */
public class OsgiDefaultMessagesProvider implements IMessagesProvider {
	private final OsgiServiceLocator locator = OsgiServiceLocator.getInstance();

	public IMessages getMessages() {
		return new OsgiDefaultMessages(OsgiDefaultMessages.DEFAULT_BUNDLE_NAME, locator);
	}

	public IMessages getMessages(String basePackage) {
		return new PrefixedMessages(getMessages(), basePackage);
	}

	public IMessages getMessages(Locale locale) {
		return new OsgiDefaultMessages(OsgiDefaultMessages.DEFAULT_BUNDLE_NAME, locale, locator);
	}
}
