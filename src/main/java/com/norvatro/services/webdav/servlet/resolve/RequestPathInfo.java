/*
 * Turns a request path into segments, keeping both the URL-encoded and the decoded form of the
 * whole path and of each segment. A request path is the part after the context and servlet paths,
 * with any ';' parameters removed. Parsing happens once in the constructor, and the accessors then
 * give parent paths, last segments and a flag saying whether the path ended in '/'. The root path
 * "/" has no segments and always counts as a collection.
 */
package com.norvatro.services.webdav.servlet.resolve;

import com.norvatro.services.webdav.servlet.util.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class RequestPathInfo
{
    private static final Logger logger =
            Logger.getLogger(RequestPathInfo.class);

    /**
     * Shared zero-length array used for both part arrays of the root path, so nothing is allocated
     * per root request.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * Splitting with this pattern drops trailing empty strings, so "a/b/" and "a/b" give the same
     * parts, while an inner "//" still yields an empty segment.
     */
    private static final Pattern PATH_SPLIT_PATTERN = Pattern.compile("/");
    private static final URLEncoder ENCODER = new URLEncoder();

    private String encodedPath;
    private String[] encodedParts;

    private String decodedPath;
    private String[] decodedParts;

    /**
     * True when the encoded path ends in '/', and for the root; the child-path getters add that
     * '/' back.
     */
    private boolean forceCollection;

    public RequestPathInfo(HttpServletRequest request)
    {
        this(computeEncodedPath(request));
    }

    public RequestPathInfo(String encodedPath)
    {
        this.encodedPath = encodedPath;

        initialize();
    }

    public String[] getEncodedParts()
    {
        return encodedParts;
    }

    public String getEncodedPath()
    {
        return encodedPath;
    }

    /**
     * Returns all segments but the last, with a trailing slash: "/a/b/c" gives "/a/b/". Paths with
     * zero or one segment give "/".
     */
    public String getEncodedParentPath()
    {
        if (encodedParts.length <= 1)
            return "/";
        else
            return joinPath(encodedParts.length - 1, true);
    }

    /**
     * Returns only the last encoded segment, with '/' appended when the request ended in a slash:
     * "/a/b/" gives "b/".
     */
    public String getEncodedChildPath()
    {
        if (encodedParts.length == 0) {
            return "/";
        } else {
            String path = encodedParts[encodedParts.length - 1];
            if (forceCollection)
                path += "/";
            return path;
        }
    }

    public String[] getDecodedParts()
    {
        return decodedParts;
    }

    public String getDecodedPath()
    {
        return decodedPath;
    }

    public String getDecodedParentPath()
    {
        if (decodedParts.length <= 1)
            return "/";
        else
            return joinPath(decodedParts.length - 1, false);
    }

    public String getDecodedChildPath()
    {
        if (decodedParts.length == 0) {
            return "/";
        } else {
            String path = decodedParts[decodedParts.length - 1];
            if (forceCollection)
                path += "/";
            return path;
        }
    }

    /**
     * Joins the first count segments, each preceded by '/', then adds a final '/'. With parts a,
     * b, c and count 2 the result is "/a/b/". Count must be below the part count, so the last
     * segment is never included.
     */
    private String joinPath(int count, boolean encoded)
    {
        String[] parts = (encoded ? encodedParts : decodedParts);
        if (count >= parts.length)
            throw new IllegalArgumentException();
        String path = "";
        for (int i = 0; i < count; i++) {
            path += "/" + parts[i];
        }
        path += "/";
        return path;
    }

    public boolean isForceCollection()
    {
        return forceCollection;
    }

    public boolean isRoot()
    {
        return decodedParts.length == 0;
    }

    private void initialize()
    {
        // Only an exact "/" is treated as root; any other path loses its first character before
        // splitting, so it is expected to start with '/'.
        if (encodedPath.equals("/")) {
            encodedParts = EMPTY_STRING_ARRAY;
            decodedPath = "/";
            decodedParts = EMPTY_STRING_ARRAY;
            forceCollection = true;
        } else {
            // Removing the leading slash keeps split from producing an empty first segment.
            encodedParts = PATH_SPLIT_PATTERN.split(encodedPath.substring(1));
            decodedParts = new String[encodedParts.length];
            decodedPath = "";

            for (int i = 0; i < encodedParts.length; i++) {
                // Segments are decoded one by one after splitting, so an encoded "%2F" inside a
                // name stays within its segment instead of starting a new one.
                decodedParts[i] = decode(encodedParts[i]);
                decodedPath += "/" + decodedParts[i];
            }

            // The trailing slash is read from the raw path because split has already discarded the
            // empty last piece.
            forceCollection =
                    (encodedPath.charAt(encodedPath.length() - 1) == '/');

            if (forceCollection) {
                decodedPath += "/";
            }
        }
    }

    /**
     * Two RequestPathInfo objects are equal iff the two request paths are the
     * same. Or to be more precise, not only equal, but textually equivalent,
     * trailing slashes included.
     *
     * @param obj Object to compare
     *
     * @return true iff other is an RequestPathInfo and the two request paths
     *         are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof RequestPathInfo))
            return false;
        return ((RequestPathInfo)obj).encodedPath.equals(encodedPath);
    }

    public static String encode(String s)
    {
        return ENCODER.encode(s);
    }

    public static String decode(String s)
    {
        try {
            // A '+' in a path is a plus, not a space, so it is escaped before URLDecoder, which
            // would turn it into a space. If decoding fails, the raw segment is returned unchanged.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF8");
        } catch (UnsupportedEncodingException e) {
            logger.warn("Failed to decode '" + s + "' using character encoding UTF8", e);
            return s;
        } catch (IllegalArgumentException e) {
            logger.warn("Failed to decode '" + s + "' using character encoding UTF8", e);
            return s;
        }
    }

    /**
     * Strips the context path and servlet path from the still-encoded request URI, then cuts at
     * the last ';' to drop path parameters, and turns an empty remainder into "/". A ';' at
     * position 0 is left in place. Example: URI "/app/dav/a%20b/c;x=1" with context "/app" and
     * servlet path "/dav" gives "/a%20b/c".
     */
    private static String computeEncodedPath(HttpServletRequest request)
    {
        String requestUri = request.getRequestURI();
        String contextPath = request.getContextPath();

        String encodedPath;
        if (contextPath.length() > 0)
            encodedPath = requestUri.substring(contextPath.length());
        else
            encodedPath = requestUri;
        encodedPath = encodedPath.substring(request.getServletPath().length());
        int index = encodedPath.lastIndexOf(';');
        if (index > 0) {
            encodedPath = encodedPath.substring(0, index);
        }
        return (encodedPath.length() == 0) ? "/" : encodedPath;
    }
}
