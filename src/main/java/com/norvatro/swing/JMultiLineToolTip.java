package com.norvatro.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tooltip that shows each line of its text (separated by '\n') on a line of its own. HTML text
 * is left to the standard tooltip painting.
 */
public class JMultiLineToolTip extends JToolTip {
	@Override
	public void updateUI() {
		setUI(new MultiLineToolTipUI());
	}

	private static class MultiLineToolTipUI extends BasicToolTipUI {
		private static String[] lines(JComponent c) {
			String text = ((JToolTip) c).getTipText();
			return text == null ? new String[0] : text.split("\n", -1);
		}

		private static boolean isHtml(JComponent c) {
			return c.getClientProperty("html") != null;
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			if (isHtml(c)) {
				return super.getPreferredSize(c);
			}
			FontMetrics fm = c.getFontMetrics(c.getFont());
			int width = 0;
			String[] lines = lines(c);
			for (String line : lines) {
				width = Math.max(width, fm.stringWidth(line));
			}
			Insets insets = c.getInsets();
			// 3 pixels of padding on each side, as the single-line tooltip has.
			return new Dimension(width + insets.left + insets.right + 6,
					lines.length * fm.getHeight() + insets.top + insets.bottom + 4);
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			if (isHtml(c)) {
				super.paint(g, c);
				return;
			}
			FontMetrics fm = c.getFontMetrics(c.getFont());
			Insets insets = c.getInsets();
			g.setFont(c.getFont());
			g.setColor(c.getForeground());
			int y = insets.top + 2 + fm.getAscent();
			for (String line : lines(c)) {
				g.drawString(line, insets.left + 3, y);
				y += fm.getHeight();
			}
		}
	}
}
