/*
 * Serves small images over HTTP. doGet reads a path of the form type/name and maps the name onto a
 * RicliImages or Icon enum constant, then streams the matching image with cache headers. Each
 * lookup goes through a named cache, so repeated requests for the same name reuse the stored
 * entry. The static constructDownloadURL methods build paths in the same type/name shape from an
 * enum constant, so enum names travel through the URL and come back through valueOf.
 */
package com.norvatro.ricli.servlet;

import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;
import com.norvatro.services.context.RequestContext;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.ResourceImageReference;
import nextapp.echo.app.StreamImageReference;

/**
 * Servlet implementation class for ImageServlet
 */
public class ImageServlet extends HttpServlet  {
	/**
	 * Captured once when the class loads and sent as Last-Modified, so every image reports the
	 * same modification time until a restart.
	 */
	private static final long startupTime = System.currentTimeMillis();
	private static final String TYPE_RICLI_IMAGE = "ricli-image";
	private static final String TYPE_FILE_ICON = "file-icon";

	/**
	 * Generate the resulting image.
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// set caching
	    response.setHeader("Cache-Control", "max-age=3600");
	    // Expires is set 86,400,000 ms (24 hours) ahead, while max-age above allows one hour;
	    // HTTP/1.1 caches give max-age precedence.
	    response.setDateHeader("Expires", System.currentTimeMillis() + 24 * 3600 * 1000l);
	    response.setDateHeader("Last-Modified", startupTime);

	    // Assumes path info is present and starts with a slash. For /file-icon/abc, type becomes
	    // file-icon and the name becomes ABC, upper-cased to match enum constant names.
	    String imagePath = request.getPathInfo().substring(1);
		int firstSlashIndex = imagePath.indexOf('/');
		if (firstSlashIndex == -1) {
			throw new IOException("Type is not specified.");
		}
		String type = imagePath.substring(0, firstSlashIndex);
		imagePath = imagePath.substring(firstSlashIndex + 1).toUpperCase();
		
		ImageReference imageReference = null;
		if (TYPE_RICLI_IMAGE.equals(type)) {
			imageReference = getRicliImage(imagePath);
		} else if (TYPE_FILE_ICON.equals(type)) {
			imageReference = getFileIcon(imagePath);
		}

		// An unknown type, or a name that is not an enum constant, ends here as a 404.
		if (imageReference == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		renderImageReference(response, imageReference);
	}

	private ImageReference getFileIcon(String imagePath) {
		// Icon references are cached under the upper-cased name. A name that is not an Icon
		// constant is never cached, so it goes through valueOf again on each request.
		Cache cache = CacheFactory.createCache(this.getClass().getName() + "_FileIcons");
		ImageReference image = (ImageReference)cache.retrieve(imagePath);
		if (image == null) {
			Icon icon;
			try {
				icon = Icon.valueOf(imagePath.toUpperCase());
			} catch (IllegalArgumentException e) {
				return null;
			}

			Extent width = new Extent(Icon.ImageSize.SMALL.getWidth());
			Extent height = new Extent(Icon.ImageSize.SMALL.getHeight());
			// The reference always points at the small GIF variant, sized by the small width and
			// height.
			image = new ResourceImageReference(icon.getPath(Icon.ImageFormat.GIF, Icon.ImageSize.SMALL, false), width, height);
			cache.store(imagePath, image);
		}
		return image;
	}
	
	private ImageReference getRicliImage(String imagePath) {
		Cache cache = CacheFactory.createCache(this.getClass().getName() + "_RicliImages");
		RicliImages ricliImage = (RicliImages)cache.retrieve(imagePath);
		if (ricliImage == null) {
			try {
				ricliImage = RicliImages.valueOf(imagePath.toUpperCase());
			} catch (IllegalArgumentException e) {
				return null;
			}
			cache.store(imagePath, ricliImage);
		}
		// Only the enum constant is cached, not the image, so getLegacyImage runs on every
		// request.
		return (ricliImage == null) ? null : ricliImage.getLegacyImage();
	}
	
	private void renderImageReference(HttpServletResponse response, ImageReference imageReference) {
		try {
			// Any IOException, including this one for non-stream references, is swallowed, so the
			// response then carries no content type or body.
			if (!(imageReference instanceof StreamImageReference)) {
				throw new IOException("Image is not a StreamImageReference.");
			}
			StreamImageReference streamImageReference = (StreamImageReference)imageReference;
			response.setContentType(streamImageReference.getContentType());
			streamImageReference.render(response.getOutputStream());
		} catch (IOException e) {
			// Do nothing.
		}
	}

	public static String constructDownloadURL(RicliImages image) {
		return constructDownloadURL(TYPE_RICLI_IMAGE, image.name());
	}
	
	public static String constructDownloadURL(Icon image) {
		return constructDownloadURL(TYPE_FILE_ICON, image.name());
	}
	
	/**
	 * Needs a current request in RequestContext for the context path. For context /app and Icon
	 * constant X the result is /app/images/file-icon/X.
	 */
	private static String constructDownloadURL(String type, String name) {
		return RequestContext.getRequest().getContextPath() + "/images/"
				+ type + "/" + name;
	}
}
