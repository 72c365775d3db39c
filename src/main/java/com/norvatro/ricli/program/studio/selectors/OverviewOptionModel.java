/*
 * Shared singleton menu option for an overview entry; its id lets action listeners recognise it by
 * action command, and its label is localized again on every getText call.
 */
package com.norvatro.ricli.program.studio.selectors;

import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.extras.app.menu.DefaultOptionModel;

public class OverviewOptionModel extends DefaultOptionModel {
	public static final String OPTION_ID = "overview";
	public static final OverviewOptionModel INSTANCE = new OverviewOptionModel();

	private OverviewOptionModel() {
		super(OPTION_ID, null, RicliImages.ICON_OVERVIEW_SMALL.getImage());
	}
	
	@Override
	public String getText() {
		return KeywordConstants.OVERVIEW_UCASE.getLocalized();
	}
}
