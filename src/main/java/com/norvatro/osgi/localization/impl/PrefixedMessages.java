/*
 * Wraps another IMessages and puts a fixed prefix before each key, so prefix ui. and key title
 * look up ui.title.
 */
package com.norvatro.osgi.localization.impl;

import com.norvatro.osgi.localization.IMessages;

public class PrefixedMessages implements IMessages {
    private final IMessages delegate;
    private final String prefix;

    public PrefixedMessages(IMessages delegate, String prefix) {
        this.delegate = delegate;
        this.prefix = prefix;
    }

    @Override
    public String getString(String key, Object... args) {
        return delegate.getString(prefix + key, args);
    }
}
