package com.norvatro.ricli.components.styled.button;

import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Button;
import nextapp.echo.app.ImageReference;

/**
 * Convenience button implementation using the "WisButton" style.
 */
public class WisButton  extends Button {

	/**
	 * Constructs a button containing the specified text and no image.
	 */
	public WisButton (String text){
		// The cast is required because a bare null would match both this constructor and the
		// RicliImages one.
		this (text, (ImageReference)null);
	}

	/**
	 * Constructs a button containing no text and no icon.
	 */
	public WisButton (){
		// This resolves to the String constructor, the only one that takes a single argument.
		this (null);
	}

	/**
	 * Constructs a button containing the specified text and image.
	 * 
	 * @param text the text
	 * @param icon the image
	 */
	public WisButton(String text, ImageReference icon){
		super(text, icon);
		setStyleName("WisButton");
	}
	
	/**
	 * Constructs a button containing the specified text and the
	 * image of the given RicliImage.
	 * 
	 * @param text the text
	 * @param icon the RicliImage
	 */
	public WisButton(String text, RicliImages icon){
		// A null icon throws NullPointerException here.
		this(text, icon.getImage());
	}
}
