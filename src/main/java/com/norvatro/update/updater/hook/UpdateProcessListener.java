package com.norvatro.update.updater.hook;

import com.norvatro.update.updater.UpdateException;

/**
 * Callbacks for an updater run; only the start and before-end hooks may throw UpdateException.
 */
public interface UpdateProcessListener {

	/**
	 * Occurs when the program starts to run.
	 */
	public void updaterStart() throws UpdateException;

	/**
	 * Occurs when the run has ended.
	 */
	public void updaterEnd();

	/**
	 * Occurs just before a successful run has ended.
	 */
	public void updaterBeforeEnd() throws UpdateException;

	/**
	 * Occurs when a run has failed.
	 */
	public void updaterFailed(Throwable e);

}
