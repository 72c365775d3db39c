/*
 * Base for dashboard panels: a titled canvas whose title area is a TitleBar built from the given
 * text and icon, with 5-pixel insets around the content. Subclasses set the content component and
 * use createStrut for vertical gaps between groups.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;

public abstract class AbstractDashboardComponent extends TitledCanvas {

	private static final Insets CONTENT_INSETS = new Insets(5);

	public AbstractDashboardComponent(String title, ImageReference icon) {
		// The title component is built by a static helper because it must exist before the super
		// constructor runs.
		super(createTitleComponent(title, icon));
		setInsets(CONTENT_INSETS);
	}

	private static Component createTitleComponent(String title, ImageReference icon) {
		TitleBar titleBar = new TitleBar(title, icon);
		return titleBar.getComponent();
	}

	protected Strut createStrut() {
		// Each call returns a new spacer, because a component can be added to only one parent.
		return new Strut(1, 7);
	}

}
