package com.norvatro.services.version;

/**
 * Source of the latest version; implementations may return null when none is available.
 */
public interface VersionServer
{
    /**
     * checks for the latest version of the software
     *
     * @return latest app info
     *
     * @throws VersionServerException on error
     */
    public ExtendedVersionInfo getLatestVersion() throws VersionServerException;
}
