/*
 * Collects toolbar content into one Row styled "Toolbar": separators, action buttons, labels and
 * arbitrary components, shown in the order they are added.
 */
package com.norvatro.ricli.components.menu.toolbar;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;

import nextapp.echo.app.Component;
import nextapp.echo.app.Row;

/**
 * Creates the Toolbar.
 *
 */
public class ToolBarBuilder {

	/**
	 * Created once per builder; getToolBar hands out this same row, so anything added after that
	 * call still appears in it.
	 */
	private Row componentRow;

	public ToolBarBuilder() {
		this.componentRow = new Row();
		componentRow.setStyleName("Toolbar");
	}

	public void addSeparator() {
		// The separator is an image icon built from the shared separator image rather than a line
		// component.
		Component separator = new ImageIcon(RicliImages.SEPERATOR.getImage());
		componentRow.add(separator);
	}

	public void addAction(Action action) {
		OverviewButton button = new OverviewButton();
		ButtonActionMapper.connect(button, action);
		componentRow.add(button);
	}

	public void addLabel(String text) {
		DefaultLabel label = new DefaultLabel(text);
		componentRow.add(label);
	}

	/**
	 * Adds the component to the toolbar.
	 *
	 * @param component the component to add.
	 */
	public void add(Component component) {
		componentRow.add(component);
	}

	public Component getToolBar() {
		return componentRow;
	}
}
