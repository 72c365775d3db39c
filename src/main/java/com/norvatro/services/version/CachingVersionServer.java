package com.norvatro.services.version;

/**
 * caches the result of another version server
 */
public class CachingVersionServer implements VersionServer
{
    /**
     * wrapped server
     */
    private final VersionServer server;

    /**
     * cached version info
     */
    private ExtendedVersionInfo versionInfo;

    /**
     * construct this with another version server
     *
     * @param server server
     */
    public CachingVersionServer(VersionServer server)
    {
        this.server = server;
    }

    public ExtendedVersionInfo getLatestVersion() throws VersionServerException
    {
        // A null result is not cached, so the wrapped server is asked again on every call until it
        // returns a version.
        if(versionInfo == null)
        {
            versionInfo = server.getLatestVersion();
        }
        return versionInfo;
    }
}
