/*
 * Pageable overview of entities, with an icon and name taken from the AllowView of the given mask.
 * It also has a toolbar holding one select action. Activating that action fires the action's own
 * listeners, which outside code attaches and detaches through the manage-button methods.
 * manageAction is only assigned inside constructMenuBar, which the constructor calls, so those
 * methods rely on construction having finished.
 */
package com.norvatro.ricli.components.entityselector.impl;

import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.NotifyingAction;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class EntitySelectorOverview extends AbstractPageableOverview<EntityItemSelectorModel>
{
	private NotifyingAction manageAction;

	public EntitySelectorOverview(int allow, EntityItemSelectorModel model)
	{
		super(new OverviewTitleBar<EntityItemSelectorModel>(model), model);
		
		AllowView allowView=AllowView.getAllowView(allow);
		
		setIcon(allowView.getOverviewIcon());
		setName(allowView.getOverviewTitle());
		
		addMenuBar(constructMenuBar());
	}
	
	private Component constructMenuBar()
	{
		// The label is the localized SELECT_UCASE keyword, and the action gets separate normal and
		// disabled icons for setManageEnabled to switch between.
		manageAction=new AbstractAction(KeywordConstants.SELECT_UCASE.getLocalized(new String[0]),
										RicliImages.ICON_MANAGEMENT_SMALL.getImage(),
										RicliImages.ICON_MANAGEMENT_SMALL_DISABLED.getImage())
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The trigger is re-fired through the action itself, so every listener added by
				// addManageButtonActionListener receives the same event.
				fireActionPerformed(e);
			}
		};
		
		ToolBarBuilder builder=new ToolBarBuilder();
		builder.addAction(manageAction);
		return builder.getToolBar();
	}
	
	public void setManageEnabled(boolean enabled)
	{
		manageAction.setEnabled(enabled);
	}
	
	public void addManageButtonActionListener(ActionListener al)
	{
		manageAction.addActionListener(al);
	}
	
	public void removeManageButtonActionListener(ActionListener al)
	{
		manageAction.removeActionListener(al);
	}
}
