/*
 * Reports the client configuration's locale once an Assistant instance exists, and English before
 * that, such as during startup error dialogs.
 */
package com.norvatro.assistant.app;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.config.Config;
import com.norvatro.osgi.localization.CurrentLocaleService;

import java.util.Locale;

public class CurrentLocaleServiceImpl implements CurrentLocaleService {

    public Locale getCurrentLocale() {
        if (Assistant.isInstanceAvailable()) {
            return Config.getClientConfig().getLocale();
        }
        return Locale.ENGLISH;
    }

}
