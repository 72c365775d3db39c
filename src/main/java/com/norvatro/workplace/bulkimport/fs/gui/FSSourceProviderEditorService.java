/*
 * Registered by the bundle activator as the editor service; each createEditor call builds a new,
 * separate filesystem source editor.
 */
package com.norvatro.workplace.bulkimport.fs.gui;

import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditor;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditorService;

public class FSSourceProviderEditorService implements SourceProviderEditorService
{

    @Override
    public SourceProviderEditor createEditor()
    {
        return new FSSourceProviderEditor();
    }

}
