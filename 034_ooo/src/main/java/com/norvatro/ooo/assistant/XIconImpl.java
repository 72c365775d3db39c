package com.norvatro.ooo.assistant;

import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.sun.star.io.XInputStream;
import com.sun.star.lib.uno.adapter.ByteArrayToXInputStreamAdapter;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class XIconImpl implements XIcon {

    private static final Logger logger = Logger.getLogger(XIconImpl.class);
    private final Icon icon;

    public XIconImpl(final Icon icon) {
        this.icon = icon;
    }

    public XInputStream getInputStream() {
        // Always requests the small PNG variant; getMimeType relies on this format.
        final InputStream in = icon.getInputStream(Icon.ImageFormat.PNG, Icon.ImageSize.SMALL, false);
        try {
            // The icon bytes are copied into an array and then wrapped for UNO.
            final byte[] bytes = new byte[in.available()];
            in.read(bytes);
            return new ByteArrayToXInputStreamAdapter(bytes);
        } catch (final IOException e) {
            logger.error(e.getMessage(), e);
            // Logged, then rethrown unchecked, so callers get an exception rather than a null
            // stream.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public String getMimeType() {
        return Icon.ImageFormat.PNG.getMimeType();
    }
}
