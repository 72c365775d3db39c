/*
 * Creates a BundleLocator rooted at a directory, at a path inside an OSGi Bundle, or at a path
 * within a ServletContext.
 */
package com.norvatro.osgi.bundle;

import java.io.File;

import javax.servlet.ServletContext;

import org.osgi.framework.Bundle;

public interface BundleLocatorFactory {

  BundleLocator createBundleLocator(final File aDirectory);

  BundleLocator createBundleLocator(final Bundle aBundle, final String aPath);

  BundleLocator createBundleLocator(final ServletContext aServletContext, final String aPath);

}
