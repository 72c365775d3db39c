package com.norvatro.assistant.ui.api;

import javax.swing.JPanel;

/**
 * Base of the Swing views: a view builds its panel once, on the first {@link #getPanel()} call,
 * so its components exist only from then on. Use it on the event dispatch thread.
 */
public abstract class AbstractView {

	private JPanel panel;

	public JPanel getPanel() {
		if (panel == null) {
			panel = buildPanel();
		}
		return panel;
	}

	/**
	 * Called by the view's owner after the locale changed. Views that show localized texts
	 * override it to read them again; a view without such texts has nothing to update.
	 */
	public void localeChanged() {
	}

	/**
	 * Creates the view's components and lays them out on a new panel.
	 */
	protected abstract JPanel buildPanel();
}
