/*
 * Read-only view of a lock: creation time, owner, held tokens and timeout.
 */
package com.norvatro.assistant.filesystem.afs.api;

import java.util.Date;
import java.util.List;

public interface FileSystemLockInfo {

  Date getCreated();

  String getLockOwner();

  List<String> getTokens();

  long getTimeout();

}
