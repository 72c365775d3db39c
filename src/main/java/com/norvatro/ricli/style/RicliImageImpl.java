package com.norvatro.ricli.style;

import com.norvatro.ricli.ClientConfiguration;
import com.norvatro.ricli.ClientConfigurationDetector;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.WisResourceImageReference;
import com.norvatro.services.language.Language;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.StreamImageReference;

import org.apache.log4j.Logger;

/**
 * Representation of an image. This encapsulates all the data needed for the
 * image in that you can get the path(s) to the image or get the image itself.
 * 
 * It extracts the dependency of things like the stylename and the existence of
 * a legacy format from the user.
 * 
 * 
 */
public class RicliImageImpl implements RicliImage {

	/**
	 * a counter of "registered" images. For every RicliImage an id is
	 * generated and increased the counter. This is used to identify an image
	 * when calculating the bounds. Since not only a whole image but also parts
	 * to images (e.g. files from thumbnail services) are encapsulated in an
	 * instance of RicliImage, each RicliImage instance needs a unique id.
	 */
	private static int idCount = 0;

	/**
	 * A synchronization lock object for the idCount variable
	 */
	private static Object lockObject = new Object();

	static final Logger logger = Logger.getLogger(RicliImages.class);

	/**
	 * Contains all RicliImages objects as keys, and StreamImageReferences as
	 * values of hashtables for every style Thus easy to look up IReference
	 * objects can always be guaranteed to contain the same StreamImageReference
	 * object (at least when they're in the same style doing this save a lot of
	 * downloading and they will be cached client side) does it matter that this
	 * is a hashtable, it's synced by default
	 */
	static Hashtable<String, Hashtable<RicliImage, StreamImageReference>> STYLES_IMAGES = new Hashtable<String, Hashtable<RicliImage, StreamImageReference>>();
	
	/**
	 * Contains all RicliImages objects as keys, and StreamImageReferences as
	 * values of hashtables for every style Thus easy to look up IReference
	 * objects can always be guaranteed to contain the same StreamImageReference
	 * object (at least when they're in the same style doing this save a lot of
	 * downloading and they will be cached client side) Cache for legacy format
	 * images
	 */
	private static Hashtable<String, HashMap<RicliImage, StreamImageReference>> STYLES_LEGACY_IMAGES = new Hashtable<String, HashMap<RicliImage, StreamImageReference>>();

	/**
	 * Name of the default stylesheet TODO: This should of course come from
	 * somewhere else, not be defined here
	 */
	static String STYLENAME = "SilverBlue";

	/**
	 * An object used for synchronizing execution on STYLES_IMAGES
	 */
	static Object syncStylesObject = new Object();

	/**
	 * The "base path" to the image resources This is needed to find files in
	 * the jar files.
	 */
	public static String BASEPATH = RicliImages.class.getPackage().getName().replace('.', '/');

	/**
	 * Unique per instance. Used as the MediaTracker id in getImageBounds.
	 */
	private int id;

	private String path;

	private String completePath;

	/**
	 * The component needed for using media tracking functionality in awt. Must
	 * be created here, it's not possible (?) to use some specific Echo
	 * component. We don't need to add the "media tracker component" anywhere but
	 * using the media tracker functionality requires some component. 
	 */
	private static Component mediaTrackerComponent = new Component() {
	};

	/**
	 * The MediaTracker object from awt. Can be used to find out - among others
	 * - image bounds.
	 */
	private static MediaTracker mediaTracker = new MediaTracker(mediaTrackerComponent);
	
	/**
	 * Constructor for a Wis image.
	 * @param path path to the image in the jar files
	 */
	public RicliImageImpl(String path) {
		this.path = path;
		// Locked so that concurrent constructions never share an id.
		synchronized (lockObject) {
			id = idCount++;
		}
	}
	
	/**
	 * Get the path to the image in the jar files (relative to the classpath)
	 * Uses the base path and the currently configured stylename.
	 * @return complete path to the image
	 */
	public String getCompletePath() {
		// STYLENAME is static, so every image resolves against the same style.
		return getCompletePath(STYLENAME);
	}

	/**
	 * get the URL to the resource
	 * @return complete URL to the resource
	 */
	public URL getURL() {
		// Null if the context class loader cannot find the resource.
		return Thread.currentThread().getContextClassLoader().getResource(getCompletePath());
	}
	
	/**
	 * Get the path to a legacy format of this image (currently PNG -> GIF)
	 * @return complete path to the legacy image.
	 */
	public String getLegacyPath() {
		return getLegacyPath(STYLENAME);
	}

