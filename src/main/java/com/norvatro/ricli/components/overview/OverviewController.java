package com.norvatro.ricli.components.overview;

import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.util.api.Disposable;

/**
 * The overview controller is the controller part of the MVC, thus it has a liaison between the corresponding overview
 * and its model.
 * 
 * The overview controller can be asked for corresponding view and model.
 * 
 * @param <OverviewModelType>
 *            The type of the {@link #getModel() model}.
 * 
 * @param <OverviewType>
 *            The type of the managed overview, this controller is responsible for.
 */
public interface OverviewController<OverviewModelType extends ItemModel<ItemType>, ItemType, OverviewType extends PageableOverview>
		extends Disposable {

	/**
	 * Returns the view for this controller.
	 * 
	 * @return the view for this controller.
	 */
	OverviewType getView();

	/**
	 * Returns the managed model.
	 * 
	 * @return the managed model
	 */
	OverviewModelType getModel();

}
