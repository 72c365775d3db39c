package com.norvatro.assistant.ui.filesystem.dialog.events;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;

import java.util.EventListener;

/**
 * A listener interface for an action of loading / reloading file system objects.
 */
public interface ContainerLoadingListener extends EventListener
{
	/**
	 * Method called when a loading of a container started.
	 * @param container the container
	 */
	void loadingStarted(FileSystemContainerObject container);

	/**
	 * Method called when a loading of a container was completed.
	 * @param container the container
	 */
	void loadingCompleted(FileSystemContainerObject container);
}
