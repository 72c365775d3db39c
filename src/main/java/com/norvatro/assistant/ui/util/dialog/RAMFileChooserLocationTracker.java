package com.norvatro.assistant.ui.util.dialog;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Remembers the folder of the last file chooser in memory only, for the rest of the session: the
 * next chooser opens where the last one was left.
 */
public class RAMFileChooserLocationTracker implements FileChooserLocationTracker
{
	private volatile File lastDirectory;

	public void storeLocation(JFileChooser fileChooser)
	{
		lastDirectory = fileChooser.getCurrentDirectory();
	}

	/**
	 * Leaves the chooser at its default folder until a location was stored.
	 */
	public void injectLocation(JFileChooser fileChooser)
	{
		if (lastDirectory != null)
		{
			fileChooser.setCurrentDirectory(lastDirectory);
		}
	}
}
