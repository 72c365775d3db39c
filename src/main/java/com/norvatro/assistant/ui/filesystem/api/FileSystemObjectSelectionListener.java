/*
 * Listener notified with a selection event whenever the selection changes.
 */
package com.norvatro.assistant.ui.filesystem.api;

import java.util.EventListener;

public interface FileSystemObjectSelectionListener extends EventListener {
	void selectionChanged(FileSystemObjectSelectionEvent e);
}
