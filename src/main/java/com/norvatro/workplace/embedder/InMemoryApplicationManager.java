/*
 * Supplies an application manager whose load hooks return null and whose store hooks do nothing,
 * so nothing is kept beyond the fields of the base class.
 */
package com.norvatro.workplace.embedder;

import java.util.List;

/**
 * Manages a list of embedded applications without persisting it.
 *
 */
public class InMemoryApplicationManager extends AbstractEmbeddedApplicationManager {
	@Override
	protected List<EmbeddedApplication> loadApplications() {
		return null;
	}

	@Override
	protected String loadTitle() {
		return null;
	}

	@Override
	protected void storeApplicationAddition(EmbeddedApplication addedApplication) {
		

	}

	@Override
	protected void storeApplicationRemoval(EmbeddedApplication removedApplication) {

	}

	@Override
	protected void storeTitle(String newTitle) {

	}

}
