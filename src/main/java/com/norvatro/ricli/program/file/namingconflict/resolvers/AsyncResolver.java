/*
 * Stands in for a resolver that may be chosen after the upload has already arrived, so execute,
 * prepare and setResolver can come in any order. The delegate runs execute only after prepare has
 * been called and a delegate is set. Until then the arguments are stored and replayed by whichever
 * of prepare or setResolver completes the pair. Every method is synchronized on the instance, so
 * the flag, the delegate and the stored arguments change under one monitor.
 */
package com.norvatro.ricli.program.file.namingconflict.resolvers;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolver;
import com.norvatro.ricli.program.file.namingconflict.ResolverException;

import java.io.InputStream;

public class AsyncResolver implements ConflictResolver {

    private ConflictResolver resolver;

    private IDirectory directory;
    private String fileName;
    private InputStream inputStream;

    /**
     * Set once prepare has run; a delegate set after that is prepared immediately.
     */
    private boolean prepare = false;

    @Override
    public synchronized void dispose() throws ResolverException {
        if (resolver != null) {
            resolver.dispose();
            resolver = null;
        }
    }

    @Override
    public synchronized void execute(String fileName, InputStream inputStream, IDirectory directory) throws Exception {
        if (prepare && resolver != null) {
            doExecute(fileName, inputStream, directory);
        } else {
            this.fileName = fileName;
            this.inputStream = inputStream;
            this.directory = directory;
        }
    }

    protected synchronized void doExecute(String fileName, InputStream inputStream, IDirectory directory) throws Exception {
        resolver.execute(fileName, inputStream, directory);
    }

    public synchronized void setResolver(ConflictResolver resolver) throws ResolverException {
        if (prepare) {
            resolver.prepare();
        }
        this.resolver = resolver;
        // A non-null stored file name marks an earlier execute call that still has to be replayed.
        if (prepare && fileName != null) {
            try {
                doExecute(this.fileName, inputStream, directory);
            } catch (Exception e) {
                // Wrapped because setResolver and prepare may only throw ResolverException.
                throw new ResolverException(e.getMessage(), e);
            }
        }
    }
    
    @Override
    public synchronized void prepare() throws ResolverException {
        prepare = true;
        if (resolver != null) {
            resolver.prepare();
            if (fileName != null) {
                try {
                    doExecute(this.fileName, inputStream, directory);
                } catch (Exception e) {
                    throw new ResolverException(e.getMessage(), e);
                }
            }
        }
    }

}
