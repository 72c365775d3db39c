/*
 * A program that can also report the OSGi bundle it comes from.
 */
package com.norvatro.ricli.program.osgi;

import com.norvatro.ricli.program.IProgram;

import org.osgi.framework.Bundle;

public interface BundleProgram extends IProgram {

  public Bundle getBundle();

}
