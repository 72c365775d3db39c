/*
 * Stand-in for the Java Advanced Imaging library (JAI, javax.media.jai / com.sun.media.jai.codec),
 * which no Maven Central artifact serves. Only the members the project uses; the work is done by
 * javax.imageio and java.awt.image.
 */
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/**
 * Bilinear interpolation for the "scale" operation.
 */
public class InterpolationBilinear {

	int getAffineTransformType() {
		return AffineTransformOp.TYPE_BILINEAR;
	}
}