	/**
	 * Get the complete path to the resource for the given style
	 * @param stylename stylename e.g. "SilverBlue"
	 * @return complete path to the resource image in the jar files
	 */
	public String getCompletePath(String stylename) {
		return getCompletePath(stylename, null);
	}

	/**
	 * Get the complete path to the resource with given style and given language. Note that if there is an i18n
	 * version of the requested image in the corresponding jar file can always be found, so the path might not point
	 * to an existing resource.
	 * WARNING - the language parameter is ignored; it is only kept for backward compatibility
	 * @param stylename
	 * @param language
	 * @return path to the resource
	 */
	public String getCompletePath(String stylename, Language language) {
		// The language is ignored and the style name is lower-cased. Example: style "SilverBlue"
		// with path "icons/a.png" gives "com/norvatro/ricli/style/silverblue/icons/a.png". A null
		// style name throws NullPointerException.
		return new StringBuffer(BASEPATH).append("/").append(stylename.toLowerCase()).append("/").append(getPath())
				.toString();
	}
	
	String getPath() {
		return path;
	}

	/**
	 * Get the legacy path to the image. Depending on the given stylename.
	 * @param stylename
	 * @return the legacy path to the image
	 */
	String getLegacyPath(String stylename) {
		return WisResourceImageReference.getLegacyPath(getCompletePath(stylename));
	}

	/**
	 * Get an image reference to this image. The image can already contain the
	 * complete path to the resource (see getCompletePath()). It will be
	 * configured to be loaded directly from the application's classpath, or
	 * alternatively from the application server using the URL connection.
	 * 
	 * @return image reference to this image
	 */
	public ImageReference getImage() {
		// By default the legacy image is used when the browser needs it.
		return getImage(true);
	}

	/**
	 * version of {@link #getImage()} than can support a fallback to the legacy
	 * image path if needed by the user. If there exists a flag useLegacyImage,
	 * this will be used and the legacy image path will be passed instead of the
	 * complete path to the image. This way, the application server can handle
	 * the fallback. When the argument is set to false, the regular complete
	 * path will be used instead.
	 * 
	 * @param useLegacyImagePath
	 *            if set to true, the legacy image is used when it exists and
	 *            the user's browser needs it (i.e. because it does not support
	 *            PNG). If set to false, the regular image is always used.
	 * @return image reference to this image
	 */
	public ImageReference getImage(boolean useLegacyImagePath) {
		return getImage(STYLENAME, useLegacyImagePath, false);
	}

	/**
	 * Like getImage, but this explicitly bypasses the useLegacyImage flag.
	 * 
	 * @return image reference to this image
	 */
	public ImageReference getLegacyImage() {
		// Forces the legacy image. If there is no legacy path, getImage still returns the regular
		// image.
		return getImage(STYLENAME, true, true);
	}

	StreamImageReference getLegacyImage(String stylename, boolean ignoreNeedForFallbackAndUseLegacy) {
		
		// Without forcing, null here makes getImage fall back to the regular image.
		if (!ignoreNeedForFallbackAndUseLegacy && !needsLegacyImage()) {
			// we don't need to check this (and we don't want to force the
			// usage of the legacy image. Note that here null is returned, so
			// if the called does not check if a regular format image is
			// needed, he will definitely get no image.
			if (logger.isDebugEnabled()) {
				logger.debug("The browser supports PNG, so no legacy image is needed for image: " + path);
			}
			return null;
		}
		
		HashMap<RicliImage, StreamImageReference> images;

		// The per-style map is created under the global lock, so two threads cannot install
		// different maps for one style. Afterwards only that style's map is locked.
		synchronized (syncStylesObject) {
			images = STYLES_LEGACY_IMAGES.get(stylename);
			if (images == null) {
				images = new HashMap<RicliImage, StreamImageReference>();
				STYLES_LEGACY_IMAGES.put(stylename, images);
			}
		}

		StreamImageReference imageReference;

		synchronized (images) {
			// load from cache
			imageReference = images.get(this);

			// not yet loaded, so load it
			if (!images.containsKey(this)) {
				// there exist a legacy image path, we can use this as fallback
				// The ImageReference will use the image server to render a
				// fallback
				String legacyImagePath = getLegacyPath(stylename);
				// getImageBounds throws IllegalArgumentException if the legacy resource is not on
				// the classpath.
				if (legacyImagePath != null) {
					Extent[] bounds = getImageBounds(legacyImagePath);
					imageReference = new WisResourceImageReference(legacyImagePath, bounds[0], bounds[1]);
				}
				images.put(this, imageReference);
			}
		}
		
		if (logger.isDebugEnabled() && imageReference == null) {
			logger.debug("No legacy image found for image: " + path);
		}
		
		return imageReference;

	}

