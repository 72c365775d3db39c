package com.norvatro.assistant.http;

import com.norvatro.assistant.common.config.ConfigHelper;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Resolves paths of the files the server offers to the assistant (office plug-ins, helper tools,
 * the vendor logo) against the assistant's code base, the server's "aws/" folder the JNLP file
 * names, e.g. "ooo-plugin/ooo-utils.jar" to "http://host/ctx/aws/ooo-plugin/ooo-utils.jar".
 */
public class URLHelper {

    private URLHelper() {
    }

    public static URL getURL(String path) throws IOException {
        return new URL(ConfigHelper.getBasicService().getCodeBase(), path);
    }

    /**
     * @return an unconnected connection to the path, from the URLConnectionService.
     */
    public static URLConnection createConnection(String path) throws IOException {
        return ServiceLocator.getService(URLConnectionService.class).createConnection(getURL(path));
    }
}
