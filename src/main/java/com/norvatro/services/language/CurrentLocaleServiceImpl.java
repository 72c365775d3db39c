/*
 * Implements CurrentLocaleService by returning whatever locale RequestContext holds for the
 * request being served.
 */
package com.norvatro.services.language;

import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.services.context.RequestContext;

import java.util.Locale;

public class CurrentLocaleServiceImpl implements CurrentLocaleService {

	public Locale getCurrentLocale() {
		return RequestContext.getLocale();
	}

}
