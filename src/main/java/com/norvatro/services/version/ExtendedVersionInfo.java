/*
 * Bundles a VersionInfo with a description and a final-version flag, the shape in which a version
 * server reports the latest release. The constructor sets all three fields, and setters can
 * replace each one.
 */
package com.norvatro.services.version;

import com.norvatro.version.VersionInfo;

/**
 * extended version info that stores remote information used for presenting
 */
public class ExtendedVersionInfo
{
    private VersionInfo versionInfo;
    /**
     * Null when the remote properties carry no description key.
     */
    private String description;
    private boolean finalVersion;

    public ExtendedVersionInfo(VersionInfo versionInfo, boolean finalVersion, String description)
    {
        this.versionInfo = versionInfo;
        this.finalVersion = finalVersion;
        this.description = description;
    }

    public VersionInfo getVersionInfo()
    {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo)
    {
        this.versionInfo = versionInfo;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isFinalVersion()
    {
        return finalVersion;
    }

    public void setFinalVersion(boolean finalVersion)
    {
        this.finalVersion = finalVersion;
    }
}
