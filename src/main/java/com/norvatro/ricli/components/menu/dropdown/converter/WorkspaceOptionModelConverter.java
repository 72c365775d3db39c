/*
 * Shows a Workspace by its display name, with the small start-space icon when its template is a
 * start space and the small workspace icon otherwise.
 */
package com.norvatro.ricli.components.menu.dropdown.converter;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.menu.OptionModel;

/**
 * Builds upon a basic {@link AbstractItemOptionModelConverter} for {@link Workspace}s.
 *
 */
public class WorkspaceOptionModelConverter extends AbstractItemOptionModelConverter {

	public static final WorkspaceOptionModelConverter INSTANCE = new WorkspaceOptionModelConverter();

	@Override
	public OptionModel getOptionModel(Object item) {
		// Unchecked cast: any item that is not a Workspace fails here with a ClassCastException.
		Workspace workspace = (Workspace) item;
		return createOptionModel(workspace.getDisplayName(), getIcon(workspace));
	}

	private static ImageReference getIcon(Workspace workspace) {
		RicliImages image;
		// The template flag alone picks the icon; the workspace name plays no part.
		if (workspace.getWorkspaceTemplate().isStartSpace()) {
			image = RicliImages.ICON_STARTSPACE_SMALL;
		} else {
			image = RicliImages.ICON_WORKSPACE_SMALL;
		}
		return image.getImage();
	}
}
