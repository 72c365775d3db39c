package com.norvatro.osgi.localization;

/**
 * A collection of localized messages. This is restricted to one locale
 */
public interface IMessages {
    /**
     * In DefaultMessages, a missing or empty key returns !key! instead of throwing.
     */
    public String getString(String key, Object... args);
}
