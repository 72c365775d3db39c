package com.norvatro.ricli.util.license;

public class LicenseEditionTranslator {

	/**
	 * Returns the display string for the given license edition, currently the edition itself.
	 */
	public static String getLocalizedStringForEdition(String edition) {
		// Returns the argument unchanged, so null stays null.
		return edition;
	}
}
