/*
 * The strategy that a conflict dialog offers: it is prepared once chosen, executed with the upload
 * stream, and disposed on cancel.
 */
package com.norvatro.ricli.program.file.namingconflict;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;

import java.io.InputStream;

public interface ConflictResolver {

  void prepare() throws ResolverException;

  void execute(String fileName, InputStream inputStream, IDirectory directory) throws Exception;

  void dispose() throws ResolverException;

}
