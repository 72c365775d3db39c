package com.norvatro.services.webdav.servlet;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * The WebDAV status codes beyond HTTP/1.1 (RFC 2518) and the reason phrases of all codes, as they
 * appear in the status lines of a multistatus body.
 */
public class WebdavStatus {

    public static final int SC_MULTI_STATUS = 207;

    public static final int SC_UNPROCESSABLE_ENTITY = 422;

    public static final int SC_LOCKED = 423;

    public static final int SC_FAILED_DEPENDENCY = 424;

    public static final int SC_INSUFFICIENT_STORAGE = 507;

    private static final Map<Integer, String> statusTexts = new HashMap<Integer, String>();

    static {
        add(HttpServletResponse.SC_CONTINUE, "Continue");
        add(HttpServletResponse.SC_SWITCHING_PROTOCOLS, "Switching Protocols");
        add(HttpServletResponse.SC_OK, "OK");
        add(HttpServletResponse.SC_CREATED, "Created");
        add(HttpServletResponse.SC_ACCEPTED, "Accepted");
        add(HttpServletResponse.SC_NON_AUTHORITATIVE_INFORMATION, "Non-Authoritative Information");
        add(HttpServletResponse.SC_NO_CONTENT, "No Content");
        add(HttpServletResponse.SC_RESET_CONTENT, "Reset Content");
        add(HttpServletResponse.SC_PARTIAL_CONTENT, "Partial Content");
        add(SC_MULTI_STATUS, "Multi-Status");
        add(HttpServletResponse.SC_MULTIPLE_CHOICES, "Multiple Choices");
        add(HttpServletResponse.SC_MOVED_PERMANENTLY, "Moved Permanently");
        add(HttpServletResponse.SC_FOUND, "Found");
        add(HttpServletResponse.SC_SEE_OTHER, "See Other");
        add(HttpServletResponse.SC_NOT_MODIFIED, "Not Modified");
        add(HttpServletResponse.SC_USE_PROXY, "Use Proxy");
        add(HttpServletResponse.SC_TEMPORARY_REDIRECT, "Temporary Redirect");
        add(HttpServletResponse.SC_BAD_REQUEST, "Bad Request");
        add(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized");
        add(HttpServletResponse.SC_PAYMENT_REQUIRED, "Payment Required");
        add(HttpServletResponse.SC_FORBIDDEN, "Forbidden");
        add(HttpServletResponse.SC_NOT_FOUND, "Not Found");
        add(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method Not Allowed");
        add(HttpServletResponse.SC_NOT_ACCEPTABLE, "Not Acceptable");
        add(HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED, "Proxy Authentication Required");
        add(HttpServletResponse.SC_REQUEST_TIMEOUT, "Request Timeout");
        add(HttpServletResponse.SC_CONFLICT, "Conflict");
        add(HttpServletResponse.SC_GONE, "Gone");
        add(HttpServletResponse.SC_LENGTH_REQUIRED, "Length Required");
        add(HttpServletResponse.SC_PRECONDITION_FAILED, "Precondition Failed");
        add(HttpServletResponse.SC_REQUEST_ENTITY_TOO_LARGE, "Request Entity Too Large");
        add(HttpServletResponse.SC_REQUEST_URI_TOO_LONG, "Request-URI Too Long");
        add(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE, "Unsupported Media Type");
        add(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE, "Requested Range Not Satisfiable");
        add(HttpServletResponse.SC_EXPECTATION_FAILED, "Expectation Failed");
        add(SC_UNPROCESSABLE_ENTITY, "Unprocessable Entity");
        add(SC_LOCKED, "Locked");
        add(SC_FAILED_DEPENDENCY, "Failed Dependency");
        add(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Internal Server Error");
        add(HttpServletResponse.SC_NOT_IMPLEMENTED, "Not Implemented");
        add(HttpServletResponse.SC_BAD_GATEWAY, "Bad Gateway");
        add(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Service Unavailable");
        add(HttpServletResponse.SC_GATEWAY_TIMEOUT, "Gateway Timeout");
        add(HttpServletResponse.SC_HTTP_VERSION_NOT_SUPPORTED, "HTTP Version Not Supported");
        add(SC_INSUFFICIENT_STORAGE, "Insufficient Storage");
    }

    private static void add(int status, String text) {
        statusTexts.put(Integer.valueOf(status), text);
    }

    /**
     * Returns the reason phrase of the status code, or an empty string for an unknown code.
     */
    public static String getStatusText(int status) {
        String text = statusTexts.get(Integer.valueOf(status));
        return (text == null) ? "" : text;
    }
}
