/*
 * Stand-in for the Java Advanced Imaging library (JAI, javax.media.jai / com.sun.media.jai.codec),
 * which no Maven Central artifact serves. Only the members the project uses; the work is done by
 * javax.imageio and java.awt.image.
 */
package com.sun.media.jai.codec;

/**
 * Settings of the PNG encoder.
 */
public abstract class PNGEncodeParam {

	/**
	 * Writes the image as true colour.
	 */
	public static class RGB extends PNGEncodeParam {
	}
}
