/*
 * Factory contract for obtaining file selector builders.
 */
package com.norvatro.assistant.ui.filesystem.api;

public interface FileSelectorBuilderFactory {
	FileSelectorBuilder newFileSelectorBuilder();
}
