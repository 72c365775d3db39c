/*
 * Opens a standalone window whose title comes from the localized message bundle and which holds
 * the deleted-files panel driven by its controller. Closing disposes the frame rather than hiding
 * it.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.AssistantImages;

import javax.swing.JFrame;

public class DeletedFilesDialog extends JFrame {
	
	public DeletedFilesDialog()
	{
		super(ApplicationContext.getMessages().getString("dialog.lockmgt.action.reviewDeletedFiles"));
		setIconImage(AssistantImages.AssistantImage.LOCK_MGT.getImage());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		initComponents();
	}

	/**
	 * Initializes the GUI components.
	 */
	private void initComponents() {
		// The panel takes its context from the Assistant singleton. The window is set to a fixed
		// 590 by 510 pixels rather than packed.
		DeletedFilesContentPanel contentPanel = new DeletedFilesContentPanel(Assistant.getInstance().getContext());
		DeletedFilesController controller = new DeletedFilesController(contentPanel);
		controller.init();
		add(contentPanel);
		setSize(590, 510);
	}
}
