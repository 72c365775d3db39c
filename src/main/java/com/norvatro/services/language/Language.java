package com.norvatro.services.language;

import com.norvatro.domain.IDisplayName;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.RequestContext;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * All the languages that we support.<br/>
 */
public class Language implements IDisplayName {

    public static final int DUTCH_ID = 1;
    public static final int ENGLISH_ID = 2;
    public static final int GERMAN_ID = 3;
    public static final int FRENCH_ID = 4;
    public static final int SPANISH_ID = 5;
    public static final int DANISH_ID = 6;
    public static final int SWEDISH_ID = 7;
    public static final int CZECH_ID = 8;
    public static final int AMERICAN_ID = 9;
    public static final int POLISH_ID = 10;
    public static final int NORWEGIAN_ID = 11;
    public static final int JAPANESE_ID = 12;
    public static final int ENGLISH_UK_ID = 13;
    public static final int RUSSIAN_ID = 14;

    /**
     * Ids must stay distinct because equals and hashCode compare only the id. Each constructor
     * loads a ResourceBundle while the class initializes.
     */
    public static final Language DUTCH = new Language(DUTCH_ID, new Locale("nl"));
    public static final Language ENGLISH = new Language(ENGLISH_ID, Locale.ENGLISH);
    public static final Language GERMAN = new Language(GERMAN_ID, Locale.GERMAN);
    public static final Language FRENCH = new Language(FRENCH_ID, Locale.FRENCH);
    public static final Language SPANISH = new Language(SPANISH_ID, new Locale("es"));
    public static final Language DANISH = new Language(DANISH_ID, new Locale("da"));
    public static final Language SWEDISH = new Language(SWEDISH_ID, new Locale("sv"));
    public static final Language CZECH = new Language(CZECH_ID, new Locale("cs"));
    public static final Language AMERICAN = new Language(AMERICAN_ID, Locale.US);
    public static final Language POLISH = new Language(POLISH_ID, new Locale("pl"));
    public static final Language NORWEGIAN = new Language(NORWEGIAN_ID, new Locale("no"));
    public static final Language JAPANESE = new Language(JAPANESE_ID, Locale.JAPANESE);
    public static final Language ENGLISH_UK = new Language(ENGLISH_UK_ID, Locale.UK);
    public static final Language RUSSIAN = new Language(RUSSIAN_ID, new Locale("ru"));


    /**
     * All the languages that the app supports.<br/>
     */
    private static final Language supportedLanguages[] = {
        DUTCH,
        ENGLISH,
        ENGLISH_UK,
        GERMAN,
        FRENCH,
        SPANISH,
        DANISH,
        SWEDISH,
        CZECH,
        AMERICAN,
        POLISH,
        NORWEGIAN,
        JAPANESE,
        RUSSIAN};
    /** All the languages that have an interface translated. */
    private static final Language interfaceLanguages[] = {
        DUTCH,
        ENGLISH,
        ENGLISH_UK,
        GERMAN,
        JAPANESE,
        POLISH,
        SPANISH,
        SWEDISH,
        FRENCH,
        RUSSIAN
    };

