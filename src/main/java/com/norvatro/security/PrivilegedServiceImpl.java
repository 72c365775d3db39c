/*
 * Implements PrivilegedService by adapting a Runnable or Callable into a java.security action and
 * passing it to Impersonator.doAsPrivileged. The overloads without a flag pass false for
 * modifyUserContext. The two wrappers only bridge the interfaces.
 */
package com.norvatro.security;

import com.norvatro.services.api.PrivilegedService;

import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.concurrent.Callable;

public class PrivilegedServiceImpl implements PrivilegedService {

	public void doPrivileged(Runnable r) {
		doPrivileged(r, false);
	}

	public void doPrivileged(Runnable r, boolean modifyUserContext) {
		Impersonator.doAsPrivileged(new PrivilegedActionWrapper(r), modifyUserContext);
	}

	public <T> T doPrivileged(Callable<T> c) throws Exception {
		return doPrivileged(c, false);
	}
	public <T> T doPrivileged(Callable<T> c, boolean modifyUserContext) throws Exception {
		return Impersonator.doAsPrivileged(new PrivilegedExceptionActionWrapper<T>(c), modifyUserContext);
	}

	private static final class PrivilegedActionWrapper implements PrivilegedAction<Void> {
		private final Runnable r;
		public PrivilegedActionWrapper(Runnable r) {
			this.r = r;
		}
		/**
		 * PrivilegedAction<Void> must return a value, so the wrapper returns null after running
		 * the task.
		 */
		public Void run() {
			r.run();
			return null;
		}
	}

	private static final class PrivilegedExceptionActionWrapper<T> implements PrivilegedExceptionAction<T> {
		private final Callable<T> c;
		public PrivilegedExceptionActionWrapper(Callable<T> c) {
			this.c = c;
		}
		public T run() throws Exception {
			// Any exception thrown by call() reaches the caller of doPrivileged(Callable)
			// unchanged.
			return c.call();
		}
	}

}
