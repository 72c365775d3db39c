package com.norvatro.ricli.program.workspace.event;

/**
 * Interface to get notified about changes of the edit mode
 */
public interface EditmodeChangeListener {

	/**
	 * Editmode has been changed
	 * 
	 * @param editmode
	 *            new editmode
	 */
	public void editmodeChanged(boolean editmode);
}
