package com.norvatro.ricli.components.image;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Extent;
import nextapp.echo.app.StreamImageReference;

/**
 * Image read through a {@link ResourceLoader}, e.g. from the bundle of an OSGi plug-in, whose
 * resources the web application's class loader cannot see. Unless given, the content type follows
 * from the file extension of the resource.
 */
public class CustomResourceImageReference extends StreamImageReference {

    private static final long serialVersionUID = 1L;

    private static final int BUFFER_SIZE = 4096;

    private final ResourceLoader resourceLoader;
    private final String resource;
    private final String contentType;
    private final Extent width;
    private final Extent height;
    private final String renderId;

    public CustomResourceImageReference(ResourceLoader resourceLoader, String resource) {
        this(resourceLoader, resource, null, null);
    }

    public CustomResourceImageReference(ResourceLoader resourceLoader, String resource, Extent width, Extent height) {
        this(resourceLoader, resource, getContentType(resource), width, height);
    }

    public CustomResourceImageReference(ResourceLoader resourceLoader, String resource, String contentType) {
        this(resourceLoader, resource, contentType, null, null);
    }

    public CustomResourceImageReference(ResourceLoader resourceLoader, String resource, String contentType, Extent width, Extent height) {
        if (resourceLoader == null) {
            throw new IllegalArgumentException("Argument resourceLoader may not be null");
        }
        this.resourceLoader = resourceLoader;
        this.resource = resource;
        this.contentType = contentType;
        this.width = width;
        this.height = height;
        renderId = ApplicationInstance.generateSystemId();
    }

    /**
     * The content type of an image resource by its extension, e.g. "a/b.png" gives "image/png".
     */
    private static String getContentType(String resource) {
        String lower = resource.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        throw new IllegalArgumentException("Unknown image type of resource: " + resource);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public Extent getWidth() {
        return width;
    }

    @Override
    public Extent getHeight() {
        return height;
    }

    @Override
    public String getRenderId() {
        return renderId;
    }

    @Override
    public void render(OutputStream out) throws IOException {
        InputStream in = resourceLoader.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalArgumentException("Specified resource does not exist: " + resource + ".");
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } finally {
            in.close();
        }
    }
}
