/*
 * Ties the view settings to a ModalPanel. buildPanel creates the panel from the stored alpha,
 * visible alpha and overlay color. Each setter records its value on the view and then pushes it
 * straight to the panel, so the two stay the same.
 */
package com.norvatro.assistant.ui.util.modal;

import com.norvatro.assistant.ui.util.modal.api.ModalPanelView;

import java.awt.Color;

import javax.swing.JComponent;

public class DefaultModalPanelView extends ModalPanelView
{
	public ModalPanel getPanel()
	{
		return (ModalPanel) super.getPanel();
	}
	
	protected JComponent buildPanel()
	{
		ModalPanel panel = new ModalPanel();
		panel.setAlpha(getAlpha());
		panel.setVisibleAlpha(getVisibleAlpha());
		panel.setOverlayColor(getOverlayColor());
		return panel;
	}

	public void setAlpha(float alpha)
	{
		super.setAlpha(alpha);
		getPanel().setAlpha(alpha);
	}

	public void setOverlayColor(Color overlayColor)
	{
		super.setOverlayColor(overlayColor);
		getPanel().setOverlayColor(overlayColor);
	}

	public void setVisibleAlpha(float visibleAlpha)
	{
		super.setVisibleAlpha(visibleAlpha);
		getPanel().setVisibleAlpha(visibleAlpha);
	}
}
