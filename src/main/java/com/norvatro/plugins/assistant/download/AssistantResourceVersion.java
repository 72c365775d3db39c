/*
 * Builds the version string that assistant jars are published and checked under, as
 * major.minor.build (e.g. "4.2.117"), computed on first call and cached.
 */
package com.norvatro.plugins.assistant.download;

import com.norvatro.services.ServiceLocator;
import com.norvatro.version.VersionInfo;

public class AssistantResourceVersion
{
   private static String version = null;

   public static String getVersion()
   {
      if (version == null)
      {
         // Get version object.
         VersionInfo versionInfo = ServiceLocator.getService(VersionInfo.class);
         version = versionInfo.getMajor() + "." + versionInfo.getMinor() + "." +
             versionInfo.getBuild();
      }

      return version;
   }

}
