package com.norvatro.ricli.components;

import nextapp.echo.extras.app.Group;

public class RoundedGroupBox extends Group {

	/**
	 * Creates a new RoundedGroupBox.
	 */
	public RoundedGroupBox() {
		super();
		
		// The rounded look comes from the GroupBox style name. The titled constructor chains here
		// so it gets the same style.
		setStyleName( "GroupBox" );
	}

	/**
	 * This constructor sets the title of the GroupBox AND adds the style.
	 * @param titleText
	 */
	public RoundedGroupBox( String titleText ) {
		this();
		
		setTitle( titleText );
	}
	
}
