package com.norvatro.services.api;

import java.util.concurrent.Callable;

/**
 * Runs code as the System user, with its rights, whatever the rights of the current user.
 */
public interface PrivilegedService {

	/**
	 * Runs the task privileged without changing the user context.
	 */
	void doPrivileged(Runnable r);

	/**
	 * Runs the task privileged.
	 *
	 * @param modifyUserContext if true, the user context becomes System as well, not only the
	 *            security context
	 */
	void doPrivileged(Runnable r, boolean modifyUserContext);

	/**
	 * Runs the task privileged without changing the user context.
	 *
	 * @return the task's result
	 * @throws Exception whatever the task throws
	 */
	<T> T doPrivileged(Callable<T> c) throws Exception;

	/**
	 * Runs the task privileged.
	 *
	 * @param modifyUserContext if true, the user context becomes System as well, not only the
	 *            security context
	 * @return the task's result
	 * @throws Exception whatever the task throws
	 */
	<T> T doPrivileged(Callable<T> c, boolean modifyUserContext) throws Exception;
}
