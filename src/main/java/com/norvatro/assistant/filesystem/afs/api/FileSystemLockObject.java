/*
 * Handle for a granted lock, giving its token and int timeout.
 */
package com.norvatro.assistant.filesystem.afs.api;

public interface FileSystemLockObject {

  String getToken();

  int getTimeout();
}
