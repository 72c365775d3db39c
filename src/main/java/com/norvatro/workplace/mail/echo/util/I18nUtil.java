/*
 * Creates message sources: a new OSGi default instance on every call, or that instance wrapped in
 * PrefixedMessages with a given prefix.
 */
package com.norvatro.workplace.mail.echo.util;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.impl.PrefixedMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;

public class I18nUtil {

    public static IMessages getMessages() {
        return new OsgiDefaultMessages();
    }

    public static IMessages getMessages(String prefix) {
        return new PrefixedMessages(getMessages(), prefix);
    }

}
