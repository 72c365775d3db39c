/*
 * Contract for saving a chooser's location and restoring it into a chooser.
 */
package com.norvatro.assistant.ui.util.dialog;

import javax.swing.JFileChooser;

public interface FileChooserLocationTracker
{
	void storeLocation(JFileChooser fileChooser);
	
	void injectLocation(JFileChooser fileChooser);
}
