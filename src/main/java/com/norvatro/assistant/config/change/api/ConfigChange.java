/*
 * Kinds of configuration change that listeners can be notified about.
 */
package com.norvatro.assistant.config.change.api;

public enum ConfigChange {
  DRIVE_LETTER_USE, DRIVE_LETTER, LOCALE, BROWSER, APPLICATIONS;
}
