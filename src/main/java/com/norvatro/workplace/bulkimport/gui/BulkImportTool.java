/*
 * Registers bulk import as a tool by supplying its localized name, its icon and a starter that
 * opens BulkImportProgram. Every unit may view it.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;

import nextapp.echo.app.ImageReference;

/**
 * Tool to import entries
 */
public class BulkImportTool implements Tool {
	private ImageReference icon;
	
	/**
	 * The icon is built once and reused, while getName looks up the messages service on each call.
	 */
	public BulkImportTool() {
		ResourceLoader resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
		icon = new CustomResourceImageReference(resourceLoader, "/images/IconSmall_BulkImport.png");
	}

	@Override
	public String getName() {
		IMessagesProvider messagesProvider = OsgiServiceLocator.getService(IMessagesProvider.class);
		
		return messagesProvider.getMessages().getString("tool.title");
	}

	@Override
	public ImageReference getIcon() {
		return icon;
	}

	/**
	 * Returns true for every unit, whatever the argument.
	 */
	@Override
	public boolean mayView(Unit unit) {
		return true;
	}

	@Override
	public ProgramStarter createProgramStarter(Unit unit) {
		return new BulkImportProgramStarter();
	}
}
