/*
 * Factory contract for obtaining directory selector builders.
 */
package com.norvatro.assistant.ui.filesystem.api;

public interface DirectorySelectorBuilderFactory {
	DirectorySelectorBuilder newDirectorySelectorBuilder();
}
