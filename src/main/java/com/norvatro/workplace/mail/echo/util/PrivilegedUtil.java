/*
 * Runs a callable through PrivilegedService so that callers need no throws clause. Runtime
 * exceptions pass through unchanged, and checked exceptions are wrapped in a RuntimeException that
 * keeps the original as its cause.
 */
package com.norvatro.workplace.mail.echo.util;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.services.api.PrivilegedService;

import java.util.concurrent.Callable;

public class PrivilegedUtil {

    public static <T> T doPrivileged(Callable<T> callable) {
        try {
            return OsgiServiceLocator.getService(PrivilegedService.class).doPrivileged(callable);
        } catch (RuntimeException e) {
            // rethrow
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Unexpected exception occurred during privileged execution", e);
        }
    }

}
