package com.norvatro.ricli.components;

import nextapp.echo.app.Component;

/**
 * Implemented by components that name the component which should get focus.
 */
public interface FocusAble {

	/**
	 * Returns the component which should get focus
	 */
	public Component getFocusComponent();
}
