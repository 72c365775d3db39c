/*
 * Gives access to every available preferences service through a single call.
 */
package com.norvatro.osgi.services.prefs.api;

import java.util.List;

/**
 * Provides access to SpiderPreferencesService
 * 
 *
 */
public interface SpiderPreferencesProvider {
	List<SpiderPreferencesService> getAllServices();
}
