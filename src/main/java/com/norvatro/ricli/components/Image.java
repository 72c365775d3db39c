/*
 * Deprecated alias of ImageIcon. Each constructor forwards its arguments unchanged to the matching
 * ImageIcon constructor and adds no behaviour.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.ImageIcon;

import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;

/**
 * Use {@link ImageIcon} instead
 */
@Deprecated
public class Image extends ImageIcon {
	
	public Image(ImageReference image, Extent width, Extent height) {
		super(image, width, height);
	}

	public Image(ImageReference image) {
		super(image);
	}

	public Image() {
		super();
	}
}
