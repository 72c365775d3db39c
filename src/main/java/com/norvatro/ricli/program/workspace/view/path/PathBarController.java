/*
 * Wires a workspace program's path changes into a PathBar. On construction it fills the bar's menu
 * with the program's context actions and then with the current user's roles for that workspace.
 * Its listener redraws the breadcrumb with fixed leading elements put in front of each reported
 * path.
 */
package com.norvatro.ricli.program.workspace.view.path;

import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.view.path.api.PathChangeListener;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityProvider;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class PathBarController {

	private final PathBar pathBar;
	
	private final List<Action> firstPathElements;
	
	private final PathChangeListener listener;
	
	/**
	 * setMenuActions must run before setRoles, because setMenuActions rejects a menu that already
	 * has items.
	 */
	public PathBarController(AbstractWorkspaceProgram program, PathBar pathBar, List<Action> firstPathElements) {
		listener = new PathChangeListener() {
			@Override
			public void pathChanged(List<Action> pathElements) {
				setPathBarElements(pathElements);
			}
		};
		this.pathBar = pathBar;
		this.firstPathElements = firstPathElements;
		pathBar.setMenuActions(program.getWorkspaceContextMenuActions());
		pathBar.setRoles(
				ServiceLocator.getService(SecurityProvider.class).getRoleMapper().getRoles(SecurityContext.currentToken(), program.getWorkspace()));
	}
	
	private void setPathBarElements(List<Action> pathElements) {
		// A fresh copy each time keeps firstPathElements unchanged. With first elements [Home] and
		// an event carrying [Docs, Report], the bar shows Home > Docs > Report.
		List<Action> pathElementsComplete = new ArrayList<Action>(firstPathElements);
		pathElementsComplete.addAll(pathElements);
		pathBar.setPath(pathElementsComplete);
	}
	
	public PathChangeListener getPathChangeListener() {
		return listener;
	}
	
}
