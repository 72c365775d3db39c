/*
 * Turns a path string into an Echo image reference tied to one resource loader, building a new
 * reference on every call.
 */
package com.norvatro.workplace.embedder.util;

import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;

import nextapp.echo.app.ImageReference;

public class ImageProvider {

	private ResourceLoader resourceLoader;

	public ImageProvider(ResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
	}

	public ImageReference getImage(String imgPath) {
		return new CustomResourceImageReference(resourceLoader, imgPath);
	}
}
