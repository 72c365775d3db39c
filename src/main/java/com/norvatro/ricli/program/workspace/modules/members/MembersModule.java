/*
 * Registers a members tab with the workspace program and builds its panel lazily. initialize adds
 * the tab only if the open-members action is enabled. onActivate creates the MembersPanel on first
 * activation and reports the action as the current path. show asks the program to switch to this
 * tab.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.actions.WorkspaceAction;
import com.norvatro.ricli.program.workspace.actions.WorkspaceProgramActionFactory;
import com.norvatro.ricli.program.workspace.modules.api.AbstractWorkspaceModule;
import com.norvatro.ricli.util.action.Action;

import java.util.Arrays;

import nextapp.echo.app.ContentPane;

/**
 * Module that shows the workspace members.
 */
public class MembersModule extends AbstractWorkspaceModule<WorkspaceProgram> {

    /**
     * Its identity alone is the key for this module's tab in addTab and activateTab.
     */
    private static final Object TAB_ID_OBJECT = new Object();

    private WorkspaceAction action;
    private MembersPanel view;
    private ContentPane container;

    /**
     * Constructor.
     */
    public MembersModule(WorkspaceProgram program) {
        super(program);
    }

    @Override
    public void initialize() {
        action = WorkspaceProgramActionFactory.createOpenMembersTabAction(getProgram());
        // When the action is disabled, no tab is added and container stays null.
        if (action.isEnabled()) {
            container = getProgram().addTab(this, TAB_ID_OBJECT, action.getName(), action.getIcon());
        }
    }

    @Override
    public void onActivate(Object tabId) {
        // The panel is built once and reused on later activations.
        if (view == null) {
            view = new MembersPanel(getProgram().getWorkspace());
            container.add(view);
        }
        firePathChange(Arrays.asList(new Action[]{action}));
    }

    public void show() {
        getProgram().activateTab(this, TAB_ID_OBJECT);
    }

}
