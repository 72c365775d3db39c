package com.norvatro.assistant.app;

import com.norvatro.assistant.comm.ws.User;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.impl.DefaultMessages;
import com.norvatro.osgi.localization.impl.PrefixedMessages;
import com.norvatro.services.ServiceLocator;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The assistant's application context: its message bundle, the localized formats, and the user
 * the server returned when this client registered.
 * <p>
 * Messages and formats follow the locale of the CurrentLocaleService in the ServiceLocator, read
 * on every call, so a locale switch affects every text fetched afterwards. Before that service
 * is loaded, English is used.
 */
public class ApplicationContext {

	/**
	 * Base name of the assistant's message bundle; keys are grouped by prefixes such as
	 * "general.", "filedialog." or "wizard.".
	 */
	public static final String BUNDLE_NAME = "com.norvatro.assistant.app.messages";

	private volatile User user;

	/**
	 * @return the user this client is registered for, or null before the first registration.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	private static Locale getCurrentLocale() {
		CurrentLocaleService localeService = ServiceLocator.getService(CurrentLocaleService.class);
		return localeService == null ? Locale.ENGLISH : localeService.getCurrentLocale();
	}

	public static ResourceBundle getResourceBundle() {
		return getResourceBundle(getCurrentLocale());
	}

	public static ResourceBundle getResourceBundle(Locale locale) {
		return ResourceBundle.getBundle(BUNDLE_NAME, locale, ApplicationContext.class.getClassLoader());
	}

	public static IMessages getMessages() {
		return getMessages(getCurrentLocale());
	}

	public static IMessages getMessages(Locale locale) {
		return new DefaultMessages(getResourceBundle(locale));
	}

	/**
	 * @param prefix a key group without its trailing dot: with "filedialog.move", key "action.file"
	 *        reads "filedialog.move.action.file".
	 */
	public static IMessages getMessages(String prefix) {
		return getMessages(getCurrentLocale(), prefix);
	}

	public static IMessages getMessages(Locale locale, String prefix) {
		return new PrefixedMessages(getMessages(locale), prefix + ".");
	}

	/**
	 * Formats a point in time for display: medium date and short time in the current locale.
	 */
	public static String formateDateTime(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getCurrentLocale()).format(date);
	}
}
