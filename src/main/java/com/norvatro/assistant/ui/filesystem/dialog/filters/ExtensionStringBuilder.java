package com.norvatro.assistant.ui.filesystem.dialog.filters;

import com.norvatro.util.StringListBuilder;

import java.util.Collection;

/**
 * Helper class to create a string representation of a list of extensions.
 */
public class ExtensionStringBuilder {

	/**
	 * Create a string representation of the extensions to display in dialogs
	 * @return the extensions as "*.ext" entries, cut off with "..." after the ninth one
	 */
	public static String getExtensionsString(Collection<String> supportedExtensions) {
		StringListBuilder extensionString = new StringListBuilder();
		int count = 0;
		// At most nine extensions are listed. The tenth becomes "..." and the rest are skipped, so
		// twelve extensions give nine entries plus "...".
		for (String extension : supportedExtensions) {
			++count;
			if (count == 10) {
				extensionString.append("...");
				break;
			} else {
				extensionString.append("*." + extension);
			}
		}
		return extensionString.toString();
	}
}