    /**
     * Returns the language associated with the given locale.
     * @return the language associated with the given locale or null if none is found.
     */
    public static Language get(Locale locale) {
        // Locale.equals compares language, country and variant. So en_GB finds only ENGLISH_UK,
        // and en_CA matches nothing and gives null.
        Language[] languages = getAllLanguages();
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].locale.equals(locale)) {
                return languages[i];
            }
        }
        return null;
    }

    /**
     * Returns a keyword translated to the user language of the current request.<br>
     * @param keywordConst handle to keyword
     * @see KeywordConstants
     */
    public static String getLocalizedKeyword(KeywordConstants keywordConst, Object... replacements) {
        return RequestContext.getLanguage().getKeyword(keywordConst, replacements);
    }

    /** Returns the localized keyword for the given KeywordConstants element and the user's language. */
    public static String getLocalizedKeyword(User user, KeywordConstants keywordConst, Object... replacements) {
        // The user's locale must exactly equal the locale of a supported language.
        Language language = Language.get(user.getLocale());
        return language.getKeyword(keywordConst, replacements);
    }

    /**
     * Returns the language with the given ID. Returns <code>null</code> when the given ID is unknown.
     */
    public static Language get(int id) {
        Language language;
        // Cases must match the *_ID constants. Any other id, including 0 or a negative value,
        // returns null.
        switch (id) {
            case DUTCH_ID:
                language = DUTCH;
                break;
            case ENGLISH_ID:
                language = ENGLISH;
                break;
            case GERMAN_ID:
                language = GERMAN;
                break;
            case FRENCH_ID:
                language = FRENCH;
                break;
            case SPANISH_ID:
                language = SPANISH;
                break;
            case DANISH_ID:
                language = DANISH;
                break;
            case SWEDISH_ID:
                language = SWEDISH;
                break;
            case CZECH_ID:
                language = CZECH;
                break;
            case AMERICAN_ID:
                language = AMERICAN;
                break;
            case POLISH_ID:
                language = POLISH;
                break;
            case NORWEGIAN_ID:
                language = NORWEGIAN;
                break;
            case JAPANESE_ID:
                language = JAPANESE;
                break;
            case ENGLISH_UK_ID:
                language = ENGLISH_UK;
                break;
            case RUSSIAN_ID:
                language = RUSSIAN;
                break;
            default:
                return null;
        }

        return language;
    }

    /**
     * Unique identification of language.
     */
    private int id;

    /**
     * Locale to correspond with this Language.<br>
     */
    private java.util.Locale locale;

    /**
     * ResourceBundle with all the keywords for this language.
     */
    private ResourceBundle bundle;

    /**
     * Creates a new language-instance with a unique ID.
     */
    private Language(final int id, final Locale locale) {
        this.id = id;
        this.locale = locale;

        // The base name comes from the package, for example
        // com/norvatro/services/language/keywords. If no bundle is found, MissingResourceException
        // is thrown during class initialization.
        bundle = ResourceBundle.getBundle(this.getClass().getPackage().getName().replace('.', '/') + "/keywords", locale);
    }

    /**
     * Returns the locale associated with this language.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Gets unique identification of language.<br>
     */
    public int getId() {
        return id;
    }

    /** Returns the display name for this language, using a capital letter. */
    public String getDisplayName() {
        // The name is rendered in the language itself: Locale("nl") gives "nederlands", which is
        // returned as "Nederlands".
        final String desc = locale.getDisplayName(locale);
        //Capitalise the first character.
        if (desc == null || desc.length() == 0) {
            return desc;
        }

        return Character.toUpperCase(desc.charAt(0)) + desc.substring(1);
    }

    public boolean equals(Object object) {
        // Equality uses the id alone, and the locale and bundle are not compared.
        if (object == null || object instanceof Language == false) {
            return false;
        }

        Language language = (Language) object;
        return language.getId() == getId();
    }

    public int hashCode() {
        // Matches equals by hashing only the id.
        return getId();
    }

    /**
     * Returns the keyword in this language. In case it does not exist an error will be thrown.
     * @param keywordConst the handle of the keyword
     * @return the fully translated keyword based on the replacements specified in the key
     *
     */
    public String getKeyword(KeywordConstants keywordConst, Object... replacements) {
        // Goes through the shared Keyword cache, which keeps the bundle text per locale after the
        // first read.
        return Keyword.getKeyword(keywordConst).get(this, replacements);
    }

    public String toString() {
        return getDisplayName();
    }
    
    private static Language defaultLanguage;
    
    public static Language getDefaultLanguage() {
    	// Computed once and never refreshed, so later changes to the Install default are not seen.
    	// Concurrent first callers may each query Install. ENGLISH is used when the service fails
    	// or names an unsupported locale.
    	if (defaultLanguage == null) {
    		try {
	    		Install install = ServiceLocator.getService(Install.class);
	    		Locale l = install.getDefaultLanguage();
	    		defaultLanguage = get(l);
	    		if (defaultLanguage == null) defaultLanguage = ENGLISH;
    		} catch (Exception e) {
    			defaultLanguage = ENGLISH;
    		}
    	}
    	return defaultLanguage;
    }

    /** Returns a list of all languages that supported at the moment. Should only be used when all languages are needed. */
    public static Language[] getAllLanguages() {
        // Returns the internal array itself, which get(Locale) searches, so callers must not write
        // to it.
        return supportedLanguages;
    }

    /** Returns a list of all languages that have the interface translated. */
    public static Language[] getUILanguages() {
        // Returns the internal array itself, which isUILanguage reads, so callers must not write
        // to it.
        return interfaceLanguages;
    }

    /** Returns true if the current language is a UI language. */
    public boolean isUILanguage() {
        // Membership is checked with equals, so it is decided by id.
        for (Language lang : interfaceLanguages) {
            if (this.equals(lang)) {
                return true;
            }
        }
        return false;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }
    
}
