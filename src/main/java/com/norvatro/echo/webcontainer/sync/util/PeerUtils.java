package com.norvatro.echo.webcontainer.sync.util;

import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.service.JavaScriptService;

/**
 * Utility methods related to synchronisation peers in general.
 */
public class PeerUtils {

  private static final String LIBRARY_NAMESPACE = "EchoWorkplace.";
  /**
   * A classpath-relative path with no leading slash, ending in "/" so file names can be appended
   * directly.
   */
  private static final String LIBRARY_LOCATION = "com/norvatro/echo/webcontainer/resource/js/";

  private PeerUtils() {
    // prevent instantiation.
  }

  /**
   * Builds the resource path of a JavaScript file located in the standard location of this library.
   *
   * @return the relative path
   */
  public static String jsLibraryLocation(String jsFileName) {
    // Plain concatenation, so the file name must not start with a separator.
    return LIBRARY_LOCATION + jsFileName;
  }

  /**
   * Defines a {@link JavaScriptService}.
   *
   * @param serviceIdentifier
   *          the service identifier
   * @param jsFiles
   *          the names of the JavaScript resources to be included in the library (all Javascript files are
   *          expected to be located at the path defined by {@link #LIBRARY_LOCATION}
   * @return the {@link JavaScriptService}
   */
  public static Service defineJavaScriptService(String serviceIdentifier, String[] jsFiles) {
    String[] jsFilePaths = new String[jsFiles.length];
    for (int i = 0; i < jsFiles.length; i++) {
      jsFilePaths[i] = jsLibraryLocation(jsFiles[i]);
    }
    // For example, "TopBar" gives the service id "EchoWorkplace.TopBar"; the files keep the order
    // they were given in.
    return JavaScriptService.forResources(LIBRARY_NAMESPACE + serviceIdentifier, jsFilePaths);
  }
}
