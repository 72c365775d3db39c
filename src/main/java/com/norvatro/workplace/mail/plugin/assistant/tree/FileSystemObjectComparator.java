/*
 * Orders file-system objects alphabetically by name, ignoring case, for the sorted listings in
 * FileSystemContainerObjectDelegate.
 */
package com.norvatro.workplace.mail.plugin.assistant.tree;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

import java.util.Comparator;

public class FileSystemObjectComparator implements Comparator<FileSystemObject> {

  public int compare(FileSystemObject o1, FileSystemObject o2) {
    return o1.getName().compareToIgnoreCase(o2.getName());
  }

}
