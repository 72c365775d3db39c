package com.norvatro.ricli.program.studio.usermanagement.entity;

import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.language.KeywordConstants;

/**
 * The roles overview panel.
 */
public class StandardRolesOverview extends AbstractPageableOverview<StandardRolesOverviewItemModel> {
	private OverviewButton manageButton;

	/**
	 * Construct a new roles overview panel.
	 * 
	 * @param itemModel The item model that is used as backend for this overview.
	 */
	public StandardRolesOverview(final StandardRolesOverviewItemModel itemModel) {
		// The title bar and the overview share the same item model.
		super(new OverviewTitleBar<StandardRolesOverviewItemModel>(KeywordConstants.ROLES_UCASE.getLocalized(),
				RicliImages.ICON_ROLESHEADER_MEDIUM.getImage(), itemModel), itemModel);
		// The menu bar is built in the constructor so that manageButton exists before
		// setManageAction can be called on it.
		constructMenuBar();
	}

	private void constructMenuBar() {
		manageButton = new OverviewButton();
		ToolBarBuilder toolBarBuilder = new ToolBarBuilder();
		toolBarBuilder.add(manageButton);
		addMenuBar(toolBarBuilder.getToolBar());
	}

	/**
	 * Sets the manage action.
	 * 
	 * @param action the action
	 */
	public void setManageAction(final Action action) {
		// The action is bound to the button created in constructMenuBar.
		ButtonActionMapper.connect(manageButton, action);
	}
}
