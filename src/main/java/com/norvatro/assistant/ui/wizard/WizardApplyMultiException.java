package com.norvatro.assistant.ui.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the failures of a panel's apply that does several independent things (creating each
 * shortcut, say), so all of them run and the wizard reports every failure together.
 */
public class WizardApplyMultiException extends Exception {

	private final List<Exception> exceptions = new ArrayList<Exception>();

	public void addException(Exception exception) {
		exceptions.add(exception);
	}

	/**
	 * @return the failures added so far, in the order they were added.
	 */
	public List<Exception> getExceptions() {
		return Collections.unmodifiableList(exceptions);
	}
}
