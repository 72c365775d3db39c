/*
 * Stand-in for the Java Advanced Imaging library (JAI, javax.media.jai / com.sun.media.jai.codec),
 * which no Maven Central artifact serves. Only the members the project uses; the work is done by
 * javax.imageio and java.awt.image.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

/**
 * The result of an operation: here the image itself, computed when the operation is created.
 */
public class RenderedOp {

	final BufferedImage image;

	RenderedOp(BufferedImage image) {
		this.image = image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
