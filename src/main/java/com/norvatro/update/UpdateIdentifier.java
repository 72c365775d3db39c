package com.norvatro.update;

/**
 * One entry of the update lookup: the stable id under which a run update is recorded, and the
 * class that performs it. Two identifiers are equal when their ids are, because the id alone is
 * what marks an update as executed.
 */
public class UpdateIdentifier {
  private int id;
  private String className;

  public UpdateIdentifier(int id, String className) {
    this.id = id;
    this.className = className;
  }

  public int getId() {
    return id;
  }

  public String getClassName() {
    return className;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof UpdateIdentifier)) {
      return false;
    }
    return id == ((UpdateIdentifier) obj).id;
  }

  @Override
  public int hashCode() {
    return id;
  }
}
