package com.norvatro.ricli.program.workspace.view.path;

import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.menu.DefaultMenuModel;

/**
 * Menu model built from an id, text and icon, all handed unchanged to the superclass.
 */
public class WorkspaceMenuModel extends DefaultMenuModel{

	private boolean editmode;
	
	/**
	 * Creates a menu model with the given id, text and icon.
	 */
	public WorkspaceMenuModel(String id, String text, ImageReference icon) {
		super(id, text, icon);
		
	}

}
