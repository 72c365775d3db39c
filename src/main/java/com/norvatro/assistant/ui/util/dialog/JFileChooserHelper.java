/*
 * Builds a file chooser that loads the remembered location from the registered tracker before each
 * dialog. It saves the location only when the user approves.
 */
package com.norvatro.assistant.ui.util.dialog;

import com.norvatro.services.ServiceLocator;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JFileChooser;

public class JFileChooserHelper
{
	public static JFileChooser getFileChooser()
	{
		final FileChooserLocationTracker tracker = ServiceLocator.getService(FileChooserLocationTracker.class);
		
		JFileChooser chooser = new JFileChooser()
		{
			public int showDialog(Component parent, String approveButtonText)
					throws HeadlessException
			{
				tracker.injectLocation(this);
				int result = super.showDialog(parent, approveButtonText);
				// Cancelling or an error leaves the stored location unchanged.
				if(result == JFileChooser.APPROVE_OPTION)
				{
					tracker.storeLocation(this);
				}
				return result;
			};
		};

		return chooser;
	}
}
