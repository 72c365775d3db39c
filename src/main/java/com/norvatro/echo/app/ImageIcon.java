package com.norvatro.echo.app;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;

/**
 * Shows a single image at an optional width and height. It never holds children.
 */
public class ImageIcon extends Component {
	
	/**
	 * @see #getImage()
	 */
	public static final String PROPERTY_IMAGE = "image";

	/**
	 * @see #getWidth()
	 */
	public static final String PROPERTY_WIDTH = "width";

	/**
	 * @see #getHeight()
	 */
	public static final String PROPERTY_HEIGHT = "height";

	
	/**
	 * Constructs an empty <code>ImageIcon</code>.
	 *
	 */
	public ImageIcon() {
		super();
	}
		
	/**
	 * Constructs a <code>ImageIcon</code> with an image.
	 *
	 * @param image the image
	 */
	public ImageIcon(ImageReference image) {
		// Passes null for width and height, so both properties are explicitly set to null.
		this(image, null, null);
	}
	
	/**
	 * Constructs a <code>ImageIcon</code> with an image and a width and height.
	 * 
	 * @param image the image
	 * @param width the display width
	 * @param height the display height
	 */
	public ImageIcon(ImageReference image, Extent width, Extent height) {
		// Width and height are set before the image. Each is a separate property, so this order
		// does not change the result.
		this(width, height);
		setImage(image);
	}
	
	/**
	 * Constructs a <code>ImageIcon</code> with a set width and height.
	 * 
	 * @param width the display width
	 * @param height the display height
	 */
	public ImageIcon(Extent width, Extent height) {
		super();
		setWidth(width);
		setHeight(height);
	}
	
	/**
	 * Returns the image reference.
	 * 
	 * @return the image
	 */
	public ImageReference getImage() {
		// Unlike the width and height getters, this reads the render property. An image supplied
		// by a stylesheet is therefore returned too.
		return (ImageReference)getRenderProperty(PROPERTY_IMAGE);
	}

	/**
	 * Sets the image reference.
	 *
	 * @param newValue the new image
	 */
	public void setImage(ImageReference newValue) {
		set(PROPERTY_IMAGE, newValue);
	}
	
	/**
	 * Returns the display width.
	 * 
	 * @return the width
	 */
	public Extent getWidth() {
		// Reads only the local property. Null when no width has been set.
		return (Extent) get(PROPERTY_WIDTH);
	}

	/**
	 * Sets the display width.
	 *
	 * @param newValue the new width
	 */
	public void setWidth(Extent newValue) {
		set(PROPERTY_WIDTH, newValue);
	}
	
	/**
	 * Returns the display height.
	 * 
	 * @return the height
	 */
	public Extent getHeight() {
		return (Extent) get(PROPERTY_HEIGHT);
	}
	
	/**
	 * Sets the display height.
	 *
	 * @param newValue the new height
	 */
	public void setHeight(Extent newValue) {
		set(PROPERTY_HEIGHT, newValue);
	}
	
	/* (non-Javadoc)
	 * @see nextapp.echo.app.Component#isValidChild(nextapp.echo.app.Component)
	 */
	@Override
	public boolean isValidChild(Component child) {
		// cannot contain any children
		return false;
	}
}
