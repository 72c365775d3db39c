/*
 * Variant view that builds an AnimatedModalPanel from the view's alpha, visible alpha and overlay
 * color, and forwards start and stop to it. The cast in getPanel relies on buildPanel creating
 * that type.
 */
package com.norvatro.assistant.ui.util.modal;

import javax.swing.JComponent;

public class AnimatedModalPanelView extends DefaultModalPanelView
{
	@Override
	public AnimatedModalPanel getPanel()
	{
		return (AnimatedModalPanel) super.getPanel();
	}
	
	@Override
	protected JComponent buildPanel()
	{
		AnimatedModalPanel panel = new AnimatedModalPanel();
		panel.setAlpha(getAlpha());
		panel.setVisibleAlpha(getVisibleAlpha());
		panel.setOverlayColor(getOverlayColor());
		return panel;
	}
	
	public void start()
	{
		getPanel().start();
	}
	
	public void stop()
	{
		getPanel().stop();
	}
}
