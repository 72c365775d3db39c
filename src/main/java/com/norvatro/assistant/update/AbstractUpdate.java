/*
 * Base for updates; keeps the manager given through setUpdateManager so subclasses can use it.
 */
package com.norvatro.assistant.update;

public abstract class AbstractUpdate implements Update {

    protected UpdateManager manager;

    public void setUpdateManager(UpdateManager manager) {
        this.manager = manager;
    }

}
