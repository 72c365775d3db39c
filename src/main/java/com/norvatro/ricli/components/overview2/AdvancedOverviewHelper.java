/*
 * Attaches actions to an AdvancedOverview. One method builds a context menu model from the given
 * actions. The other builds a toolbar and hands it to the overview's menu bar manager.
 */
package com.norvatro.ricli.components.overview2;

import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.util.action.Action;

import nextapp.echo.extras.app.menu.DefaultMenuStateModel;

public class AdvancedOverviewHelper {
	private final AdvancedOverview overview;

	public AdvancedOverviewHelper(AdvancedOverview overview) {
		this.overview = overview;
	}

	public void appendContextMenuActions(Action... actions) {
		// Each call builds a new model holding only the actions passed now and gives it to the
		// overview, so actions from an earlier call are not part of it.
		ActionMenuModel actionMenuModel = new ActionMenuModel(new DefaultMenuStateModel());
		actionMenuModel.addActions(actions);
		overview.setContextMenuModel(actionMenuModel);
	}

	public void appendTopBarActions(Action... actions) {
		ToolBarBuilder builder = new ToolBarBuilder();

		for (Action action : actions) {
			// Compared by identity, so only the shared separator instance becomes a separator;
			// every other action is added as a toolbar entry.
			if (action == MenuSeparatorAction.INSTANCE)
				builder.addSeparator();
			else
				builder.addAction(action);
		}

		// Each call adds one more toolbar through the manager.
		overview.getMenuBarManager().addMenuBar(builder.getToolBar());
	}

}
