/*
 * Resolves a conflict by dropping the upload: prepare tells the callback to cancel, while execute
 * and dispose do nothing.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolver;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;

import java.io.InputStream;

public class IgnoreResolver implements ConflictResolver {

    private final ResolverCallback callback;

    public IgnoreResolver(ResolverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute(String fileName, InputStream inputStream, IDirectory directory) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void prepare() {
        // Cancellation happens at prepare time, so execute has nothing left to write.
        callback.cancelUpload();
    }

}
