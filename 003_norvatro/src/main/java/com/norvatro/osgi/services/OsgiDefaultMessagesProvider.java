package com.norvatro.osgi.services;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.PrefixedMessages;

import java.util.Locale;

/**
 * Provides the running bundle's default messages (see OsgiDefaultMessages), in the locale current
 * at each call.
 */
public class OsgiDefaultMessagesProvider implements IMessagesProvider {

	public IMessages getMessages() {
		return new OsgiDefaultMessages();
	}

	public IMessages getMessages(String basePackage) {
		return new PrefixedMessages(getMessages(), basePackage);
	}

	public IMessages getMessages(Locale locale) {
		return new OsgiDefaultMessages(OsgiDefaultMessages.DEFAULT_BUNDLE_NAME, locale);
	}
}
