package com.norvatro.ricli.program.workspace.view.path;

import nextapp.echo.app.Button;

/**
 * Rendered as a ButtonLabel
 *
 */
public class PathBarButton extends Button {
	
	/**
	 * Default constructor, creates a button rendered as a label;
	 */
	public PathBarButton() {
		// The button is styled so that it renders as a label.
		super();
		setStyleName("DefaultLabelButton");
	}

}
