package com.norvatro.swingx.plaf;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;

/**
 * Task pane look of the assistant's main window, installed under "swingx/TaskPaneUI" after
 * {@link AssistantLookAndFeelAddons}. Differences to the Basic look: the title bar of an ordinary
 * pane is a vertical gradient from "TaskPane.titleBackgroundGradientStart" to
 * "TaskPane.titleBackgroundGradientEnd" with a line in "TaskPane.borderColor" below it, and the
 * content keeps a narrower margin, since the panes stand in a 200 pixel column.
 */
public class AssistantTaskPaneUI extends BasicTaskPaneUI {
	public static ComponentUI createUI(JComponent c) {
		return new AssistantTaskPaneUI();
	}

	@Override
	protected Border createPaneBorder() {
		return new AssistantPaneBorder();
	}

	@Override
	protected Border createContentPaneBorder() {
		return new CompoundBorder(new ContentPaneBorder(UIManager.getColor("TaskPane.borderColor")),
				BorderFactory.createEmptyBorder(4, 6, 4, 4));
	}

	protected class AssistantPaneBorder extends PaneBorder {
		@Override
		protected void paintTitleBackground(JXTaskPane group, Graphics g) {
			// Special panes and look and feels without the gradient colors keep the Basic title.
			if (group.isSpecial() || titleBackgroundGradientStart == null || titleBackgroundGradientEnd == null) {
				super.paintTitleBackground(group, g);
				return;
			}
			Graphics2D g2d = (Graphics2D) g;
			Paint oldPaint = g2d.getPaint();
			int height = getTitleHeight(group);
			g2d.setPaint(new GradientPaint(0, 0, titleBackgroundGradientStart, 0, height, titleBackgroundGradientEnd));
			g2d.fillRect(0, 0, group.getWidth(), height);
			g2d.setPaint(oldPaint);
			if (borderColor != null) {
				g.setColor(borderColor);
				g.drawLine(0, height - 1, group.getWidth() - 1, height - 1);
			}
		}
	}
}
