/*
 * ensureUpToDate may fail with OldAssistantException, which carries the running and on-disk
 * versions.
 */
package com.norvatro.assistant.update;

public interface UpdateManager {

    void ensureUpToDate() throws OldAssistantException;

}
