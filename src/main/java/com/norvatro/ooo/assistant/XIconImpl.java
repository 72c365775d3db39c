/*
 * Exposes a plugin Icon to UNO as a small PNG image. getInputStream reads the whole image into
 * memory and wraps the bytes in ByteArrayToXInputStreamAdapter. The returned stream therefore does
 * not depend on the source stream, which try-with-resources closes.
 */
package com.norvatro.ooo.assistant;

import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.sun.star.io.XInputStream;
import com.sun.star.lib.uno.adapter.ByteArrayToXInputStreamAdapter;

import java.io.ByteArrayOutputStream;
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
        try (final InputStream in = icon.getInputStream(Icon.ImageFormat.PNG, Icon.ImageSize.SMALL, false)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return new ByteArrayToXInputStreamAdapter(bytes.toByteArray());
        } catch (final IOException e) {
            logger.error(e.getMessage(), e);
            // The IOException is logged and rethrown unchecked, because this method declares no
            // checked exceptions.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public String getMimeType() {
        // Matches the PNG format requested in getInputStream.
        return Icon.ImageFormat.PNG.getMimeType();
    }
}
