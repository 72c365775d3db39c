/*
 * Checked exception whose message names the file extension that is not supported.
 */
package com.norvatro.assistant.filesystem;

public class UnsupportedFileException extends Exception {
  public UnsupportedFileException(String extension) {
    super("Files with extension " + extension + " are not supported.");
  }
}
