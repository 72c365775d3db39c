/*
 * Supplies the deleted-files view: a south bar with a discard button and an open button, plus a
 * detail panel that shows placeholders instead of remote lock data. The buttons start without
 * actions, and the controller assigns them afterwards.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.norvatro.assistant.app.ApplicationContext;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class DeletedFilesContentPanel extends AbstractLockMngtContentPanel {
	private JButton discardButton;
	private JButton openButton;
	
	public DeletedFilesContentPanel(ApplicationContext context) {
		super(context);
	}
	
	@Override
	protected JPanel buildSouthernSection() {
		ButtonBarBuilder bb = new ButtonBarBuilder();
		discardButton = new JButton();
		openButton = new JButton();
		bb.addFixed(discardButton);
		bb.addRelatedGap();
		bb.addFixed(openButton);
		return bb.getPanel();
	}

	@Override
	protected LockDetailPanel buildLockDetailPanel() {
		return new DeletedFileDetailPanel(context);
	}
	
	/**
	 * discardButton is only created in buildSouthernSection, so this must run after that method or
	 * it throws NullPointerException; the same holds for setOpenAction.
	 */
	public void setDiscardAction(Action discardAction) {
		discardButton.setAction(discardAction);
	}
	
	public void setOpenAction(Action openAction) {
		openButton.setAction(openAction);
	}
}
