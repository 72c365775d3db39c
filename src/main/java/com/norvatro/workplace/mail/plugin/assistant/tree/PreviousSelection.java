package com.norvatro.workplace.mail.plugin.assistant.tree;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;

/**
 * Class representing the previous tree selection.
 */
public class PreviousSelection {

  /**
   * The object of previous tree selection.
   */
  private FileSystemContainerObject object;

  /**
   * Returns the object of previous tree selection.
   * 
   * @return The object of previous tree selection.
   */
  public FileSystemContainerObject getObject() {
    // Null until setObject is called.
    return object;
  }

  /**
   * Sets the object of previous tree selection.
   * 
   * @param object
   *          The object of previous tree selection.
   */
  public void setObject(final FileSystemContainerObject object) {
    // Keeps the reference as given; null is stored as is.
    this.object = object;
  }

}
