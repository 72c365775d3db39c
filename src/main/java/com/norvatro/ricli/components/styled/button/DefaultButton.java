package com.norvatro.ricli.components.styled.button;

import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.util.action.Action;

import nextapp.echo.app.Button;
import nextapp.echo.app.ImageReference;

/**
 * Convenience button implementation that uses linear text buttons with {@link ImageReference ImageReferences}.
 */
public class DefaultButton  extends Button {

	/**
	 * Constructs a button containing no text with a null image.
	 */
	public DefaultButton (){
		this (null, null); 
	}

	/**
	 * Constructs a button containing no text with the specified
	 * image.
	 * 
	 * @param icon the image
	 */
	public DefaultButton (ImageReference icon){
		this (null, icon);
	}
	
	/**
	 * Constructs a button containing the specified text and image.
	 * 
	 * @param text the text
	 * @param icon the image (or null)
	 */
	public DefaultButton (String text, ImageReference icon){
		super(text, icon);
		// Every other constructor chains here, so all instances get the "DefaultLabelButton"
		// style.
		setStyleName("DefaultLabelButton");
	}

	/**
	 * Constructs a button with no text and no image and connects
	 * the given {@link Action} to it.
	 * 
	 * @param action the {@link Action} to map to the button
	 */
	public DefaultButton (Action action){
		// Chaining first applies the "DefaultLabelButton" style, so anything the action mapper
		// sets on the button comes after the style name.
		this(null,null);
		ButtonActionMapper.connect(this, action);
	}
	
	/**
	 * Constructs a button containing the specified text and no image.
	 * 
	 * @param text the text
	 */
	public DefaultButton (String text){
		this (text, null);
	}	
}
