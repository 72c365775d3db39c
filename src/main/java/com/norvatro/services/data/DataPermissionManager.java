/*
 * Fixed set of write, read and delete permissions chosen at construction; the flags never change
 * after that.
 */
package com.norvatro.services.data;

public class DataPermissionManager implements IDataPermissionManager
{


  private boolean writable = false;
  private boolean readable = false;
  private boolean deletable = false;

  public DataPermissionManager(boolean writable, boolean readable, boolean deletable)
  {
    this.writable = writable;
    this.readable = readable;
    this.deletable = deletable;
  }

  /**
   * Delete stays false with this constructor.
   */
  public DataPermissionManager(boolean writable, boolean readable)
  {
    this.writable = writable;
    this.readable = readable;

  }

  /**
   * Readable is forced true and deletable stays false.
   */
  public DataPermissionManager(boolean writable)
  {
    this.writable = writable;
    this.readable = true;
  }

  /**
   * Read-only: readable is true, and write and delete stay false.
   */
  public DataPermissionManager()
  {
    readable = true;
  }

  public boolean writable()
  {
    return writable;
  }

  public boolean readable()
  {
    return readable;
  }

  public boolean deletable()
  {
    return deletable;
  }
}
