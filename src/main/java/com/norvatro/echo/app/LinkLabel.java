package com.norvatro.echo.app;

import nextapp.echo.app.Color;
import nextapp.echo.app.Font;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

/**
 * Label that contains linked sections based on a hyperlink replacement
 * Set the normal Label properties to define text + icon for the label
 * Set the link properties to define the link content/font/color/URL
 */
public class LinkLabel extends Label {
	/**
	 * Link widget will open the content in a new top level browser window.
	 */
	public static final int LINK_TARGET_BLANK = 1;
	
	/**
	 * Link widget will open the content in the topmost frame. This is useful for breaking out of a frameset
	 * and back into a single consuming frame.
	 */
	public static final int LINK_TARGET_TOP = 2;
	
	/**
	 * Link widget will open the content on the same page, replacing the entire page with the content.
	 */
	public static final int LINK_TARGET_SELF = 3;
	
	/**
	 * Link widget will open the content in the parent frame.
	 */
	public static final int LINK_TARGET_PARENT = 4;
	
	/**
	 * if link is rendered, then this font is used for the link section
	 */
	public static final String PROPERTY_LINK_FONT = "linkFont";
	
	/**
	 * the link color if the link is rendered
	 */
	public static final String PROPERTY_LINK_FOREGROUND = "linkForeground";

    /** the target frame for the link (see the LINK_TARGET_* constants) */
    public static final String PROPERTY_LINK_TARGET = "linkTarget";

	/**
	 * the text to show as the link (if blank, then no link)
	 */
	public static final String PROPERTY_LINK_TEXT = "linkText";
	
	/**
	 * if set, the tooltip for the link section
	 */
	public static final String PROPERTY_LINK_TOOL_TIP_TEXT = "linkToolTipText";
	
	/**
	 * the location to send the user when the link is clicked
	 */
	public static final String PROPERTY_LINK_URL = "linkUrl";
	
	/**
	 * Constructs an empty label
	 */
	public LinkLabel() {
	    super();
	    // Every constructor applies the "LinkLabel" style name after the Label constructor has
	    // run.
	    setStyleName("LinkLabel");
	}
    
    /**
     * Constructs a label with an icon
     *
     * @param icon the image for the label
     */
	public LinkLabel(ImageReference icon) {
		super(icon);
	    setStyleName("LinkLabel");
	}

	/**
	 * Constructs a label with text and an optional icon on the left.
	 *
	 * @param text the text for the label
	 * @param icon the icon for the label
	 */
	public LinkLabel(String text, ImageReference icon) {
		super(text,icon);
	    setStyleName("LinkLabel");
	}

	/**
	 * Constructs a label with text and no icon
	 *
	 * @param text the text for the label
	 */
	public LinkLabel(String text) {
		super(text);
	    setStyleName("LinkLabel");
	}
	
	/**
	 * if link is rendered, then this font is used for the link section
	 */
	public Font getLinkFont() {
		// Reads only the local property. Null when no link font has been set.
		return (Font)get(PROPERTY_LINK_FONT);
	}
	
	public void setLinkFont(Font newValue) {
		set(PROPERTY_LINK_FONT, newValue);
	}

	
	
	/**
	 * the link color if the link is rendered
	 */
	public Color getLinkForeground() {
		return (Color)get(PROPERTY_LINK_FOREGROUND);
	}
	
	public void setLinkForeground(Color newValue) {
		set(PROPERTY_LINK_FOREGROUND, newValue);
	}
	

	
	/**
	 * Returns the index-th link target.
	 *
	 * @param index the 0-based index of the link.
	 * @return the target constant (the LINK_TARGET_* constants), LINK_TARGET_BLANK if none was set
	 */
	public int getLinkTarget(int index) {
		// Target, text, tooltip and URL are indexed properties. The same index ties together the
		// values of one link. A stored value is unboxed to int here; an unset one reads as blank,
		// the new window the client opens such a link in.
		Integer value = (Integer)getIndex(PROPERTY_LINK_TARGET,index);
		return value == null ? LINK_TARGET_BLANK : value;
	}
	
	/**
	 * Sets the index-th link target 
	 *
	 * @param index the 0-based index of the link.
	 * @param newValue the target constant (the LINK_TARGET_* constants)
	 */
	public void setLinkTarget(int index, int newValue) {
		// Stored as given. Nothing checks that it is one of the LINK_TARGET_* values 1 to 4.
		setIndex(PROPERTY_LINK_TARGET,index,newValue);
	}
	
	/**
	 * the text to show as the link (if blank, then no link)
	 */
	public String getLinkText(int index) {
		// Index 0 is the first link. Its URL, target and tooltip are read with the same index.
		return (String)getIndex(PROPERTY_LINK_TEXT,index);
	}
	
	public void setLinkText(int index, String newValue) {
		// Sets only the text. The URL, target and tooltip of this link each need their own call
		// with the same index.
		setIndex(PROPERTY_LINK_TEXT,index,newValue);
	}
	
	
	/**
	 * 
	 * if set, the tooltip for the link section
	 */
	public String getLinkToolTipText(int index) {
		return (String)getIndex(PROPERTY_LINK_TOOL_TIP_TEXT,index);
	}
	
	public void setLinkToolTipText(int index, String newValue) {
		setIndex(PROPERTY_LINK_TOOL_TIP_TEXT,index,newValue);
	}


	/**
	 * the location to send the user when the link is clicked
	 */
	public String getLinkUrl(int index) {
		// Returns the URL stored at this link's index. It pairs with the text at that same index.
		return (String)getIndex(PROPERTY_LINK_URL,index);
	}

	public void setLinkUrl(int index,String newValue) {
		setIndex(PROPERTY_LINK_URL,index,newValue);
	}
}
