package com.norvatro.plugins.filesystem.download.url;

import com.norvatro.plugins.filesystem.download.url.parameter.FileHandler;
import com.norvatro.plugins.filesystem.download.url.parameter.MethodHandler;
import com.norvatro.plugins.filesystem.download.url.parameter.ParameterHandler;
import com.norvatro.plugins.filesystem.download.url.parameter.StringParameterHandler;
import com.norvatro.plugins.filesystem.download.url.parameter.VersionHandler;

/**
 * Contains parameters information stored or encoded in download URL. The actual
 * byte layout in the URL is based on extracting this information to / from the
 * servlet path info.
 * 
 */
public enum DownloadUrlParameter {
    /**
     * Constant names appear in URLs as they stand and are looked up with valueOf, so renaming a
     * constant changes the URL format.
     */
    FILE(new FileHandler()), VERSION(new VersionHandler()), METHOD(new MethodHandler()), ID(new StringParameterHandler());

    private ParameterHandler handler;

    DownloadUrlParameter(ParameterHandler handler) {
        this.handler = handler;
    }

    public ParameterHandler getHandler() {
        return handler;
    }
}
