/*
 * Supplies the zip source provider editor: getComponent builds a new upload component bound to the
 * given holder, while both display names come from the localized "editor.shortname" message.
 */
package com.norvatro.workplace.bulkimport.zip.gui;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderHolder;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditor;

import nextapp.echo.app.Component;

public class ZipSourceProviderEditor implements SourceProviderEditor {

	private IMessages messages;

	public ZipSourceProviderEditor() {
		super();
		
		// Messages are fetched once. IMessagesProvider must already be loaded in the locator,
		// which the Activator does before registering the service.
		this.messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
	}

	/**
	 * Holds nothing to release, because components built by getComponent are not tracked here.
	 */
	public void dispose() {
	}

	public String getShortName() {
		return messages.getString("editor.shortname", new Object[0]);
	}
	
	public Component getComponent(SourceProviderHolder holder) {
		// Each call returns a separate component, so two calls share no upload state.
		return new ZipSourceProviderEditorComponent(holder);
	}

	public String getLongName() {
		return messages.getString("editor.shortname", new Object[0]);
	}
}
