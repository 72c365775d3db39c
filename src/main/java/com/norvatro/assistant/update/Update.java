/*
 * One update step: execute runs it, and setUpdateManager supplies the manager it works with.
 */
package com.norvatro.assistant.update;

public interface Update {

    void execute() throws UpdateException;

    void setUpdateManager(UpdateManager manager);

}
