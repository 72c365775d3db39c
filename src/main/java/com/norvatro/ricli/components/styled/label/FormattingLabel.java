/*
 * Label whose four constructors each call the matching superclass constructor and then set the
 * "Label.Formatted" style, so text, icon, both or neither may be given.
 */
package com.norvatro.ricli.components.styled.label;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

/**
 * Convenience label implementation using the "Label.Formatted" style.
 */
public class FormattingLabel extends Label {


	public FormattingLabel(){
		super();
		setStyleName("Label.Formatted");
	}
	
	public FormattingLabel(ImageReference icon){
		super(icon);
		setStyleName("Label.Formatted");
	}
	
	public FormattingLabel(String text, ImageReference icon){
		super(text, icon);
		setStyleName("Label.Formatted");
	}
	
	public FormattingLabel(String text){
		super(text);
		setStyleName("Label.Formatted");
	}
}
