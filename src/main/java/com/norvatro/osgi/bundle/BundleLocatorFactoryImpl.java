/*
 * Maps each kind of bundle source to its locator: a file-system directory, the entries of another
 * OSGi bundle, or the resources of a servlet context, with each call returning a new instance.
 */
package com.norvatro.osgi.bundle;

import java.io.File;

import javax.servlet.ServletContext;

import org.osgi.framework.Bundle;

public class BundleLocatorFactoryImpl implements BundleLocatorFactory {

  @Override
  public BundleLocator createBundleLocator(File baseDir) {
    return new FSBundleLocator(baseDir);
  }

  @Override
  public BundleLocator createBundleLocator(Bundle bundle, String basePath) {
    return new BundleBundleLocator(bundle, basePath);
  }

  @Override
  public BundleLocator createBundleLocator(ServletContext servletContext,
    String basePath) {
    return new ServletContextBundleLocator(servletContext, basePath);
  }
}
