package com.norvatro.ricli.components.styled.label;

import nextapp.echo.app.Label;

/**
 * 
 *  White Label for use in the header areas.
 */

public class DefaultWhiteLabel extends Label {

	public static String STYLE_NAME = "DefaultLabel.White";

	public DefaultWhiteLabel(String labelText){
		super(labelText);
		setStyleName(STYLE_NAME);
	}

	/**
	 * This creates a label without text and gives it the same style as the text constructor.
	 */
	public DefaultWhiteLabel(){
		setStyleName(STYLE_NAME);
	}	
}
