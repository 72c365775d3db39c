package com.norvatro.assistant.ui.application;

import java.util.EventListener;

/**
 * Told when an item starts applying changes to an application (reinstalling or uninstalling its
 * plug-ins) and when it is done, so related controls can be disabled meanwhile.
 */
public interface ApplyChangesListener extends EventListener {

    void start();

    void done();
}
