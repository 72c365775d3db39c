/*
 * Contract for a view exposing its panel and accepting a details component.
 */
package com.norvatro.assistant.ui.filesystem.api;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface DetailsView {
	JPanel getPanel();

	void setDetails(JComponent details);
}
