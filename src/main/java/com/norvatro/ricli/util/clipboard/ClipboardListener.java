/*
 * Callbacks a Clipboard makes when its contents are added, removed or cleared.
 */
package com.norvatro.ricli.util.clipboard;

public interface ClipboardListener {

	public void objectAdded(Object object);
	public void objectRemoved(Object object);
	public void clipboardCleared();
	
}
