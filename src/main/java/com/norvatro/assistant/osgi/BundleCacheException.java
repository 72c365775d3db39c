/*
 * Checked exception thrown by BundleCacheStore; BundleCache logs it per bundle during
 * synchronization, and getContents and getPath pass it on to their callers.
 */
package com.norvatro.assistant.osgi;

public class BundleCacheException extends Exception {

    public BundleCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public BundleCacheException(String message) {
        super(message);
    }

    public BundleCacheException(Throwable cause) {
        super(cause);
    }
}
