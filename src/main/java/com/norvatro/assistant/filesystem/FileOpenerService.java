/*
 * Opens files from the application's file system and exposes which application goes with a file
 * extension. getApplicationForExtension and getSupportedExtensions expose that extension mapping,
 * and supports tells whether a given file can be opened. The openFile overloads add, in turn, a
 * map of parameters and a specific file version, and downloadFile declares only I/O and
 * file-system failures. Opening can fail with UnsupportedFileException, whose message names an
 * extension, or with opener, file-system or I/O errors.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.offices.api.FileOpenerException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public interface FileOpenerService {
  public FileHandlingApplication getApplicationForExtension(String extension);

  public List<String> getSupportedExtensions();

  public boolean supports(FileSystemFileObject file);

  public void openFile(FileSystemFileObject file, boolean readOnly)
      throws FileOpenerException, UnsupportedFileException,
      FileSystemException, IOException;

  public void openFile(FileSystemFileObject file, boolean readOnly,
      HashMap<String, Object> params) throws FileOpenerException,
      UnsupportedFileException, FileSystemException, IOException;

  public void openFile(FileSystemFileObject file, FileVersionNumber version,
      boolean readOnly, HashMap<String, Object> params)
      throws FileOpenerException, UnsupportedFileException,
      FileSystemException, IOException;

  public void downloadFile(FileSystemFileObject file) throws IOException,
      FileSystemException;
}
