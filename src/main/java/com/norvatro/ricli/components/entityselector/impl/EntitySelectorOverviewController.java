/*
 * Builds and wires the overview of an entity selector's current selection. The static getOverview
 * overloads fill in a null filter and externalAware=false. They then create the paging item model
 * over the selector model, the overview view with its list renderer and this controller, and call
 * init last. By default the manage button opens a new modal EntitySelectorWindow on the same
 * selector model. setManageAction can swap that default for another listener.
 */
package com.norvatro.ricli.components.entityselector.impl;

import com.norvatro.ricli.components.entityselector.EntityFilter;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.render.list.EntityListItemRenderer;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.window.WisWindow;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class EntitySelectorOverviewController extends AbstractOverviewController<EntityItemSelectorModel, EntityItem, EntitySelectorOverview>
{
	private EntitySelectorModel selectorModel;
	private int allow;

	public static EntitySelectorOverviewController getOverview(EntitySelectorModel selectorModel, int allow)
	{
		return getOverview(selectorModel, allow, false);
	}

	public static EntitySelectorOverviewController getOverview(EntitySelectorModel selectorModel, int allow, boolean externalAware)
	{
		return getOverview(selectorModel, allow, null, externalAware);
	}
	
	public static EntitySelectorOverviewController getOverview(EntitySelectorModel selectorModel, int allow, EntityFilter filter, boolean externalAware)
	{
		// The item model wraps the same selectorModel that the window edits, so its change events
		// flow into this overview.
		EntityItemSelectorModel entityItemSelectorModel=new EntityItemSelectorModel(selectorModel);
		EntitySelectorOverview overview=new EntitySelectorOverview(allow, entityItemSelectorModel);
		// externalAware is the only caller-controlled renderer argument; the other two are fixed.
		overview.setItemPaneRenderer(new ListItemPaneRenderer(overview, new EntityListItemRenderer(false, true, externalAware)));
		EntitySelectorOverviewController goc=new EntitySelectorOverviewController(selectorModel, entityItemSelectorModel, overview, allow, filter, externalAware);
		// init runs only once the controller is fully built.
		goc.init();
		
		return goc;
	}
	
	private EntityFilter filter;
	private final boolean externalAware;
	
	/**
	 * Unlike getOverview, this constructor neither sets a renderer nor calls init; a caller using
	 * it directly must do both.
	 */
	public EntitySelectorOverviewController(EntitySelectorModel selectorModel, EntityItemSelectorModel model, EntitySelectorOverview overview, int allow, EntityFilter filter, boolean externalAware)
	{
		super(model, overview);
		this.allow=allow;
		this.selectorModel=selectorModel;
		this.filter=filter;
		this.externalAware=externalAware;
		
		manageAction=new ManageAction();
		// This default listener is attached at construction; setManageAction later detaches it by
		// reference.
		overview.addManageButtonActionListener(manageAction);
	}
	
	private class  ManageAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Each click builds a fresh window from the fields captured at construction, so the
			// filter and externalAware used are the same as the overview's.
			WisWindow.show(new EntitySelectorWindow(selectorModel, allow, filter, externalAware));
		}
	}
	
	private ActionListener manageAction;

	public void setManageAction(ActionListener manageAction)
	{
		// The current listener is detached before the new one is attached, so the manage button
		// runs the replacement and not both.
		getView().removeManageButtonActionListener(this.manageAction);
		this.manageAction=manageAction;
		getView().addManageButtonActionListener(this.manageAction);
	}
}
