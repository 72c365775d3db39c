/*
 * Base sidebar section that applies a title and an application icon on construction, through
 * FlipSection's setters.
 */
package com.norvatro.ricli.components.dualpane.sidebar;

import com.norvatro.ricli.components.FlipSection;

import nextapp.echo.app.ImageReference;

public abstract class AbstractSidebarSection extends FlipSection {
	
	public AbstractSidebarSection(String title, ImageReference icon) {
		setTitle(title);
		setApplicationIcon(icon);
	}

}
