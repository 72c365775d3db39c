/*
 * Stand-in for a SwingX class that is in no SwingX release on Maven Central (org.swinglabs:swingx
 * 0.9 to 1.6 lack it); the rest of SwingX comes from swingx 0.9.2. Only the members the assistant
 * uses.
 */
package org.jdesktop.swingx;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Button with a drop-down arrow at its right. A press on the arrow opens the drop-down menu below
 * the button; a click elsewhere performs the button's action. Without a menu there is no arrow
 * and it is a plain button.
 */
public class JXSplitButton extends JButton {
	private static final int ARROW_AREA_WIDTH = 14;

	private JPopupMenu dropDownMenu;

	public JXSplitButton() {
	}

	public JXSplitButton(Action action, JPopupMenu dropDownMenu) {
		super(action);
		this.dropDownMenu = dropDownMenu;
	}

	public JPopupMenu getDropDownMenu() {
		return dropDownMenu;
	}

	public void setDropDownMenu(JPopupMenu dropDownMenu) {
		this.dropDownMenu = dropDownMenu;
		revalidate();
		repaint();
	}

	/**
	 * The insets leave room at the right for the arrow, whatever the border.
	 */
	@Override
	public Insets getInsets() {
		return getInsets(new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getInsets(Insets insets) {
		// A copy: some borders hand out one shared Insets object.
		Insets border = super.getInsets(insets);
		return new Insets(border.top, border.left, border.bottom,
				border.right + (dropDownMenu != null ? ARROW_AREA_WIDTH : 0));
	}

	private boolean isInArrow(MouseEvent e) {
		return dropDownMenu != null && e.getX() >= getWidth() - ARROW_AREA_WIDTH;
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (isInArrow(e)) {
			// The arrow never reaches the button model, so it does not fire the action.
			if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
				dropDownMenu.show(this, 0, getHeight());
			}
			e.consume();
			return;
		}
		super.processMouseEvent(e);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (dropDownMenu == null) {
			return;
		}
		Color old = g.getColor();
		g.setColor(isEnabled() ? getForeground() : Color.GRAY);
		int centerX = getWidth() - ARROW_AREA_WIDTH / 2 - 1;
		int centerY = getHeight() / 2;
		// A small downward triangle, 7 pixels wide and 4 high.
		g.fillPolygon(new int[] { centerX - 3, centerX + 4, centerX }, new int[] { centerY - 2, centerY - 2, centerY + 2 }, 3);
		g.setColor(old);
	}
}
