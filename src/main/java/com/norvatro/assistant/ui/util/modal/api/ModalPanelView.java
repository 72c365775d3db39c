package com.norvatro.assistant.ui.util.modal.api;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Both alpha fields start at 0 and the overlay color at null until set.
 */
public abstract class ModalPanelView {

	private float alpha;
	private float visibleAlpha;
	private JComponent panel;
	private Color overlayColor;
	
	/**
	 * Built lazily and cached, so buildPanel runs once per instance unless it returns null, which
	 * makes the next call build again.
	 */
	public JComponent getPanel() {
		if(panel == null)
			panel = buildPanel();
		
		return panel;
	};
	
	protected abstract JComponent buildPanel();
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	public float getAlpha() {
		return alpha;
	}
	
	/***
	 * Gets the alpha value on which the panel takes place a visible
	 * position.
	 * 
	 * @return the alpha value in range of <code>0</code> to 
	 * <code>1</code>
	 */
	public float getVisibleAlpha() {
		return visibleAlpha;
	}
	
	/***
	 * Sets the alpha value on which the panel gets visible.
	 * <p>
	 * <em><strong>Note:</strong> only use this method in
	 * case you know what you're doing. These value must match
	 * an effective alpha state (min and max).</em>
	 * 
	 * 
	 * @param visibleAlpha value in range of <code>0</code> to 
	 * <code>1</code>
	 */
	public void setVisibleAlpha(float visibleAlpha) {
		this.visibleAlpha = visibleAlpha;
	}
	
	public void setOverlayColor(Color overlayColor) {
		this.overlayColor = overlayColor;
	}
	
	public Color getOverlayColor() {
		return overlayColor;
	}
}
