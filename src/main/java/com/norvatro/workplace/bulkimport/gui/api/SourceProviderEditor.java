/*
 * Contract for a GUI editor of a source provider: it supplies two display names, builds a
 * component bound to a holder, and releases resources through dispose.
 */
package com.norvatro.workplace.bulkimport.gui.api;

import com.norvatro.workplace.bulkimport.core.api.SourceProviderHolder;

import nextapp.echo.app.Component;

public interface SourceProviderEditor {

	public String getShortName();

	public String getLongName();

	public Component getComponent(SourceProviderHolder holder);

	public void dispose();

}