	/**
	 * Check whether we need to provide a fallback format for this image
	 * 
	 * @return true is support for the fallback for missing PNG Support in e.g.
	 *         Internet Explorer 6 is needed
	 */
	public static boolean needsLegacyImage() {
		ClientConfiguration clientConfig;

		// Outside an active RicliApp, the client configuration is detected directly instead.
		if (ApplicationInstance.getActive() instanceof RicliApp)
			clientConfig = RicliApp.getInstance().getClientConfiguration();
		else
			clientConfig = ClientConfigurationDetector.detectClientConfiguration();

		return clientConfig.getBrowser() == ClientConfiguration.BROWSER.INTERNET_EXPLORER_6;
	}

	/**
	 * TODO: check if this is really synchronized in relation to the path, i.e.
	 * make sure no other thread is overwriting the "current" stylename
	 * parameter
	 * 
	 * @param stylename
	 *            the style to be fetched for the image
	 * @param useLegacyImagePath
	 *            this will be used if there exists a legacy image ( and the
	 *            browser needs it)
	 * @param ignoreNeedForFallbackAndUseLegacy
	 *            if true, the legacy image is used even when the browser
	 *            does not need it
	 * @return image reference to this image for the given style
	 */
	StreamImageReference getImage(String stylename, boolean useLegacyImagePath,
			boolean ignoreNeedForFallbackAndUseLegacy) {
		// A null legacy image falls through to the regular image below.
		if (useLegacyImagePath) {
			if (logger.isDebugEnabled()) {
				logger.debug("Check if legacy image exists and is needed for image: " + path);
			}
			StreamImageReference legacyImage = getLegacyImage(stylename, ignoreNeedForFallbackAndUseLegacy);
			if (legacyImage != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Legacy image found for image: " + path);
				}
				return legacyImage;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("I'm not returning a legacy image for image: " + path);
				}
			}
		}
		Hashtable<RicliImage, StreamImageReference> images;

		// Same per-style map creation as in getLegacyImage, under the same lock.
		synchronized (syncStylesObject) {

			images = STYLES_IMAGES.get(stylename);
			if (images == null) {
				images = new Hashtable<RicliImage, StreamImageReference>();
				STYLES_IMAGES.put(stylename, images);
			}
		}

		StreamImageReference imageReference;
		// synchronizing on streams, since reading from a stream should be
		// sequential... More than one thread should definitely not read
		// from the same stream
		synchronized (images) {
			imageReference = images.get(this);
			// not yet loaded, so load it
			if (imageReference == null) {
				String completePath = getCompletePath(stylename);
				Extent[] bounds = getImageBounds(completePath);
				imageReference = new WisResourceImageReference(completePath, bounds[0], bounds[1]);
				images.put(this, imageReference);
			}
		}
		return imageReference;
	}

	/**
	 * get unique id of this image within the servlet scope. It's used for determining whether another instance of
	 * RicliImage (or a part of the same image) is currently being used to get the bounds.
	 * 
	 * @return the id of this image
	 */
	private int getId() {
		return id;
	}

	/**
	 * Get the bounds of this image (width and height)
	 *
	 * @param path the path to the image
	 */
	synchronized Extent[] getImageBounds(String path) {
		// The method is synchronized on this instance, and the id keeps its tracked image apart in
		// the shared static tracker.
		int id = getId();

		URL resourceURL = Thread.currentThread().getContextClassLoader().getResource(path);
		if (resourceURL == null) {
			// A missing resource throws instead of returning empty bounds.
			throw new IllegalArgumentException("Resource can not be resolved: " + path);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Get bounds for image: " + resourceURL + " (" + path + ")");
		}
		Image image = Toolkit.getDefaultToolkit().getImage(resourceURL);
		// load the image into the MediaTracker. This is needed to determine the
		// bounds.
		mediaTracker.addImage(image, id);
		try {
			// wait or the id to become available (asynchronously)
			mediaTracker.waitForID(id);
		} catch (InterruptedException e) {
			// An interrupt is only logged. The wait then ends early, and width or height can be -1
			// if still unknown.
			logger.error(e, e);
		}
		Extent width = new Extent(image.getWidth(null));
		Extent height = new Extent(image.getHeight(null));
		// now remove the id from the MediaTracker again, it won't be used
		// anymore.
		mediaTracker.removeImage(image);
		if (logger.isDebugEnabled()) {
			logger.debug("bounds: [width: " + width + ", height: " + height + "], image: " + resourceURL);
		}
		return new Extent[] { width, height };
	}

}
