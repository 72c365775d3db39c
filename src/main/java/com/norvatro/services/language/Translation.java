package com.norvatro.services.language;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Holds a keyword's translations per locale.
 */
public class Translation {

	private ConcurrentMap<Locale, String> translations = new ConcurrentHashMap<Locale, String>(2, 0.75f, 1);

	public Translation() {
	}

	public boolean contains(Locale locale) {
		return translations.containsKey(locale);
	}

	public String get(Locale locale) {
		return translations.get(locale);
	}

	/**
	 * Adds a translation.
	 * @param locale the locale of the translation
	 * @param translation the actual translation
	 * @return the added translation
	 * @throws NullPointerException if locale or translation is null
	 */
	public String set(Locale locale, String translation) {
		// Null locale or text is rejected before any normalization or storing.
		if (locale == null || translation == null) {
			throw new NullPointerException();
		}

		// Stored normalized, so "a\r\nb" is kept and returned as "a\nb".
		translation = normalizeLineSeparator(translation);

		translations.put(locale, translation);
		return translation;
	}

	/**
	 * Adds a translation if there currently is no translation for this locale.
	 * @param locale the locale of the translation
	 * @param translation the actual translation
	 * @return the normalized translation that was passed in
	 * @throws NullPointerException if locale or translation is null
	 */
	public String setIfAbsent(Locale locale, String translation) {
		if (locale == null || translation == null) {
			throw new NullPointerException();
		}

		translation = normalizeLineSeparator(translation);

		// If a value is already present it stays, yet the passed text is still returned.
		translations.putIfAbsent(locale, translation);
		return translation;
	}

	/**
	 * Replaces "\r\n" line separators by '\n'.
	 */
	private static String normalizeLineSeparator(String text) {
		return text.replace("\r\n", "\n");
	}

}
