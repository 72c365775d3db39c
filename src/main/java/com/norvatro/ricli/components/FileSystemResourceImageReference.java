/*
 * Serves an image file from the file system as an Echo image reference. Every constructor chains
 * to the four-argument one, which passes the file's canonical path to the superclass as the
 * resource name and keeps the File. render streams the file's bytes to the output on each call. A
 * null content type or size is passed to the superclass as given.
 */
package com.norvatro.ricli.components;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nextapp.echo.app.Extent;
import nextapp.echo.app.ResourceImageReference;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class FileSystemResourceImageReference extends ResourceImageReference {
	private static final Logger logger = Logger.getLogger(FileSystemResourceImageReference.class);
	
	private final File imageFile;
	
	public FileSystemResourceImageReference(File imageFile, Extent width, Extent height) throws IOException {
		this(imageFile, null, width, height);		
	}

	public FileSystemResourceImageReference(File imageFile, String contentType, Extent width, Extent height) throws IOException {
		// getCanonicalPath can throw IOException, which is why every constructor declares it.
		super(imageFile.getCanonicalPath(), contentType, width, height);
		this.imageFile = imageFile;
	}

	public FileSystemResourceImageReference(File imageFile, String contentType) throws IOException {
		this(imageFile, contentType, null, null);
	}
	
	public FileSystemResourceImageReference(File imageFile) throws IOException {
		this(imageFile, null);
	}
	
	/**
	 * @see nextapp.echo.app.ResourceImageReference#render(java.io.OutputStream)
	 */
	@Override
	public void render(OutputStream out) throws IOException {
        InputStream in = null;
        try {
            // Existence is checked at render time, so a file removed after construction fails here
            // with IllegalArgumentException.
            if (imageFile.exists()) {
                in = new FileInputStream(imageFile);
            } else {
                throw new IllegalArgumentException("Specified resource does not exist: " + imageFile.getCanonicalPath() + ".");
            }
            IOUtils.copy(in, out);
        } finally {
            // closeQuietly also covers the case where the stream was never opened because the file
            // was missing.
            IOUtils.closeQuietly(in);
        }
	}
}
