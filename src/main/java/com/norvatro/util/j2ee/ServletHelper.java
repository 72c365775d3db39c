package com.norvatro.util.j2ee;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * Common settings of servlet responses.
 */
public class ServletHelper {

    private ServletHelper() {
    }

    /**
     * Sets the headers that keep browsers and proxies from caching the response.
     */
    public static void preventCaching(HttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
    }

    /**
     * Prepares the response for a file download: sets the content type and a Content-Disposition
     * naming the file, either as an attachment (the browser saves it) or inline (the browser
     * opens it with the program registered for the content type).
     *
     * @return the response's output stream, to write the file content to
     */
    public static OutputStream performOutputStream(HttpServletResponse response, String contentType, String fileName,
            boolean attachment) throws IOException {
        response.setContentType(contentType);
        response.setHeader("Content-Disposition", (attachment ? "attachment" : "inline") + "; filename=\""
                + fileName.replace("\"", "") + "\"");
        return response.getOutputStream();
    }

}
