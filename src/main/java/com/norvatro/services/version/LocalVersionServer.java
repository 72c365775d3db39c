/*
 * Serves an ExtendedVersionInfo held in memory, which setLatestVersion can replace;
 * getLatestVersion returns whatever was stored last, null included.
 */
package com.norvatro.services.version;

/**
 * version server that returns a locally set version info
 */
public class LocalVersionServer implements VersionServer
{
    private ExtendedVersionInfo versionInfo;

    public LocalVersionServer(ExtendedVersionInfo versionInfo)
    {
        this.versionInfo = versionInfo;
    }

    public ExtendedVersionInfo getLatestVersion()
    {
        return versionInfo;
    }

    public void setLatestVersion(ExtendedVersionInfo newValue)
    {
        versionInfo = newValue;
    }
}
