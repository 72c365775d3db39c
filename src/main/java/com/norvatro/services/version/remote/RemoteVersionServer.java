/*
 * Fetches the latest version over HTTP from the vendor's update URL. getLatestVersion gets a
 * connection from createConnection, whose URL carries the installed version's fields built by
 * createParameterMap and joined by createQueryString, then parses the response body with
 * RemoteVersionInfoParser. When no update URL is configured, no request is made and null is
 * returned, which VersionCheckService treats as no newer version.
 */
package com.norvatro.services.version.remote;

import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.version.ExtendedVersionInfo;
import com.norvatro.services.version.VersionServer;
import com.norvatro.services.version.VersionServerException;
import com.norvatro.util.StringListBuilder;
import com.norvatro.version.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RemoteVersionServer implements VersionServer
{
    public ExtendedVersionInfo getLatestVersion() throws VersionServerException
    {
        HttpURLConnection conn = createConnection();
        if(conn == null) return null;
        
        try
        {
            conn.connect();
            InputStream in = conn.getInputStream();
            RemoteVersionInfoParser parser = new RemoteVersionInfoParser();
            return parser.parse(in);
        }
        catch (IOException e)
        {
            // I/O errors while connecting, reading or parsing the response all surface as a
            // VersionServerException.
            throw new VersionServerException("error while connecting the server", e);
        }
        finally
        {
            // The finally block runs after parse has consumed the stream, so the connection stays
            // open for the whole read and is released on success and failure alike.
            conn.disconnect();
        }
    }

    HttpURLConnection createConnection() throws VersionServerException
    {
        Vendor vendorInfo = ServiceLocator.getService(Vendor.class);
        String updateUrl = vendorInfo.getVendorUpdateUrl();
        // A URL that is blank or only whitespace counts as not configured.
        if (updateUrl == null || updateUrl.trim().length() == 0)
        {
            return null;
        }

        URL url = null;

        try
        {
            url = new URL(updateUrl + "?" + createQueryString());

            return (HttpURLConnection) url.openConnection();
        }
        catch (MalformedURLException e)
        {
            throw new VersionServerException("error constructing url", e);
        }
        catch (IOException e)
        {
            throw new VersionServerException("error while creating connection", e);
        }
    }

    String createQueryString()
    {
        Map parameterMap = createParameterMap();
        StringListBuilder queryString = new StringListBuilder("&");

        // Pair order follows HashMap iteration and is unspecified; each pair is appended as
        // key=value with the value as-is.
        for (Map.Entry entry : (Set<Map.Entry>) parameterMap.entrySet())
        {
            queryString.append(entry.getKey() + "=" + entry.getValue());
        }

        return queryString.toString();
    }

    /**
     * Numeric parts become strings by concatenation with an empty string, so a major of 3 is sent
     * as major=3.
     */
    Map<String, String> createParameterMap()
    {
        Map<String, String> map = new HashMap<String, String>();

        VersionInfo installedVersion = ServiceLocator.getService(VersionInfo.class);

        map.put("identifier", installedVersion.getIdentifier());
        map.put("major", "" + installedVersion.getMajor());
        map.put("minor", "" + installedVersion.getMinor());
        map.put("patch", "" + installedVersion.getPatch());
        map.put("update", "" + installedVersion.getUpdate());
        map.put("build", "" + installedVersion.getBuild());

        return map;
    }

}
