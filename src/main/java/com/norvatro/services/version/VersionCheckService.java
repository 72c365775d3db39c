package com.norvatro.services.version;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.version.remote.RemoteVersionServer;
import com.norvatro.version.VersionInfo;

public class VersionCheckService
{
    private final VersionServer versionServer;

    public VersionCheckService(VersionServer versionServer)
    {
        this.versionServer = versionServer;
    }

    /**
     * The default setup asks the remote server once and reuses any non-null result for the life of
     * this service.
     */
    public VersionCheckService()
    {
        this(new CachingVersionServer(new RemoteVersionServer()));
    }

    /**
     * goes out to the remote server and determines if there is a newer version
     *
     * @return true if there is a new version
     * @throws VersionServerException on error
     */
    public boolean hasNewVersion() throws VersionServerException
    {
        VersionInfo installedVersion = ServiceLocator.getService(VersionInfo.class);
        ExtendedVersionInfo latestVersionExt = null;

        latestVersionExt = getLatestVersion();
        // A null result, such as when no update URL is configured, counts as no new version.
        if(latestVersionExt == null)
        {
            return false;
        }
        VersionInfo latestVersion = latestVersionExt.getVersionInfo();
        // Only a strictly newer remote version counts; an equal version returns false.
        return installedVersion.compareTo(latestVersion) < 0;
    }

    public ExtendedVersionInfo getLatestVersion() throws VersionServerException
    {
        return versionServer.getLatestVersion();
    }

}
