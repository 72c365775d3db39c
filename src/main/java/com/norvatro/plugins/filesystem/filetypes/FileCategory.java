/*
 * Names the broad kinds that FileType sorts its constants into. Each constant carries a resource
 * key, and getDescription turns that key into localized text from the i18n bundle.
 */
package com.norvatro.plugins.filesystem.filetypes;

import java.util.Locale;
import java.util.ResourceBundle;

public enum FileCategory {
	AUDIO("FILECATEGORY_AUDIO"),
	COMPRESSED("FILECATEGORY_COMPRESSED"),
	EMAIL("FILECATEGORY_EMAIL"),
	IMAGE("FILECATEGORY_IMAGE"),
	TEXT("FILECATEGORY_TEXT"),
	MSOFFICE("FILECATEGORY_MSOFFICE"),
	OPENDOCUMENT("FILECATEGORY_OPENDOCUMENT"),
	OPENOFFICE_1("FILECATEGORY_OPENOFFICE_1"),
	OPENXML("FILECATEGORY_OPENXML"),
	OTHER("FILECATEGORY_OTHER"),
	STAROFFICE("FILECATEGORY_STAROFFICE"),
	VIDEO("FILECATEGORY_VIDEO");

	private String descriptionKey;

	FileCategory(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Looks the key up in the i18n bundle for the given locale; a missing bundle or key raises
	 * MissingResourceException.
	 */
	public String getDescription(Locale locale) {
		return ResourceBundle.getBundle("i18n", locale).getString(descriptionKey);
	}
}
