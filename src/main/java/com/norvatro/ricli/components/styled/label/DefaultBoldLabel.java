/*
 * Label with the "BoldLabel.Plain" style; every constructor delegates to the two-argument one,
 * which sets the style.
 */
package com.norvatro.ricli.components.styled.label;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

public class DefaultBoldLabel extends Label {
	
	public DefaultBoldLabel() {
		this(null, null);
	}

	public DefaultBoldLabel(ImageReference icon) {
		this(null, icon);
	}

	public DefaultBoldLabel(String text, ImageReference icon) {
		super(text, icon);
		setStyleName("BoldLabel.Plain");
	}

	public DefaultBoldLabel(String text) {
		this(text, null);
	}
}
