/*
 * Builds the publish dialog around a new PublishFileController, adding last-visited handling for
 * the given container and cache flag. The static factory gives each dialog its own new owner frame
 * and disposes that frame when the dialog closes.
 */
package com.norvatro.assistant.ui.filesystem.dialog.publish;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.AbstractFileDialog;
import com.norvatro.assistant.ui.filesystem.dialog.lastvisited.LastVisitedFactory;

import javax.swing.JFrame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog used to publish files.
 *
 */
public class PublishFileDialog extends AbstractFileDialog<PublishFileController> {
    
    public static PublishFileDialog newFileDialog(FileSystemContainerObject container, boolean useCache){
		// A new frame is created per call and only referenced by this dialog and its listener, so
		// disposing it in windowClosed releases it together with the dialog.
		final JFrame owner = new JFrame();
		PublishFileDialog dialog = new PublishFileDialog(owner,container,useCache);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				owner.dispose();
			}
		});
		return dialog;
    }
    
    public PublishFileDialog(JFrame parent, FileSystemContainerObject container,boolean useCache) {
		super(parent,
				AssistantImages.AssistantImage.FILE_DIALOG_PUBLISH_ICON.getImage(),
				ApplicationContext.getResourceBundle().getString("filedialog.publish.title"),
				new PublishFileController());
		LastVisitedFactory.addLastVisitedHandling(getController(),container,useCache);
    }


}
