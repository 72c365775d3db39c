/*
 * Stand-in for the Java Advanced Imaging library (JAI, javax.media.jai / com.sun.media.jai.codec),
 * which no Maven Central artifact serves. Only the members the project uses; the work is done by
 * javax.imageio and java.awt.image.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.media.jai.codec.JPEGEncodeParam;

/**
 * Runs the named image operations: "stream" (decode), "scale" and "encode".
 */
public final class JAI {

	private JAI() {
	}

	/**
	 * "stream": decodes the image read from the given stream.
	 */
	public static RenderedOp create(String opName, Object param) {
		if(!"stream".equalsIgnoreCase(opName)) {
			throw new IllegalArgumentException("Operation " + opName + " not supported");
		}
		try {
			BufferedImage image = ImageIO.read((InputStream) param);
			if(image == null) {
				throw new IllegalArgumentException("No decoder for this image stream");
			}
			return new RenderedOp(image);
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * "scale": source, then x scale, y scale, x translate, y translate (floats) and the
	 * interpolation.
	 */
	public static RenderedOp create(String opName, ParameterBlock pb, RenderingHints hints) {
		if(!"scale".equalsIgnoreCase(opName)) {
			throw new IllegalArgumentException("Operation " + opName + " not supported");
		}
		BufferedImage source = ((RenderedOp) pb.getSource(0)).image;
		AffineTransform transform = AffineTransform.getTranslateInstance(pb.getFloatParameter(2), pb.getFloatParameter(3));
		transform.scale(pb.getFloatParameter(0), pb.getFloatParameter(1));
		int type = ((InterpolationBilinear) pb.getObjectParameter(4)).getAffineTransformType();
		return new RenderedOp(new AffineTransformOp(transform, type).filter(source, null));
	}

	/**
	 * "encode": source, then the output stream, the format name ("JPEG", "PNG") and its encode
	 * parameters.
	 */
	public static RenderedOp create(String opName, ParameterBlock pb) {
		if(!"encode".equalsIgnoreCase(opName)) {
			throw new IllegalArgumentException("Operation " + opName + " not supported");
		}
		BufferedImage image = ((RenderedOp) pb.getSource(0)).image;
		OutputStream os = (OutputStream) pb.getObjectParameter(0);
		String format = (String) pb.getObjectParameter(1);
		Object param = pb.getObjectParameter(2);
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
		if(!writers.hasNext()) {
			throw new IllegalArgumentException("Format " + format + " not supported");
		}
		ImageWriter writer = writers.next();
		ImageWriteParam writeParam = writer.getDefaultWriteParam();
		if(param instanceof JPEGEncodeParam) {
			// JPEG has no alpha channel: such images are drawn onto an opaque one first.
			if(image.getColorModel().hasAlpha()) {
				BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = rgb.createGraphics();
				g.drawImage(image, 0, 0, null);
				g.dispose();
				image = rgb;
			}
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			writeParam.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
		}
		try {
			ImageOutputStream ios = ImageIO.createImageOutputStream(os);
			try {
				writer.setOutput(ios);
				writer.write(null, new IIOImage(image, null, null), writeParam);
			} finally {
				writer.dispose();
				ios.close();
			}
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		return new RenderedOp(image);
	}
}
