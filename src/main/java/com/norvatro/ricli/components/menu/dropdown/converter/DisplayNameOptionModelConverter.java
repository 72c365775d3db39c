/*
 * Builds option models from the display name of IDisplayName items plus one icon fixed at
 * construction, rejecting any other item type.
 */
package com.norvatro.ricli.components.menu.dropdown.converter;

import com.norvatro.domain.IDisplayName;
import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;

import nextapp.echo.app.ImageReference;
import nextapp.echo.extras.app.menu.OptionModel;

/**
 * A <code>IOptionModelConverter</code> that shows the display name of
 * {@link IDisplayName} items, optionally with an icon.
 *
 */
public class DisplayNameOptionModelConverter extends AbstractItemOptionModelConverter {

	/**
	 * Default instance without icons.
	 */
	public static final DisplayNameOptionModelConverter DEFAULT_INSTANCE = new DisplayNameOptionModelConverter();

	/**
	 * Shared by every option built here; null for the no-argument constructor and
	 * DEFAULT_INSTANCE.
	 */
	private final ImageReference icon;

	public DisplayNameOptionModelConverter() {
		this(null);
	}

	public DisplayNameOptionModelConverter(ImageReference icon) {
		this.icon = icon;
	}

	@Override
	public OptionModel getOptionModel(Object item) {
		// Checked first so an unsupported item fails with an IllegalArgumentException naming its
		// class instead of a ClassCastException.
		if (!(item instanceof IDisplayName)) {
			throw new IllegalArgumentException("Unsupported type: " + item.getClass());
		}
		return createOptionModel(
				IDisplayName.class.cast(item).getDisplayName(),
				this.icon);
	}
}
