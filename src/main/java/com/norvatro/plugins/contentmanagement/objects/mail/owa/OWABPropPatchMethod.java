package com.norvatro.plugins.contentmanagement.objects.mail.owa;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;

/**
 * The BPROPPATCH method of Exchange's WebDAV: sets properties of several items of a folder at
 * once; the request body names the items and the properties.
 */
public class OWABPropPatchMethod extends EntityEnclosingMethod {

    /**
     * @param path the folder of the items
     */
    public OWABPropPatchMethod(String path) {
        super(path);
    }

    public String getName() {
        return "BPROPPATCH";
    }

    /**
     * The body is XML, unless the caller set another Content-Type.
     */
    public void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {
        super.addRequestHeaders(state, conn);
        if (getRequestHeader("Content-Type") == null) {
            super.setRequestHeader("Content-Type", "text/xml");
        }
    }
}
