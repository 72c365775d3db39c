package com.norvatro.ricli.style;

import java.util.HashMap;

import nextapp.echo.app.ImageReference;

/**
 * Default implementation of the IconService service. 
 *
 */
public class IconServiceImpl implements IconService {
	
	/**
	 * Filled only in the constructor. Keys are case-sensitive.
	 */
	private HashMap<String, RicliImage> imageMap = new HashMap<String, RicliImage>();

	/**
	 * Returns the image registered under the given identifier, or null if there is none.
	 */
	public ImageReference getIcon(String identifier) {
		RicliImage ricliImage = imageMap.get(identifier);
		// An unknown identifier, null included, yields null.
		if (ricliImage == null) {
			return null;
		}
		return ricliImage.getImage();
	}

	/**
	 * default constructor. put all the image mappings 
	 */
	public IconServiceImpl() {
		// "close" and "closeDisabled" are the identifiers callers pass to getIcon.
		imageMap.put("close", RicliImages.WINDOW_CLOSE_ICON);
		imageMap.put("closeDisabled", RicliImages.WINDOW_CLOSE_ICON_DISABLED);
	}

}
