/*
 * Label for grids that uses the style named in STYLE_NAME; the image-only constructor calls the
 * superclass directly, so it sets no style name.
 */
package com.norvatro.ricli.components.styled.label;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

/**
 * 
 *	Plain Label for use in ved Grids
 */

public class DefaultGridLabel extends Label {

	public static String STYLE_NAME = "DefaultGridLabel";
	
	public DefaultGridLabel(String labelText){
		this(labelText, null);
	}

	public DefaultGridLabel(){
		this(null, null);
	}	
	
	public DefaultGridLabel(ImageReference image) {
		super(null, image);
	}
	
	public DefaultGridLabel(String text, ImageReference image) {

		super(text, image);	
		setStyleName(STYLE_NAME);
	}

	

}
