/*
 * Produces image previews with a ThumbnailGenerator and reports every FileType in the IMAGE
 * category as supported, so a caller that maps types to generators sends all image files here.
 */
package com.norvatro.services.preview;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.filetypes.FileCategory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.preview.api.PreviewGenerator;
import com.norvatro.services.preview.api.ScaleMode;
import com.norvatro.util.image.ThumbnailGenerator;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image-based generator for image types
 *
 */
public class DefaultImagePreviewer implements PreviewGenerator {
    @Override
    public void createPreview(int width, int height, ScaleMode scaleMode, IFile file, InputStream in, OutputStream out) {
        ThumbnailGenerator generator = new ThumbnailGenerator();
        // The smaller requested side becomes the single size limit. For example, a 200x120 request
        // gets a limit of 120. The scaleMode and file arguments are not used.
        generator.setMaxSize(Math.min(width, height));
        generator.setQuality(0.75f);
        generator.generate(in, out);
    }

    @Override
    public List<FileType> getSupportedFileTypes() {
        List<FileType> types = new ArrayList<FileType>();
        for (FileType fileType : FileType.values()) {
            if(fileType.getCategory() == FileCategory.IMAGE) {
                types.add(fileType);
            }
        }
        return types;
    }
}
