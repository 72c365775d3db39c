/*
 * Workspace module that shows the workspace's forum in its own tab and reports a breadcrumb path
 * for the discussion container currently shown. initialize looks up the workspace's forum mount
 * and adds the tab only if the open-discussions action is enabled. The ForumExplorer view is built
 * lazily on first activation, and its selection events update the current container and rebuild
 * the path. showDiscussionContainer also changes the container, activates the tab and points the
 * view at it.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.NoSuchForumException;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.actions.WorkspaceAction;
import com.norvatro.ricli.program.workspace.actions.WorkspaceProgramActionFactory;
import com.norvatro.ricli.program.workspace.modules.api.AbstractWorkspaceModule;
import com.norvatro.ricli.program.workspace.modules.discussions.action.ForumSystemActionFactory;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.ContentPane;
import nextapp.echo.app.event.ActionEvent;

public class DiscussionsModule
extends AbstractWorkspaceModule<WorkspaceProgram>{

	/**
	 * A single tab identifier, because this module adds at most one tab.
	 */
	private static final Object TAB_ID_OBJECT = new Object();
	/**
	 * The container currently shown; it starts as the mount's root forum.
	 */
	private DiscussionContainer container;
	private ForumMount mount;
	private ForumExplorer view;
	private WorkspaceAction action;
	private ContentPane containerComponent;
	
	public DiscussionsModule(WorkspaceProgram program){
		super(program);
	}
	
	public void initialize(){
		try{
			mount = WorkspaceFactoryImpl.getForumMountProvider().getWorkspaceForumMount(getProgram().getWorkspace());
			container = mount.getForum();
		} catch (NoSuchForumException ex){
			RicliApp.throwable(ex);
			return;
		}
		action = WorkspaceProgramActionFactory.createOpenDiscussionsTabAction(getProgram(), (ForumImpl)container);
		if (action.isEnabled()){
			// The tab's content pane receives the explorer view in createView.
			containerComponent = getProgram().addTab(this, TAB_ID_OBJECT, action.getName(), action.getIcon());
		}
	}
	
	public void onActivate(Object tabId){
		if (view == null){
			createView();
		}
		firePathChange();
	}
	
	private void createView(){
		view = new ForumExplorer(container);
		view.addDiscussionContainerSelectionListener(new DiscussionContainerSelectionListener(){
			public void containerSelected(DiscussionContainerSelectionEvent evt){
				container = evt.getContainer();
				firePathChange();
			}
		});
		containerComponent.add(view);
	}

	public void showDiscussionContainer(DiscussionContainer container){
		this.container = container;
		getProgram().activateTab(this, TAB_ID_OBJECT);
		// Needs the view to exist already, which onActivate ensures on first activation.
		view.setDiscussionContainer(container);
	}

	private void firePathChange(){
		List<Action> pathElements = new ArrayList<Action>();
		if (!container.equals(mount.getForum())){
			pathElements.add(createOpenDiscussionContainerAction(container));
		}
		DiscussionContainer[] parents = container.getRelativeParents(mount.getForum());
		// Each of parents[0] to parents[length-2] is inserted at the front, which reverses their
		// order; the last entry is left out. For example, with three parents and a non-root
		// container, the list becomes action, parents[1], parents[0], container.
		for (int i=0; i<parents.length -1; i++){
			pathElements.add(0, createOpenDiscussionContainerAction(parents[i]));
		}
		pathElements.add(0, action);
		super.firePathChange(pathElements);
	}

    private static Action createOpenDiscussionContainerAction(final DiscussionContainer container){
		return new AbstractAction(container.getDisplayName()){
			@Override
            public boolean isEnabled(){
                // Disabled when the base action is disabled or when ForumSystemActionFactory
                // refuses to open this container.
                if (!super.isEnabled()){
                    return false;
                }
                return ForumSystemActionFactory.mayOpenDiscussionContainer(container);
            }
			public void actionPerformed(ActionEvent evt){
				MyDiscussionsProgram.openDiscussionContainer(container);
			}
		};
	}
	
}
