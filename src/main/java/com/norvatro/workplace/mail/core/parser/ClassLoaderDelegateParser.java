/*
 * Decorates another MailParser so that parse and getAttachmentStream both run with a fixed loader
 * as the thread context class loader. Each call sets the loader, delegates, and then resets it in
 * a finally block, so the caller's loader is restored even when the delegate throws. The saved
 * loader is kept in an instance field between those steps.
 */
package com.norvatro.workplace.mail.core.parser;

import com.norvatro.workplace.mail.api.parser.InputStreamProvider;
import com.norvatro.workplace.mail.api.parser.MailParseException;
import com.norvatro.workplace.mail.api.parser.MailParser;

import java.io.InputStream;

/**
 * This class wraps a delegate MailParser and executes all method calls with the thread context class
 * loader set to the class loader given at construction, restoring the previous one afterwards.
 */
public class ClassLoaderDelegateParser implements MailParser {

    private final MailParser delegate;
    private final ClassLoader classLoader;
    /**
     * Set by setClassLoader and cleared by resetClassLoader, so it is null outside a delegated
     * call.
     */
    private ClassLoader prevClassLoader;

    public ClassLoaderDelegateParser(MailParser delegate, ClassLoader classLoader) {
        this.delegate = delegate;
        this.classLoader = classLoader;
    }

    @Override
    public ParsedValues parse(String fileName, InputStreamProvider inputProvider) throws MailParseException {
        setClassLoader();

        try {
            return delegate.parse(fileName, inputProvider);
        } finally {
            resetClassLoader();
        }
    }

    @Override
    public InputStream getAttachmentStream(String fileName, InputStreamProvider inputProvider, String identifier) throws MailParseException {
        setClassLoader();

        try {
            // Only the opening of the stream runs under the given loader; reads on the returned
            // stream happen later, after the reset.
            return delegate.getAttachmentStream(fileName, inputProvider, identifier);
        } finally {
            resetClassLoader();
        }
    }

    private void setClassLoader() {
        prevClassLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);
    }

    private void resetClassLoader() {
        Thread.currentThread().setContextClassLoader(prevClassLoader);
        prevClassLoader = null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + delegate.toString() + "]";
    }

}
