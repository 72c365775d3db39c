package com.norvatro.osgi.localization;

import java.util.Locale;

/**
 * Allows users to specify a different locale. This is useful for users that have a setting for the locale they wish to use.
 * @see IMessagesProvider
 * For the system locale, you can just use JavaDefaultLocaleService
 */
public interface CurrentLocaleService {
    /**
     * DefaultMessagesProvider asks again on each getMessages() call, so changes apply to later
     * lookups.
     */
    public Locale getCurrentLocale();
}
