package com.norvatro.services.api;

import java.util.List;
import java.util.Locale;

/**
 * The installation's identity and languages, read from the server configuration.
 */
public interface Install {

	/**
	 * @return the name of this installation, shown to users in mails, the login page and the
	 *         assistant download
	 */
	String getInstallName();

	/**
	 * @return the language used where a user or object has none of its own
	 */
	Locale getDefaultLanguage();

	/**
	 * @return the locales of all languages the server offers
	 */
	List<Locale> getAllLocales();

	/**
	 * @return an id that identifies this server; it is created once and then kept
	 */
	String getServerGUID();
}
