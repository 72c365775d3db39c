/*
 * Reads a properties-format stream into an ExtendedVersionInfo: the whole property set is handed
 * to VersionInfo, while two extra keys supply the description and the final-version flag.
 */
package com.norvatro.services.version.remote;

import com.norvatro.services.version.ExtendedVersionInfo;
import com.norvatro.version.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RemoteVersionInfoParser
{
    public static final String DESCRIPTION_PROPERTY = "version.ext.description";
    public static final String FINAL_VERSION_PROPERTY = "version.ext.finalVersion";

    public ExtendedVersionInfo parse(InputStream in) throws IOException
    {
        Properties properties = new Properties();
        properties.load(in);


        VersionInfo versionInfo = new VersionInfo(properties);

        String description = properties.getProperty(DESCRIPTION_PROPERTY);
        // Boolean.parseBoolean yields false for a missing key or for any value other than "true",
        // ignoring case.
        boolean finalVersion = Boolean.parseBoolean(properties.getProperty(FINAL_VERSION_PROPERTY));

        return new ExtendedVersionInfo(versionInfo, finalVersion, description);
    }
}
