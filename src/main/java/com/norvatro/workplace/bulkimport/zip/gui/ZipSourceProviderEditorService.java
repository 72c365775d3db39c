/*
 * Each createEditor call returns a new ZipSourceProviderEditor, so editors are never shared; the
 * bundle activator registers this service.
 */
package com.norvatro.workplace.bulkimport.zip.gui;

import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditor;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditorService;

/**
 * Creates {@link ZipSourceProviderEditor}s.
 */
public class ZipSourceProviderEditorService implements SourceProviderEditorService {

	public SourceProviderEditor createEditor() {
		return new ZipSourceProviderEditor();
	}

}
