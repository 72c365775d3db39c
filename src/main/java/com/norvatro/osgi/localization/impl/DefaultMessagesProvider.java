/*
 * Creates IMessages for one bundle name and class loader, taking the locale from a
 * CurrentLocaleService, which is the JVM default unless another is given. The no-argument and
 * prefixed lookups both end in the locale lookup, and the prefixed one wraps its result so that
 * every key gains the given prefix.
 */
package com.norvatro.osgi.localization.impl;

import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class can be used to provide localized messages from a given bundle (
 * <code>DEFAULT_BUNDLE_NAME</code> by default) and a specified locale (which
 * is computed in different ways)
 * 
 * A typical use would be <code>new DefaultMessagesProvider(Messages.class.getClassLoader())</code>.
 */
@Deprecated
public class DefaultMessagesProvider implements IMessagesProvider {

    private static final String DEFAULT_BUNDLE_NAME = DefaultMessages.DEFAULT_BUNDLE_NAME;

    private final String bundleName;
    private final ClassLoader cl;

    private CurrentLocaleService defaultLocaleService;

    public DefaultMessagesProvider(String bundleName, ClassLoader cl) {
        this(bundleName, cl, JavaDefaultLocaleService.INSTANCE);
    }

    public DefaultMessagesProvider(ClassLoader cl) {
        this(DEFAULT_BUNDLE_NAME, cl);
    }

    public DefaultMessagesProvider(String bundleName, ClassLoader cl,
            CurrentLocaleService defaultLocaleService) {
        // Rejected here because getMessages() calls this service on every lookup.
        if(defaultLocaleService == null) throw new IllegalArgumentException("defaultLocaleService may not be null");
        this.bundleName = bundleName;
        this.cl = cl;
        this.defaultLocaleService = defaultLocaleService;
    }

    @Override
    public IMessages getMessages() {
        // The locale is asked for on each call, so a later change to it applies to new lookups.
        return getMessages(defaultLocaleService.getCurrentLocale());
    }
    
    @Override
    public IMessages getMessages(String basePackage) {
        return new PrefixedMessages(getMessages(), basePackage);
    }

    @Override
    public IMessages getMessages(Locale locale) {
        // Throws MissingResourceException if no bundle with this name can be found through the
        // class loader.
        return new DefaultMessages(ResourceBundle.getBundle(bundleName, locale,
                cl));
    }

}
