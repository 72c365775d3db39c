package com.norvatro.ricli.components.overview2;

import com.norvatro.ricli.components.item.ItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.overview2.titlebar.TitleBarNavigator;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.util.api.Disposable;

import nextapp.echo.app.ImageReference;

/**
 * Second generation title bar for an {@link Overview}
 * 
 */
public class OverviewTitleBar<ItemType> extends TitleBar implements Disposable {

	/**
	 * Final, so every navigator created by later setModel calls uses the same flags.
	 */
	private final int navigatorFlags;
	private TitleBarNavigator<ItemType> navigator;

	/**
	 * @see OverviewTitleBar#OverviewTitleBar(String,
	 *      ImageReference, ItemModel)
	 */
	public OverviewTitleBar() {
		this(null);
	}

	/**
	 * @see OverviewTitleBar#OverviewTitleBar(String,
	 *      ImageReference, ItemModel)
	 */
	public OverviewTitleBar(ItemModel<?> model) {
		this(null, null, model);
	}

	/**
	 * Create a new instance.
	 * 
	 * @param title the overview title
	 * @param icon the overview icon
	 */
	public OverviewTitleBar(String title, ImageReference icon) {
		this(title, icon, null);
	}

	/**
	 * Create a new instance.
	 * 
	 * @param title the overview title
	 * @param icon the overview icon
	 * @param model the data model (might be <code>null</code> if only
	 *            the default data navigator should be associated with
	 *            this title bar instance)
	 */
	public OverviewTitleBar(String title, ImageReference icon, ItemModel<?> model) {
		// 0 selects the generic navigator flags.
		this(title, icon, model, 0);
	}

	/**
	 * Create a new instance.
	 * 
	 * @param title the overview title
	 * @param icon the overview icon
	 * @param model the data model (might be <code>null</code> if only
	 *            the default data navigator should be associated with
	 *            this title bar instance)
	 * @param navigatorFlags the flags for configuring the default
	 *            navigator with <tt>0</tt> meaning the generic flags should
	 *            be used (see {@link PageableModel})
	 */
	public OverviewTitleBar(String title, ImageReference icon, ItemModel<?> model, int navigatorFlags) {
		// setModel runs only after navigatorFlags is assigned, because the navigator it creates
		// reads those flags.
		super(title, icon);
		this.navigatorFlags = navigatorFlags;
		setModel(model);
		setStyleName("Overview.TitleBar");
	}

	/**
	 * Assigns a new model to this pane. If the new model is an
	 * instance of {@link PageableModel}, the default part extension
	 * is automatically added to the pane. Otherwise probably present
	 * default part extension is removed from this pane.
	 * 
	 * @param model data model to be associated with this pane
	 */
	public void setModel(ItemModel<?> model) {
		// The old navigator is removed first, so at most one navigator part is ever attached.
		if (navigator != null) {
			removeTitleBarPart(navigator);
			navigator = null;
		}
		// A null or non-pageable model leaves the title bar without a navigator.
		if (model instanceof PageableModel) {
			navigator = new TitleBarNavigator<ItemType>((PageableModel) model, navigatorFlags);
			addTitleBarPart(navigator);
		}
	}

	@Override
	public void dispose() {
		// Disposing removes the navigator part by clearing the model; the title bar itself stays
		// usable.
		setModel(null);
	}

	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
		super.setTestIdGenerator(testIdGenerator);
		// Only the current navigator receives the generator; a navigator created by a later
		// setModel call does not.
		if (navigator != null) {
			testIdGenerator.assignTestIdGenerator(navigator, "Navigator");
		}
	}
}
