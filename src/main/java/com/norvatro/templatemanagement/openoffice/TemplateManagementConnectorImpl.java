/*
 * Forwards connector calls to the UNO template management singleton, looked up through the stored
 * component context, and wraps each harvested container so UNO code can read it.
 */
package com.norvatro.templatemanagement.openoffice;

import com.norvatro.assistant.filesystem.FileSystemService;
import com.norvatro.templatemanagement.bundle.TemplateManagementConnector;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.sun.star.uno.XComponentContext;

public class TemplateManagementConnectorImpl implements TemplateManagementConnector {
	
	public final XComponentContext context;

	public TemplateManagementConnectorImpl(XComponentContext context) {
		this.context = context;
	}

	@Override
	public void updateContainer(TemplateContainer container, FileSystemService fsService) {
		// The singleton is looked up again on each call; the wrapper resolves files only when
		// getFiles runs.
		theTemplateManagement.get(context).updateContainer(new XTemplateContainerImpl(container, fsService));
	}

	@Override
	public void setMenuConfig(int config) {
		theTemplateManagement.get(context).setMenuConfiguration(config);
	}
	
}
