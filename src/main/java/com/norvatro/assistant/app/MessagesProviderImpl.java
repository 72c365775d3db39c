/*
 * Exposes ApplicationContext's static message lookups through the IMessagesProvider interface, so
 * code that finds this provider in ServiceLocator gets the same messages; each method passes its
 * argument on unchanged.
 */
package com.norvatro.assistant.app;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;

import java.util.Locale;

public class MessagesProviderImpl implements IMessagesProvider {

    public IMessages getMessages() {
        return ApplicationContext.getMessages();
    }

    public IMessages getMessages(String basePackage) {
        return ApplicationContext.getMessages(basePackage);
    }

    public IMessages getMessages(Locale locale) {
        return ApplicationContext.getMessages(locale);
    }

}
