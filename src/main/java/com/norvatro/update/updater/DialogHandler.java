/*
 * Returns a directory or a file picked from a title, a description and a start directory; an
 * UpdateManager can hold one for updates to use.
 */
package com.norvatro.update.updater;

import java.io.File;

public interface DialogHandler {
  public File getDirectory(String title, String description, File startDirectory)
      throws AbortedException;
  public File getFile(String title, String description, File startDirectory)
      throws AbortedException;
}
