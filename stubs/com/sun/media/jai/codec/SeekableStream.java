/*
 * Stand-in for the Java Advanced Imaging library (JAI, javax.media.jai / com.sun.media.jai.codec),
 * which no Maven Central artifact serves. Only the members the project uses; the work is done by
 * javax.imageio and java.awt.image.
 */
package com.sun.media.jai.codec;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An image source stream. The decoders buffer what they need themselves, so a wrapped stream
 * can always be read as if it could seek backwards.
 */
public class SeekableStream extends FilterInputStream {

	private SeekableStream(InputStream in) {
		super(in);
	}

	public static SeekableStream wrapInputStream(InputStream is, boolean canSeekBackwards) {
		return new SeekableStream(is);
	}
}
