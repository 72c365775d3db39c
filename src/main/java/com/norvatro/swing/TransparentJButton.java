/*
 * JButton that turns off opaque painting in each of its five constructors, so the container behind
 * shows through wherever the button paints nothing.
 */
package com.norvatro.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class TransparentJButton extends JButton {

	public TransparentJButton(String text, Icon icon) {
		super(text, icon);
		this.setOpaque(false);
	}

	public TransparentJButton() {
		this.setOpaque(false);
	}

	public TransparentJButton(Action action) {
		super(action);
		this.setOpaque(false);
	}

	public TransparentJButton(Icon icon) {
		super(icon);
		this.setOpaque(false);
	}

	public TransparentJButton(String text) {
		super(text);
		this.setOpaque(false);
	}

}
