package com.norvatro.ricli.components.overview;

import com.norvatro.ricli.components.item.ItemModel;

import nextapp.echo.app.Component;

/**
 * Pageable overview interfaces from which overviews should extend if the should have the Ricli overview page system.
 */
public interface PageableOverview<ModelType extends ItemModel, ComponentType extends Component> extends
		OverviewOld<ModelType, ComponentType> {

	/**
	 * Still declared here, so every implementation has to provide it despite the deprecation.
	 */
	@Deprecated
	void setMaxItemsPerPage(int maxItemsPerPage);

}
