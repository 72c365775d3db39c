/*
 * Gives every listener callback an empty body, so a subclass overrides only the events it needs.
 */
package com.norvatro.update.updater.hook;

import com.norvatro.update.updater.UpdateException;

public class UpdaterProcessAdapter implements UpdateProcessListener {

	/**
	 * Does nothing and never throws the declared UpdateException.
	 */
	@Override
	public void updaterStart() throws UpdateException {
	}

	@Override
	public void updaterEnd() {
	}

	@Override
	public void updaterBeforeEnd() throws UpdateException {
	}

	@Override
	public void updaterFailed(Throwable e) {
	}

}
