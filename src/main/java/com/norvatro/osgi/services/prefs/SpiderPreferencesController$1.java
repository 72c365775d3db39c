/*
 * Declares an empty package-private class with no fields or methods, so nothing here runs.
 */
package com.norvatro.osgi.services.prefs;

class SpiderPreferencesController$1 {}
