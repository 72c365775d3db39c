/*
 * Lists the .jar resources in one web application folder under /WEB-INF/osgi/ and turns each into
 * a URL string, reporting a fixed start level alongside. The folder is given explicitly or, by the
 * two-argument constructor, named after the start level itself.
 */
package com.norvatro.osgi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

public class DefaultBundleLocator implements BundleLocator {
   private static final Logger logger = Logger.getLogger(DefaultBundleLocator.class);

   private final ServletContext servletContext;
   private final int startlevel;
   private final String directory;

   public DefaultBundleLocator(ServletContext servletContext, int startlevel, String directory) {
      this.servletContext = servletContext;
      this.startlevel = startlevel;
      this.directory = directory;
   }

   public DefaultBundleLocator(ServletContext servletContext, int startlevel) {
      // The directory is the level's decimal text, so level 3 reads from /WEB-INF/osgi/3.
      this(servletContext, startlevel, startlevel + "");
   }

   public int getStartLevel() {
      return this.startlevel;
   }

   public List<String> getBundles() {
      List bundles = new ArrayList();
      // getResourcePaths returns only the direct entries of the folder, and null when the folder
      // does not exist.
      Set resourcePaths = this.servletContext.getResourcePaths("/WEB-INF/osgi/" + this.directory);

      if (resourcePaths == null) {
         // A missing folder yields an empty list rather than an error.
         return Collections.emptyList();
      }

      Iterator iterator = resourcePaths.iterator();

      while (iterator.hasNext()) {
         Object element = iterator.next();

         String resourcePath = (String) element;

         // Entries not ending in .jar, subfolders among them, are skipped.
         if (resourcePath.endsWith(".jar")) {
            try {
               URL bundlePath = this.servletContext.getResource(resourcePath);
               bundles.add(bundlePath.toString());
               if (logger.isDebugEnabled())
                  logger.debug("Adding bundle: " + bundlePath);
            } catch (MalformedURLException e) {
               // A resource whose URL cannot be formed is logged and left out; the remaining jars
               // are still returned.
               logger.warn(e, e);
            }

         }

      }

      return bundles;
   }
}
