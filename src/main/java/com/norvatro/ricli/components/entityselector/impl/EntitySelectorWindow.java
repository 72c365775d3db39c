/*
 * Modal window that hosts an EntitySelectorController's view at a fixed 674x530 size. It takes its
 * title from the AllowView of the controller's allow mask. The convenience constructors chain down
 * to a controller built from the model, the mask, a filter (default null) and externalAware
 * (default false). The window closes when the controller fires its close action. Disposing the
 * window also disposes the controller.
 */
package com.norvatro.ricli.components.entityselector.impl;

import com.norvatro.ricli.components.entityselector.EntityFilter;
import com.norvatro.ricli.components.entityselector.EntitySelector;
import com.norvatro.ricli.components.entityselector.EntitySelectorController;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.EntitySelectorSettings;
import com.norvatro.ricli.components.window.WisWindow;

import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class EntitySelectorWindow extends WisWindow
{
	private EntitySelectorController c;
	public EntitySelectorWindow(EntitySelectorModel model, int allow, EntityFilter filter, boolean externalAware)
	{
		// The controller gets new settings made from the allow mask, with false as the second
		// settings argument.
		this(new EntitySelectorController(model, new EntitySelectorSettings(allow, false), filter, externalAware));
	}

	
	public EntitySelectorWindow(EntitySelectorController controller)
	{
		setModal(true);
		
		setHeight(new Extent(530));
		setWidth(new Extent(674));
		
		c=controller;
		// Closing goes through userClose, so a close requested by the controller follows the same
		// path as the user closing the window.
		c.addCloseActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				userClose();
			}
		});
		
		EntitySelector view=c.getView();
		add(view);
		
		// These layout values are fixed for every window, regardless of the mask.
		view.setRightWidth(new Extent(300));
		view.setDefaultPageSizes(10, 15);
		
		// The mask comes from the controller's settings, not from a parameter, so a window built
		// from an existing controller gets the right title too.
		AllowView allowView=AllowView.getAllowView(controller.getSettings().getAllowMask());
		setTitle(allowView.getWindowTitle());
	}
	

	public EntitySelectorWindow(EntitySelectorModel model, int allow, EntityFilter filter)
	{
		this(model, allow, filter,false);
	}

	
	public EntitySelectorWindow(EntitySelectorModel model, int allow)
	{
		this(model, allow, null);
	}
	
	public EntitySelectorController getEntitySelectorController()
	{
		return c;
	}
	
	@Override
	public void dispose()
	{
		// The controller is disposed before the window's own teardown.
		c.dispose();
		super.dispose();
	}
}
