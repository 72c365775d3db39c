package com.norvatro.swing;

import com.norvatro.swing.plaf.FlippingPanelUI;
import com.norvatro.swing.plaf.basic.BasicFlippingPanelUI;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel that can be folded away to just its flipper. It starts collapsed; while collapsed its
 * children are hidden. "expanded", "title" and "flipperToolTipText" are bound properties; the UI
 * delegate (BasicFlippingPanelUI unless the look and feel names another under "FlippingPanelUI")
 * paints the flipper and toggles the state on a click.
 */
public class FlippingPanel extends JPanel {
	private static final String UI_CLASS_ID = "FlippingPanelUI";

	private boolean expanded;
	private String title;
	private String flipperToolTipText;

	public FlippingPanel() {
		super(new BorderLayout());
	}

	@Override
	public void updateUI() {
		if (UIManager.get(UI_CLASS_ID) != null) {
			setUI((FlippingPanelUI) UIManager.getUI(this));
		} else {
			setUI((FlippingPanelUI) BasicFlippingPanelUI.createUI(this));
		}
	}

	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		boolean old = this.expanded;
		this.expanded = expanded;
		for (Component child : getComponents()) {
			child.setVisible(expanded);
		}
		revalidate();
		firePropertyChange("expanded", old, expanded);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		String old = this.title;
		this.title = title;
		firePropertyChange("title", old, title);
	}

	public String getFlipperToolTipText() {
		return flipperToolTipText;
	}

	public void setFlipperToolTipText(String flipperToolTipText) {
		String old = this.flipperToolTipText;
		this.flipperToolTipText = flipperToolTipText;
		firePropertyChange("flipperToolTipText", old, flipperToolTipText);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		comp.setVisible(expanded);
		super.addImpl(comp, constraints, index);
	}
}
