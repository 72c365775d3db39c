/*
 * Turns each EmbeddedApplication in a dropdown menu model into a menu option, labelled with the
 * application's name and shown with the small application icon.
 */
package com.norvatro.workplace.embedder.spaces;

import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.util.ImageProvider;

import nextapp.echo.extras.app.menu.OptionModel;

/**
 * Converts an {@link EmbeddedApplication} to an {@link OptionModel}
 *
 */
public class EmbeddedApplicationConverter extends AbstractItemOptionModelConverter {
	private final ImageProvider imageProvider;

	public EmbeddedApplicationConverter(ImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}

	public OptionModel getOptionModel(Object objApplication) {
		// An item of any other type fails here with a ClassCastException; createMenuModel
		// registers this converter only for EmbeddedApplication.
		EmbeddedApplication application = (EmbeddedApplication)objApplication;
		return createOptionModel(application.getName(), imageProvider.getImage("/application_small.png"));
	}

}
