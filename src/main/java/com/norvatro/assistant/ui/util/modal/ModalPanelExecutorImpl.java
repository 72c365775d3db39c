/*
 * Shows panels by installing them as the root pane's glass pane. Modal panels are wrapped in a
 * view's overlay panel, and non-modal ones are installed as they are. Only one modal view may be
 * active until hide clears it. hide closes whichever modal or non-modal panel is tracked, and
 * isVisible reports whether either one is showing.
 */
package com.norvatro.assistant.ui.util.modal;

import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelView;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JRootPane;

/**
 * This component shows a modal panel.  Obtain an instance that has been injected with your root pane.
 * 
 * {@code MyCustomPanel myCustomPanel = new MyCustomPanel();
 * ModalPanelExecutor modalPanelExecutor = new ModalPanelExecutorImpl(this.getRootPane());
 * modalPanelExecutor.showModalPane(myCustomPanel);}
 * 
 */
public class ModalPanelExecutorImpl implements ModalPanelExecutor
{
	private final JRootPane rootPane;
	
	/**
	 * Non-null while a modal view is active, which makes further showModalPane calls fail.
	 */
	private ModalPanelView modalPanelView;
	private Component nonModalPanel;
	
	public ModalPanelExecutorImpl(JRootPane rootPane)
	{
		this.rootPane = rootPane;
	}
	
	public void showAnimatedModalPane(Component panel)
	{
		AnimatedModalPanelView animatedModalPanel = new AnimatedModalPanelView();
		animatedModalPanel.setAlpha(0);
		// setAlpha(0) makes the fade-in start from transparent. The animator is started before the
		// panel is installed.
		animatedModalPanel.start();
		showModalPane(panel, animatedModalPanel);
	}
	
	public void showModalPane(Component panel)
	{
		showModalPane(panel, new DefaultModalPanelView());
	}
	
	public synchronized void showModalPane(Component panel, ModalPanelView modalPanelView)
	{
		// A second modal call without a hide in between throws rather than replacing the current
		// overlay.
		if(this.modalPanelView != null)
		{
			throw new IllegalStateException("There is already a modal panel.");
		}
		
		this.modalPanelView = modalPanelView;
		
		// Every modal overlay is drawn white, whatever color the view held before.
		modalPanelView.setOverlayColor(Color.WHITE);
		JComponent panelView = modalPanelView.getPanel();
		panelView.add(panel);
		
		rootPane.setGlassPane(panelView);
		rootPane.getGlassPane().setVisible(true);
	}
	
	public void showNonModalPane(Component panel)
	{
		nonModalPanel = panel;
		// Replaces the glass pane without checking for an existing panel, and becomes the panel
		// that hide will close.
		rootPane.setGlassPane(panel);
		rootPane.getGlassPane().setVisible(true);
	}
	
	public synchronized void hide()
	{
		if(modalPanelView != null)
		{
			JComponent panel = modalPanelView.getPanel();
			// Empties the overlay first. For an animated panel, the setVisible(false) that follows
			// starts the fade-out rather than hiding at once.
			panel.removeAll();
			panel.setVisible(false);
			modalPanelView = null;
		}
		if(nonModalPanel != null)
		{
			nonModalPanel.setVisible(false);
			nonModalPanel = null;
		}
	}
	
	/**
	 * Returns whether or not a panel is currently visible
	 * 
	 * @return 
	 * 	true if a panel is visible, false otherwise
	 */
	public synchronized boolean isVisible()
	{
		// A panel counts only while it is tracked and itself visible. An overlay still fading out
		// after hide is therefore not counted.
		boolean modalVisible = modalPanelView != null && modalPanelView.getPanel().isVisible();
		boolean nonModalVisible = nonModalPanel != null && nonModalPanel.isVisible();
		
		return modalVisible || nonModalVisible;
	}
}
