/*
 * Gives QuickAddSectionCallback no-op defaults that accept all text, so subclasses override only
 * the events they need.
 */
package com.norvatro.ricli.components.menu.toolbar.quickadd;

/**
 * Implementation helper for {@link QuickAddSectionCallback}.
 *
 */
public abstract class QuickAddSectionCallbackAdapter implements QuickAddSectionCallback {

	@Override
	public void sectionFinished(String sectionContents) {
	}

	@Override
	public void sectionCancelled() {
	}

	@Override
	public boolean isSectionValid(String sectionContents) {
		return true;
	}

	@Override
	public String getSectionValidationMessage() {
		// Only read when isSectionValid returns false, which the default here never does.
		return null;
	}
}
