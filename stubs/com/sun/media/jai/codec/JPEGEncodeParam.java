/*
 * Stand-in for the Java Advanced Imaging library (JAI, javax.media.jai / com.sun.media.jai.codec),
 * which no Maven Central artifact serves. Only the members the project uses; the work is done by
 * javax.imageio and java.awt.image.
 */
package com.sun.media.jai.codec;

/**
 * Settings of the JPEG encoder.
 */
public class JPEGEncodeParam {

	private float quality = 0.75F;

	/**
	 * @param quality 0.00 (smallest) - 1.00 (best)
	 */
	public void setQuality(float quality) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}
}
