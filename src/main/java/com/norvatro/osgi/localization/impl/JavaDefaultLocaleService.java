/*
 * Reports the JVM default locale, read afresh on each call, and offers INSTANCE as a shared
 * instance.
 */
package com.norvatro.osgi.localization.impl;

import com.norvatro.osgi.localization.CurrentLocaleService;

import java.util.Locale;

public class JavaDefaultLocaleService implements CurrentLocaleService {
    public static final JavaDefaultLocaleService INSTANCE = new JavaDefaultLocaleService();

    public Locale getCurrentLocale() {
        return Locale.getDefault();
    }
}
