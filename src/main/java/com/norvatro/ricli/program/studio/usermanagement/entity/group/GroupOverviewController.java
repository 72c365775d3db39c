/*
 * Assembles the group overview for a unit. It creates the item model, an overview bound to it,
 * actions tied to the overview's selection model, an item renderer and an invite button. It then
 * wraps everything in a controller and initialises it. The properties, delete and invite actions,
 * along with the members and role entries in the context menu, are given the same selection model,
 * so they receive the groups the user has selected. The add action instead opens a group-creation
 * wizard in a new desktop window.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewController;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.program.studio.usermanagement.entity.action.EntityActionFactory;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.add.WizardAddGroupDescriptor;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.event.ActionEvent;

public class GroupOverviewController 
	extends DefaultOverviewController<GroupItemModel, GroupItem> {

	private Unit unit;
	
	/**
	 * The same model instance is passed to both the overview and the controller, so the view and
	 * the controller work on one item list.
	 */
	public static GroupOverviewController getOverview(Unit unit){
		GroupItemModel groupItemModel = new GroupItemModel(unit);
		
		DefaultOverview<GroupItemModel> overview = new DefaultOverview<GroupItemModel>(groupItemModel);
		overview.setIcon( RicliImages.ICON_GROUPHEADER_MEDIUM.getImage(false));
		overview.setName(KeywordConstants.GROUPS_UCASE.getLocalized());
		
    	ItemSelectionModel selectionModel = overview.getItemSelectionModel();
    	
    	// All the entity actions are given the overview's own selection model.
    	SelectionModelAction deleteAction = EntityActionFactory.createDeleteEntityActionOld(selectionModel);
		SelectionModelAction propertiesAction =  EntityActionFactory.createGroupPropertiesAction(unit, selectionModel);
		SelectionModelAction sendInvitationAction =  EntityActionFactory.createGroupInviteAction(selectionModel);
		
		Action createAction = new GroupCreateAction(unit);
    	
    	// The context menu shows properties, members and roles, then a separator, then invite,
    	// then a separator, then delete.
    	overview.setContextMenuActions(
	    			propertiesAction, 
	    			EntityActionFactory.createGroupMembersAction(unit, selectionModel),
	    			EntityActionFactory.createGroupRoleAction(unit, selectionModel) ,
	    			MenuSeparatorAction.INSTANCE,
	    			sendInvitationAction,
	    			MenuSeparatorAction.INSTANCE,
	    			deleteAction
    	);
    	
    	// Properties serves as the default action as well as the properties action.
    	overview.setDefaultAction(propertiesAction);
    	
    	overview.setItemPaneRenderer(
    			new ListItemPaneRenderer(
    					overview, 
    					new DefaultGroupItemRenderer(false, true, true)
    			)
    	);
    	
 
    	overview.setPropertiesAction(propertiesAction);
    	overview.setDeleteAction(deleteAction);
    	overview.setAddAction(createAction);
    	
    	// The invite action also appears as a toolbar button at position 1, connected to the same
    	// action object used in the context menu.
    	OverviewButton inviteButton = new OverviewButton();
    	ButtonActionMapper.connect(inviteButton, sendInvitationAction);
    	
    	overview.addButton(inviteButton, 1);

    	GroupOverviewController goc = new GroupOverviewController(unit, groupItemModel, overview);
    	// init runs only after the controller has been constructed with both the model and the
    	// overview.
    	goc.init();
    	
		return goc;
	}
	
	public GroupOverviewController(Unit unit,GroupItemModel model,DefaultOverview<GroupItemModel> overview){
		super(model, overview);
		this.unit = unit;
	}
    
    /**
     * Add action labelled with the localized "Add", using one small icon for the enabled state and
     * another for the disabled state.
     */
    private static class GroupCreateAction extends AbstractAction{

		private Unit unit;
		
		public GroupCreateAction(Unit unit) {
			super(
				 KeywordConstants.ADD_UCASE.getLocalized(),
				 RicliImages.ICON_ADD_SMALL.getImage(),
				 RicliImages.ICON_ADD_SMALL_DISABLED.getImage()			
			);
			this.unit = unit;
		}

		public void actionPerformed(ActionEvent e) {
			// Each click builds a new wizard with the add-group descriptor as its only registered
			// panel. It then opens the wizard in a window on the application's desktop pane.
			WizardAddGroupDescriptor addGroupPanel = new WizardAddGroupDescriptor(unit);
			WizardController wc = new WizardController<DefaultWizard>(new DefaultWizard(new DefaultWizardModel()));
			wc.registerWizardPanel(addGroupPanel);
			WizardWindow ww = new WizardWindow<WizardController>(wc, KeywordConstants.ADD_GROUP_UCASE.getLocalized());

			RicliApp.getInstance().getDesktopPane().add(ww);
		}			    	
    }
}
