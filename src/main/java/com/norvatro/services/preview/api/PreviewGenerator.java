/*
 * Declares a generator that lists its supported file types and writes a preview of a given size
 * and scale mode from an input stream to an output stream.
 */
package com.norvatro.services.preview.api;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.filetypes.FileType;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface PreviewGenerator {

	List<FileType> getSupportedFileTypes();
	
	void createPreview( int width, int height, ScaleMode scaleMode, IFile file, InputStream inputStream,OutputStream outputStream);
}
