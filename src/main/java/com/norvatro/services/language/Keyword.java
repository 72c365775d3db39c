package com.norvatro.services.language;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Represents a keyword in the language system.<br/>
 * A keyword can return translations in several languages.
 */
public class Keyword {

	/**
	 * One shared Keyword per constant, sized to the number of public fields of KeywordConstants.
	 */
	private static ConcurrentMap<KeywordConstants, Keyword> keywordCache = new ConcurrentHashMap<KeywordConstants, Keyword>(KeywordConstants.class.getFields().length, 0.75f, 1);

	/**
	 * Cached translations per locale.
	 */
	private Translation translations;

	private KeywordConstants keywordConst;

	public Keyword(Translation translations) {
		this.translations = translations;
	}

	private Keyword(KeywordConstants keywordConst) {
		this.keywordConst = keywordConst;
		this.translations = new Translation();
	}

	/**
	 * Returns the translation for this language.
	 * @param language the language for which you want the translation.
	 * @return the translation for the specified language.
	 *
	 * @deprecated use {@link #get(Locale, Object...)} instead.
	 */
	@Deprecated
	public String get(Language language, Object... replacements) {
		// A locale without a Language of its own gets the default language's text.
		if (language == null) {
			language = Language.getDefaultLanguage();
		}
		Locale locale = null;
		if (language != null) {
			locale = language.getLocale();
		}
		String translation;
		// On a miss the bundle text is stored with setIfAbsent, so concurrent first lookups keep
		// one value and return equal normalized text.
		if (!translations.contains(locale)) {
			translation = language.getBundle().getString(keywordConst.getName());
			if (translation == null) throw new IllegalStateException("No translation found for keyword: " + keywordConst.getName() + ", language: " + language);
			translation = translations.setIfAbsent(locale, translation);
		} else {
			translation = translations.get(locale);
		}

		// Without replacements the text skips MessageFormat, so apostrophes and braces stay
		// exactly as written.
		if (replacements.length == 0) {
			return translation;
		}

		MessageFormat format = locale == null ? new MessageFormat(translation) : new MessageFormat(translation, locale);
		return format.format(replacements);
	}
	
	public String get(Locale locale, Object... replacements) {
		return get(Language.get(locale), replacements);
	}

	public static Keyword getKeyword(KeywordConstants keywordConst) {
		// putIfAbsent keeps the first instance when threads race, and the final get returns that
		// one.
		if (!keywordCache.containsKey(keywordConst)) {
			keywordCache.putIfAbsent(keywordConst, new Keyword(keywordConst));
		}

		return keywordCache.get(keywordConst);
	}

}
