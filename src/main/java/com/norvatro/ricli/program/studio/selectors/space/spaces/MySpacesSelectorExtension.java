/*
 * Builds a workbase-bar dropdown of the workspaces the current user can view, placed after the
 * start extension. The model holds an overview entry, a separator and the workspaces sorted by
 * WorkspaceComparator. Choosing the overview entry or the title launches My Workspaces, and
 * choosing a workspace adds a WorkspaceProgramStarter for it. The extension listens for workspace
 * create, update and delete events and for group membership changes, and rebuilds the whole menu
 * model when they arrive.
 */
package com.norvatro.ricli.program.studio.selectors.space.spaces;

import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.converter.WorkspaceOptionModelConverter;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.selectors.OverviewOptionModel;
import com.norvatro.ricli.program.workspace.WorkspaceComparator;
import com.norvatro.ricli.program.workspace.WorkspaceProgramStarter;
import com.norvatro.ricli.program.workspace.myworkspaces.MyWorkspacesProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.SeparatorModel;

/**
 * An extension to the selectionbar that display the workspaces that a user
 * has access to and provides the ability to select a workspace and perform
 * the default action for that workspace.
 * 
 * @see com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu
 *
 */
public class MySpacesSelectorExtension extends AbstractWorkbaseBarExtension implements RicliEventListener {

	/**
	 * Id identifying this extension.
	 */
	public static final String IDENTIFIER = "spaces.myspaces";
	
	/**
	 * The component displaying the list of workspaces.
	 */
	private ObjectDropDownMenu workspacesMenu;
	
	/**
	 * Constructs the workspace selector.
	 */
	public MySpacesSelectorExtension() {
		super(IDENTIFIER, KeywordConstants.WORKSPACES_UCASE.getLocalized(new String[0]),
                RicliImages.ICON_WORKSPACE_MEDIUM.getImage(false));

        // Position this selector after the start extension
        setAfterIdentifier("com.norvatro.workbase.bar.start");

        // The menu has to exist before the listeners are registered, because updateSpaces replaces
        // this menu's model.
        workspacesMenu = new ObjectDropDownMenu(createModel(), null);
		workspacesMenu.addActionListener(new SpaceActionListener());

        // The closed dropdown is 110 wide while the open list is 150 wide, and entries do not
        // wrap.
        workspacesMenu.setWidth(new Extent(110));
        workspacesMenu.setMenuWidth(new Extent(150));
        workspacesMenu.setLineWrap(false);
		
		// Called last, after workspacesMenu has been assigned.
		registerListeners();
	}

    /**
     * Returns this extension's title action listener, which launches the
     * My Spaces program. 
     * 
     * @see com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtension#getTitleActionListener()
     */
    public ActionListener getTitleActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                launchMyWorkspaces();
            }
        };
    }

    /** @see com.norvatro.ricli.components.workbase.Extension#getContents() */
	public Component getContents() {
		return workspacesMenu;
	}
	
	/**
	 * Suppresses the unchecked warning caused by the raw List that is passed to addItems.
	 */
	@SuppressWarnings("unchecked")
	private ObjectMenuModel createModel() {
		// The viewable workspaces arrive already ordered by WorkspaceComparator, so no sort is
		// done here.
		List spaces = WorkspaceFactoryImpl.getInstance().getViewableWorkspaces(WorkspaceComparator.getInstance()); 
		ObjectMenuModel model = new DefaultObjectMenuModel();
        // The converter is keyed on the concrete WorkspaceImpl class.
        model.setItemConverter(WorkspaceImpl.class, WorkspaceOptionModelConverter.INSTANCE);
        model.addItem(OverviewOptionModel.INSTANCE);
        model.addItem(new SeparatorModel());
        model.addItems(spaces);
        return model;
	}
	
	private void registerListeners() {
		// Any create, update or delete of a workspace triggers a rebuild through eventPerformed.
		RicliEventForwarder.getInstance().addClientEventListener(AbstractWorkspaceImpl.class, this, 
				new RicliEvent.EventType[] 
                { RicliEvent.EventType.CREATE,
                  RicliEvent.EventType.UPDATE,
                  RicliEvent.EventType.DELETE });
		// Group membership changes are filtered further in eventPerformed.
		RicliEventForwarder.getInstance().addClientEventListener(GroupImpl.class, this, 
				new RicliEvent.EventType[] 
                { RicliEvent.EventType.MEMBER_ADDED,
                  RicliEvent.EventType.MEMBER_REMOVED });
	}
    
    private static void launchMyWorkspaces() {
        // Each call adds a new MyWorkspacesProgramStarter to the workbase body.
        RicliApp.getInstance().getWorkbaseBody().addProgram(new MyWorkspacesProgramStarter());        	
    }
	   
	private static class SpaceActionListener implements ActionListener {
		
        public void actionPerformed(ActionEvent e) {
			if ("overview".equals(e.getActionCommand())) {
                launchMyWorkspaces();
            } else {
				// Any entry other than the overview is assumed to be a Workspace.
				ObjectDropDownMenu workspacesMenu = (ObjectDropDownMenu)e.getSource();
				Workspace workspace = (Workspace)workspacesMenu.getSelectedItem();
				RicliApp.getInstance().getWorkbaseBody().addProgram(new WorkspaceProgramStarter(workspace, false));
			}
		}
	}

	/**
	 * Handles events that may change which spaces are listed.
	 */
	public void eventPerformed(RicliEvent e) {
		// Membership events refresh the list only when the member is the current user or any
		// Group, without checking whether the user belongs to it. For example, adding another user
		// to a group causes no rebuild. All other registered events always rebuild the list.
		switch (e.getType()) {
		case MEMBER_ADDED:
		case MEMBER_REMOVED:
			User user = UserContext.currentUser();
			if (e.getChild().equals(user) || e.getChild() instanceof Group) {
				this.updateSpaces();	
			}
			break;
        default:
			this.updateSpaces();
            break;
		}
	}

	private void updateSpaces() {
		// A new model is built from scratch rather than patching the existing one.
		workspacesMenu.setModel(createModel());
	}
}
