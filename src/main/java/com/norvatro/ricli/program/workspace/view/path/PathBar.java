/*
 * Builds a two-cell bar with a drop-down action menu on the left and a breadcrumb row of clickable
 * path buttons on the right. The menu model is filled in two steps. setMenuActions adds the action
 * items and must come first, because it refuses a model that already holds items. setRoles then
 * appends a separator and a roles entry. setPath rebuilds the breadcrumb row from scratch on each
 * call.
 */
package com.norvatro.ricli.program.workspace.view.path;

import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.roles.Role;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;

import java.util.Collection;
import java.util.List;

import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.extras.app.DropDownMenu;
import nextapp.echo.extras.app.menu.DefaultMenuStateModel;
import nextapp.echo.extras.app.menu.DefaultOptionModel;
import nextapp.echo.extras.app.menu.SeparatorModel;

public class PathBar extends ContentPane {
	
	/**
	 * These layout data objects are static and shared by every bar instance. The menu cell is
	 * aligned left-center and the path cell right-center.
	 */
	private static final GridLayoutData BUTTON_ROW_LAYOUT_DATA = new GridLayoutData();
	private static final GridLayoutData PATH_ROW_LAYOUT_DATA = new GridLayoutData();
	private static final RowLayoutData BUTTON_LAYOUT_DATA = new RowLayoutData();
	
	static {
		BUTTON_ROW_LAYOUT_DATA.setAlignment(AlignmentHelper.LEFT_CENTER);
		
		PATH_ROW_LAYOUT_DATA.setAlignment(AlignmentHelper.RIGHT_CENTER);
		
		// Echo's Insets order is left, top, right, bottom, so each path button gets 5 px on both
		// sides and none above or below.
		BUTTON_LAYOUT_DATA.setInsets(new Insets(5,0,5,0));
	}
	
	private Row pathElementRow;
	
	private ActionMenuModel menuModel;
	
	public PathBar() {
		initComponents();
	}
	
	/**
	 * Throws UnsupportedOperationException if the model already has items, so this works only
	 * before setRoles or any earlier call that added items.
	 */
	public void setMenuActions(List<Action> actions) {
		if (menuModel.getItemCount() > 0) {
			throw new UnsupportedOperationException();
		}
		menuModel.addActions(actions);
	}
	
	/**
	 * Each call appends another separator and roles entry. The entry has no id and no icon, and
	 * its text is the localized label, then ": ", then the role display names joined by
	 * StringListBuilder.
	 */
	public void setRoles(Collection<Role> roles) {
		StringListBuilder slb = new StringListBuilder();
		for (Role r : roles) {
			slb.append(r.getDisplayName());
		}
		menuModel.addItem(new SeparatorModel());
		menuModel.addItem(new DefaultOptionModel(null, KeywordConstants.MY_ROLES.getLocalized(new String[0]) + ": " + slb.toString(), null));
	}
	
	private void initComponents() {
		Grid globalGrid = new Grid(2);
		globalGrid.setWidth(ExtentHelper.PERCENT_HECTO);
		globalGrid.setHeight(ExtentHelper.PERCENT_HECTO);
		add(globalGrid);
		
		// The model is connected to the menu here, once. Items added later through setMenuActions
		// and setRoles then show up in this menu.
		menuModel = new ActionMenuModel(new DefaultMenuStateModel());
		DropDownMenu menu = new DropDownMenu(null);
		menu.setStyleName("ToggleMenu");
		menu.setLayoutData(BUTTON_ROW_LAYOUT_DATA);
		menuModel.connect(menu);
		
		globalGrid.add(menu);
		
		pathElementRow = new Row();
		pathElementRow.setLayoutData(PATH_ROW_LAYOUT_DATA);
		globalGrid.add(pathElementRow);
		
	}
	
	/**
	 * For elements A, B, C the row ends up as A, " > ", B, " > ", C, because a separator label is
	 * added before every element except the first. An empty list leaves the row empty.
	 */
	public void setPath(List<Action> pathElements) {
		clearPath();
		for (int i = 0; i < pathElements.size(); i++) {
			if (i > 0) {
				pathElementRow.add(new DefaultLabel(" > "));
			}
			PathBarButton button = new PathBarButton();
			button.setLayoutData(BUTTON_LAYOUT_DATA);
			ButtonActionMapper.connect(button, pathElements.get(i), 2);
			pathElementRow.add(button);
		}
	}
	
	private void clearPath() {
		pathElementRow.removeAll();
	}

}
