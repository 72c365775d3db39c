/*
 * Declares one application-wide entry point for opening URL connections from either a textual
 * address or a URL object.
 */
package com.norvatro.assistant.http.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Application wide service to create URLConnection's.
 */
public interface URLConnectionService {
    
    URLConnection createConnection(String url) throws IOException;

    URLConnection createConnection(URL url) throws IOException;

}
