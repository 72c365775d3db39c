package com.norvatro.osgi.localization;

import java.util.Locale;

/**
 * Provides a way to get localized strings.
 */
public interface IMessagesProvider {
    /**
     * The locale is read once per call, and the returned messages keep that locale afterwards.
     */
    public IMessages getMessages();

    /**
     * @param basePackage the prefix to use for this set of messages
     * @return an IMessages object for the current locale that keys will be prefixed with
     */
    public IMessages getMessages(String basePackage);

    public IMessages getMessages(Locale locale);
}
