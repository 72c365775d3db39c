package com.norvatro.services.webdav.servlet.util;

import com.norvatro.services.webdav.org.apache.naming.resources.ResourceAttributes;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Evaluates the conditional request headers (If-Match, If-Modified-Since, If-None-Match,
 * If-Unmodified-Since) against a resource. When a condition fails, the answer (304 or 412) is
 * already sent and false is returned, so the caller stops processing.
 */
public class IfHeaderUtil {

    /**
     * HTTP dates have a resolution of one second, so times are compared with that tolerance.
     */
    private static final long DATE_RESOLUTION = 1000L;

    public static boolean checkIfHeaders(HttpServletRequest request, HttpServletResponse response,
            ResourceAttributes resourceAttributes) throws IOException {
        return checkIfMatch(request, response, resourceAttributes)
                && checkIfModifiedSince(request, response, resourceAttributes)
                && checkIfNoneMatch(request, response, resourceAttributes)
                && checkIfUnmodifiedSince(request, response, resourceAttributes);
    }

    private static boolean checkIfMatch(HttpServletRequest request, HttpServletResponse response,
            ResourceAttributes resourceAttributes) throws IOException {
        String headerValue = request.getHeader("If-Match");
        if (headerValue == null || headerValue.trim().equals("*")) {
            return true;
        }
        if (!containsETag(headerValue, ETagUtil.getETag(resourceAttributes))) {
            response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Only evaluated when no If-None-Match is given, which takes precedence.
     */
    private static boolean checkIfModifiedSince(HttpServletRequest request, HttpServletResponse response,
            ResourceAttributes resourceAttributes) {
        if (request.getHeader("If-None-Match") != null) {
            return true;
        }
        long headerValue = getDateHeader(request, "If-Modified-Since");
        if (headerValue != -1 && resourceAttributes.getLastModified() < headerValue + DATE_RESOLUTION) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            response.setHeader(ETagUtil.ETAG_HEADER, ETagUtil.getETag(resourceAttributes));
            return false;
        }
        return true;
    }

    /**
     * A match answers GET and HEAD with 304 and every other method with 412.
     */
    private static boolean checkIfNoneMatch(HttpServletRequest request, HttpServletResponse response,
            ResourceAttributes resourceAttributes) throws IOException {
        String headerValue = request.getHeader("If-None-Match");
        if (headerValue == null) {
            return true;
        }
        String eTag = ETagUtil.getETag(resourceAttributes);
        if (!headerValue.trim().equals("*") && !containsETag(headerValue, eTag)) {
            return true;
        }
        if ("GET".equals(request.getMethod()) || "HEAD".equals(request.getMethod())) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            response.setHeader(ETagUtil.ETAG_HEADER, eTag);
        } else {
            response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
        }
        return false;
    }

    private static boolean checkIfUnmodifiedSince(HttpServletRequest request, HttpServletResponse response,
            ResourceAttributes resourceAttributes) throws IOException {
        long headerValue = getDateHeader(request, "If-Unmodified-Since");
        if (headerValue != -1 && resourceAttributes.getLastModified() >= headerValue + DATE_RESOLUTION) {
            response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
            return false;
        }
        return true;
    }

    /**
     * A date header that cannot be parsed counts as absent.
     */
    private static long getDateHeader(HttpServletRequest request, String name) {
        try {
            return request.getDateHeader(name);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private static boolean containsETag(String headerValue, String eTag) {
        StringTokenizer tokens = new StringTokenizer(headerValue, ",");
        while (tokens.hasMoreTokens()) {
            if (tokens.nextToken().trim().equals(eTag)) {
                return true;
            }
        }
        return false;
    }
}
