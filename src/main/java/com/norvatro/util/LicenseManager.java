/*
 * Loads the license text from a resource bundle named license, looked up through a class loader
 * whose only search path is the data location of the Locations service. License files in that
 * directory are found for the requested locale. Methods without a locale argument use the locale
 * of the current request.
 */
package com.norvatro.util;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.services.context.RequestContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Finds licensestrings from license_*_*_* files.
 *
 */
public class LicenseManager {

  private static URLClassLoader loader;

  static {
    try {
      loader = new URLClassLoader(new URL[]{((Locations) ServiceLocator.getService(Locations.class)).getDataLocation().toURL()});
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  private final static String KEYWORD_LICENSE = "license";

  /**
   * True when any bundle is found for the request locale, including a fallback bundle without a
   * locale suffix.
   */
  public static boolean hasLicense(){
    try {
      getBundle(RequestContext.getLocale());
      return true;
    } catch (MissingResourceException e) {
      return false;
    }
  }

  public static String getLicense(){
    return getBundle().getString(KEYWORD_LICENSE);
  }

  public static String getLicense(Locale l){
    return getBundle(l).getString(KEYWORD_LICENSE);
  }

  public static ResourceBundle getBundle(){
    return getBundle(RequestContext.getLocale());
  }

  public static ResourceBundle getBundle(Locale l){
    return ResourceBundle.getBundle("license",l,loader);
  }

}
