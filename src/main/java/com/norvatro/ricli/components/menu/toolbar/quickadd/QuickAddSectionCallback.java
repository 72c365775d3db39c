package com.norvatro.ricli.components.menu.toolbar.quickadd;

/**
 * The contract for a client of the QuickAdd button to provide properties as required by this component.
 *
 */
public interface QuickAddSectionCallback {

	/**
	 * Is the passed in <code>String</code> valid?
	 *
	 * @param sectionContents <code>String</code> contents of Section.
	 * @return true if section is valid and can be proceeded, false otherwise.
	 */
	boolean isSectionValid(String sectionContents);

	/**
	 * Error message to be displayed when a section contents are not valid.
	 *
	 * @return <code>String</code> message to be displayed when section contents are invalid.
	 */
	String getSectionValidationMessage();

	/**
	 * Gives the client the callback to know when the text has been submitted via the section.
	 *
	 * @param sectionContents the submitted text from the user.
	 */
	void sectionFinished(String sectionContents);

	/**
	 * Gives the client the callback to know the user cancelled out of the section.
	 */
	void sectionCancelled();
}
