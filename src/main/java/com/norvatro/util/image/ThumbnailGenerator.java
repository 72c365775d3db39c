/*
 * Reads an image from a stream with JAI, optionally shrinks it so its longer side fits within
 * maxSize, and writes it to another stream as JPEG or PNG. Settings are held per instance and must
 * be set before generate, which runs decode, scale, then encode, passing the chain of RenderedOp
 * objects along.
 */
package com.norvatro.util.image;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.renderable.ParameterBlock;
import java.io.InputStream;
import java.io.OutputStream;

import javax.media.jai.InterpolationBilinear;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class ThumbnailGenerator {

  public static final String OUTPUT_TYPE_JPEG = "JPEG";
  public static final String OUTPUT_TYPE_PNG  = "PNG";

  private static final float  DEFAULT_QUALITY = 0.75F;

  private static final int    DEFAULT_PASSES  = 3;

  private static final String DEFAULT_TYPE    = OUTPUT_TYPE_JPEG;

  private static final String[] SUPPORTED_OUTPUT_TYPES = {OUTPUT_TYPE_JPEG, OUTPUT_TYPE_PNG};

  private float   quality      = DEFAULT_QUALITY;
  /**
   * Integer.MIN_VALUE means no limit; setMaxSize only accepts positive values, so once set the
   * limit cannot be removed.
   */
  private int     maxSize      = Integer.MIN_VALUE;
  private int     passes       = DEFAULT_PASSES;
  private String  outputType   = DEFAULT_TYPE;

  public float getQuality() {
    return this.quality;
  }
  /**
   *  @param quality: 0.00 - 1.00
   */
  public void setQuality(float quality) {
    if(quality < 0F || quality > 1F)
      throw new IllegalArgumentException();
    this.quality = quality;
  }

  public int getMaxSize() {
    return this.maxSize;
  }

  public void setMaxSize(int maxSize) {
    if(maxSize <= 0)
      throw new IllegalArgumentException();
    this.maxSize = maxSize;
  }

  public int getPasses() {
    return this.passes;
  }
  /**
   * Number of steps in resizing algorithm
   */
  public void setPasses(int passes) {
    if(passes < 1)
      throw new IllegalArgumentException();
    this.passes = passes;
  }

  public String getOutputType() {
    return this.outputType;
  }

  /**
   * Not checked here; an unsupported type fails only when generate reaches encode, with
   * UnsupportedOperationException.
   */
  public void setOutputType(String outputType) {
    this.outputType = outputType;
  }

  public String[] getSupportedOutputTypes() {
    return SUPPORTED_OUTPUT_TYPES;
  }

  public void generate(InputStream is, OutputStream os) {

    // The true flag lets the wrapped stream seek backwards, as the decoder may need.
    final SeekableStream s = SeekableStream.wrapInputStream(is, true);
    RenderedOp objImage = JAI.create("stream", s);

    if(this.maxSize != Integer.MIN_VALUE) {
      objImage = this.scale(objImage);
    }

    this.encode(objImage, os);
  }

  private RenderedOp scale(RenderedOp objImage) {

    final int width  = objImage.getWidth();
    final int height = objImage.getHeight();

    // Images already within maxSize on both sides are left as they are, so nothing is enlarged.
    if(width > this.maxSize || height > this.maxSize) {

      final float h = this.maxSize;
      final float currentMax = ((height > width)?(height):(width));
      final float totalScale = h / currentMax;
      // The total factor is split into equal passes: maxSize 100 for an 800 by 400 image gives
      // 0.125 overall, and with 3 passes 0.5 each, taking the width 800 to 400, 200, then 100.
      final float passScale = (float) Math.pow(totalScale, 1D/this.passes);

      for(int i = 0 ; i < this.passes ; i++) {
        // Scale image to new size
        final ParameterBlock pb = new ParameterBlock();
        pb.addSource(objImage);
        pb.add(passScale); // x scale factor
        pb.add(passScale); // y scale factor
        pb.add(0.0F);      // x translate
        pb.add(0.0F);      // y translate
        pb.add(new InterpolationBilinear()); // interpolation method
        objImage = JAI.create("scale", pb, null);
      }
    }
    return objImage;
  }

  private void encode(RenderedOp objImage, OutputStream os) {

    // Write the image to the output stream in the configured output format
    final ParameterBlock pb = new ParameterBlock();
    pb.addSource(objImage);
    pb.add(os);
    pb.add(this.outputType);      // Desired format

    final Object o;
    // Quality only affects JPEG output; PNG is written with RGB encode parameters.
    if(OUTPUT_TYPE_PNG.equals(this.outputType)) {
      o = new PNGEncodeParam.RGB();
    } else if(OUTPUT_TYPE_JPEG.equals(this.outputType)) {
      final JPEGEncodeParam jpgParam = new JPEGEncodeParam();
      jpgParam.setQuality(this.quality);
      o = jpgParam;
    } else {
      throw new UnsupportedOperationException("Image type " + this.outputType + " not supported");
    }
    pb.add(o);
    JAI.create("encode", pb);
  }
}
