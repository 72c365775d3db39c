/*
 * Listener callback that receives an event naming the file system object to open.
 */
package com.norvatro.assistant.ui.filesystem.dialog.events;

import java.util.EventListener;

public interface FileSystemObjectOpenListener extends EventListener
{
	public abstract void openFileSystemObject(FileSystemObjectOpenEvent e);

}
