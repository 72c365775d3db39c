/*
 * Factory interface whose createEditor method supplies a SourceProviderEditor.
 */
package com.norvatro.workplace.bulkimport.gui.api;

public interface SourceProviderEditorService {

	public SourceProviderEditor createEditor();
}
