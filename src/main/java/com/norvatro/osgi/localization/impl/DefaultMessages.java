/*
 * Looks up localized strings in one ResourceBundle and runs MessageFormat on them only when
 * arguments are given. The constructors build that bundle from a name, locale and class loader,
 * with the name defaulting to messages.
 */
package com.norvatro.osgi.localization.impl;

import com.norvatro.osgi.localization.IMessages;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DefaultMessages implements IMessages {

    public static final String DEFAULT_BUNDLE_NAME = "messages"; //$NON-NLS-1$

    private final ResourceBundle bundle;

    public DefaultMessages(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public DefaultMessages(String bundleName, Locale locale, ClassLoader cl) {
        this(ResourceBundle.getBundle(bundleName, locale, cl));
    }

    public DefaultMessages(Locale locale, ClassLoader cl) {
        this(DEFAULT_BUNDLE_NAME, locale, cl);
    }

    @Override
    public String getString(String key, Object... args) {
        try {
            final String msg = bundle.getString(key);
            // An empty value is marked the same way as an absent key, so the key title yields
            // !title!.
            if (msg.length() == 0) {
                return missingKey(key);
            }

            // Without arguments the raw text is returned and its quotes and braces are left as
            // they are; with arguments, "Hello {0}" and "world" give "Hello world".
            if (args.length <= 0) {
                return msg;
            }
            return MessageFormat.format(msg, args);
        } catch (final MissingResourceException e) {
            return missingKey(key);
        }
    }

    private String missingKey(String key) {
        return '!' + key + '!';
    }

}
