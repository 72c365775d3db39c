package com.norvatro.ricli.style;

import com.norvatro.services.language.Language;

import java.net.URL;

import nextapp.echo.app.ImageReference;

/**
 * Representation of an image.
 * This encapsulates all the data needed for the image in that you can get the path(s) to the image
 * or get the image itself. 
 * 
 * It extracts the dependency of things like the stylename and the existence of a legacy format from the user.
 * 
 *
 */
public interface RicliImage {

	/**
	 * Get the path to the image in the jar files (relative to the classpath)
	 * Uses the base path and the currently configured stylename.
	 * @return complete path to the image
	 */
	public String getCompletePath();

	/**
	 * get the URL to the resource
	 * @return complete URL to the resource
	 */
	public URL getURL();

	/**
	 * Get the path to a legacy format of this image (currently PNG -> GIF)
	 * @return complete path to the legacy image.
	 */
	public String getLegacyPath();

	/**
	 * Get the complete path to the resource for the given style
	 * @param stylename stylename e.g. "SilverBlue"
	 * @return complete path to the resource image in the jar files
	 */
	public String getCompletePath(String stylename);

	/**
	 * Get the complete path to the resource with given style and given language. Note that if there is an i18n
	 * version of the requested image in the corresponding jar file can always be found, so the path might not point
	 * to an existing resource.
	 * @param stylename
	 * @param language
	 * @return path to the resource
	 */
	public String getCompletePath(String stylename, Language language);
	
	/**
	 * Get an image reference to this image.
	 * The image can already contain the complete path to the resource (see getCompletePath()).
	 * It will be configured to be loaded directly from the application's classpath, or alternatively
	 * from the application server using the URL connection.
	 * @return image reference to this image
	 */
	public ImageReference getImage();

	/**
	 * version of {@link #getImage()} than can support a fallback to the legacy image path if needed by the user.
	 * If there exists a flag useLegacyImage, this will be used and the legacy image path will be passed
	 * instead of the complete path to the image. This way, the application server can handle the fallback.
	 * When the argument is set to false, the regular complete path will be used instead. 
	 * @param useLegacyImagePath
	 * @return image reference to this image
	 */
	public ImageReference getImage(boolean useLegacyImagePath);

	/**
	 * Like getImage, but this explicitly bypasses the useLegacyImage flag.
	 * @return image reference to this image
	 */
	public ImageReference getLegacyImage();
	
}
