/*
 * Edits how a team object is presented. It fills the inherited option canvases, its own sort
 * dropdown and its filter checkbox from the object's stored view properties, and writes them back
 * on save. setOptions runs in the constructor and reads a bitmask and item count for each view.
 * saveOptions first parses every item count, then stores bitmasks and counts as DataProxy values,
 * updates the view properties, applies the sort order and filter to the object, and resets every
 * dirty snapshot. isDirty extends the inherited check with the sort and filter values remembered
 * at load and at save.
 */
package com.norvatro.ricli.program.workspace.object.type.team;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.RadioGrid;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.data.DataProxy;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.DataType;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.GridLayoutData;

/**
 * components for setting presentation options.
 */
public class TeamPresentationProperties extends AbstractPresentationProperties {
	
	/**
	 * Assigned only in getSortFilterField; setOptions and isDirty dereference it, so that method
	 * must run first.
	 */
	private ObjectDropDownMenu sortSelect;
	private BitmaskCheckBox filterbox;
	/**
	 * Sort order as last loaded or saved, compared by identity in isDirty.
	 */
	private TeamObject.TeamSortField initialSort;
	/**
	 * Workspace-only flag as last loaded or saved, compared in isDirty.
	 */
	private boolean initialFilter;

	public TeamPresentationProperties(TeamObject object) {
		super((IWisObject) object);
		// These fields have no initializers, so values they receive while the superclass
		// constructor runs are not reset before setOptions reads them.
		setOptions();
	}

	@Override
	public TeamObject getObject() {
		return (TeamObject) super.getObject();
	}

	/**
	 * Gets the team object's sort and filter field.
	 * 
	 * 
	 * @return A Grid with the sort dropdown and the filter checkbox configured.
	 */
	@Override
	public Grid getSortFilterField() {
		// One permission check decides whether both the dropdown and the checkbox can be edited.
		boolean mayEdit = SecurityUtils.hasPermission(getObject(),
				PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT);

		Grid sortFilter = new Grid();
		GridLayoutData alignLabel = new GridLayoutData();
		sortFilter.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);

		alignLabel.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

		// label sort
		Label sortLab = new Label(KeywordConstants.SORT_UCASE
				.getLocalized());
		sortLab.setFont(FontHelper.DEFAULT_FONT);
		sortFilter.add(sortLab);
		sortLab.setLayoutData(alignLabel);

		// sorting option
		sortSelect = new ObjectDropDownMenu();
		// values() lists every constant of the sort enum, so any TeamSortField the object stores
		// can be selected.
		sortSelect.getModel().addItems(TeamObject.TeamSortField.values());
		sortSelect.setWidth(new Extent(160));
		sortSelect.setEnabled(mayEdit);
		sortFilter.add(sortSelect);

		// label filter
		Label firstDayLab = new Label(KeywordConstants.FILTER_UCASE
				.getLocalized());
		firstDayLab.setFont(FontHelper.DEFAULT_FONT);
		firstDayLab.setLayoutData(alignLabel);
		sortFilter.add(firstDayLab);

		sortFilter.setWidth(ExtentHelper.PERCENT_HECTO);

		// filter option
		filterbox = new BitmaskCheckBox<>(
				KeywordConstants.TEAM_FILTER_EXPLAIN.getLocalized());
		filterbox.setEnabled(mayEdit);

		sortFilter.add(filterbox);

		return sortFilter;
	}

	@Override
	public CheckboxGrid getGridForView(ObjectView view) {
		//make a checkbox grid
		CheckboxGrid columnOptions = new CheckboxGrid(1, new String[]{""},
				KeywordConstants.SHOW_IN_LIST.getLocalized());

		columnOptions.addCheckBoxRow(KeywordConstants.NAME_UCASE
				.getLocalized(), 1);
		// Disabled right after adding, while the name row is still row 0, so the name column
		// cannot be switched off.
		columnOptions.setRowEnabled(0, false);

		columnOptions.addCheckBoxRow(KeywordConstants.DESCRIPTION_UCASE
				.getLocalized(), 2);
		// Value 4 is skipped; each row still holds its own power-of-two bit.
		columnOptions.addCheckBoxRow(KeywordConstants.MEMBERS_UCASE
				.getLocalized(), 8);
		columnOptions.addCheckBoxRow(KeywordConstants.WORKSPACES_UCASE
				.getLocalized(), 16);
		columnOptions.addCheckBoxRow(KeywordConstants.FOLDERS_UCASE
				.getLocalized(), 32);
		
		return columnOptions;
	}

	@Override
	public RadioGrid getRadioGrid(ObjectView view) {
		RadioGrid radioGrid = new RadioGrid(1, new String[] { "" },
				KeywordConstants.DETAILS_UCASE.getLocalized(),
				RadioGrid.Grouping.GROUP_BUTTONS_VERTICAL);
		// The radio values 128, 64 and 256 do not overlap with the column bits 1 to 32 used above.
		radioGrid.addRow(KeywordConstants.SHOW_IN_POPUP.getLocalized(),
				true, 128 );
		radioGrid.addRow(KeywordConstants.SHOW_INLINE.getLocalized(), true,
				64 );
		radioGrid.addRow(KeywordConstants.NO_DETAILS.getLocalized(), true,
				256 );

		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 15, 0, 0));
		radioGrid.setLayoutData(cld);
		
		return radioGrid;
	}

	/**
	 * setOptions reads the options from the persistent view properties and fills in the
	 * checkboxes.
	 */
	private void setOptions() {

		TeamObject teamObject = getObject();
		ObjectViewProperties ovp = teamObject.getViewProperties();
		// Casting to Number accepts any numeric stored type, and longValue widens it for BitMask.
		BitMask oneColumnMask = new BitMask(((Number)ovp.getProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask")).longValue());
		BitMask twoColumnsMask = new BitMask(((Number)ovp.getProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask")).longValue());
		BitMask threeColumnsMask = new BitMask(((Number)ovp.getProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask")).longValue());
		BitMask overviewMask = new BitMask(((Number)ovp.getProperty(ObjectView.OVERVIEW, "bitmask")).longValue());
		BitMask detailMask = new BitMask(((Number)ovp.getProperty(ObjectView.DETAIL, "bitmask")).longValue());
		
		// The count must be stored as an Integer; a missing value fails on unboxing with a
		// NullPointerException, and any other type fails the cast.
		int nrOfItems1 = (Integer)ovp.getProperty(ObjectView.DEFAULT_ONE_COLUMN, "itemcount");
		int nrOfItems2 = (Integer)ovp.getProperty(ObjectView.DEFAULT_TWO_COLUMNS, "itemcount");
		int nrOfItems3 = (Integer)ovp.getProperty(ObjectView.DEFAULT_THREE_COLUMNS, "itemcount");
		int nrOfItemsOverview = (Integer)ovp.getProperty(ObjectView.OVERVIEW, "itemcount");

		
		//now, set all the properties in the various components
		
		oneColumnOptions.setOptions(oneColumnMask.get());
		
		oneColumnOptions.setNrOfItems(nrOfItems1);
		twoColumnsOptions.setOptions(twoColumnsMask.get());
		
		
		twoColumnsOptions.setNrOfItems(nrOfItems2);
		threeColumnsOptions.setOptions(threeColumnsMask.get());
		
		threeColumnsOptions.setNrOfItems(nrOfItems3);
		overviewOptions.setOptions(overviewMask.get());
		
		
		overviewOptions.setNrOfItems(nrOfItemsOverview);
		// The detail view stores only a bitmask, with no item count.
		detailOptions.setOptions(detailMask.get());
		

		sortSelect.setSelectedItem(teamObject.getSortOrder());
		// Remembers the loaded value after selecting it, so a freshly opened editor is not dirty.
		initialSort = teamObject.getSortOrder();
		filterbox.setSelected(teamObject.isWorkspaceOnly());
		initialFilter = teamObject.isWorkspaceOnly();
	}

	@Override
	public AbstractPresentationCanvas getDetailField() {
		return new TeamDetailOptions();
	}
	
	/**
	 * Collects the options and saves the object; false when a count is not a number.
	 */
	private boolean saveOptions() {
		try {
			TeamObject teamObject = getObject();
			//check for nothing but digits
			int oneColItems = Integer.parseInt(oneColumnOptions.getNrOfItems());
			int twoColItems = Integer.parseInt(twoColumnsOptions.getNrOfItems());
			int threeColItems= Integer.parseInt(threeColumnsOptions.getNrOfItems());
			int overviewItems = Integer.parseInt(overviewOptions.getNrOfItems());

			ObjectViewProperties ovp = teamObject.getViewProperties();
			
			DataProxy oneColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			// Each option canvas returns its bitmask as element 0 of a one-element array.
			oneColDataProxy.set(RequestContext.getLocale(), oneColumnOptions.getOptions()[0]);
			
			DataProxy oneColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			oneColItemsDataProxy.set(RequestContext.getLocale(), oneColItems);
			
			DataProxy twoColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			twoColDataProxy.set(RequestContext.getLocale(), twoColumnsOptions.getOptions()[0]);
			
			DataProxy twoColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			twoColItemsDataProxy.set(RequestContext.getLocale(), twoColItems);
			
			DataProxy threeColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			threeColDataProxy.set(RequestContext.getLocale(), threeColumnsOptions.getOptions()[0]);
			
			DataProxy threeColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			threeColItemsDataProxy.set(RequestContext.getLocale(), threeColItems);
			
			
			DataProxy overviewDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			overviewDataProxy.set(RequestContext.getLocale(), overviewOptions.getOptions()[0]);
			
			DataProxy overviewItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			overviewItemsDataProxy.set(RequestContext.getLocale(), overviewItems);
			
			DataProxy detailDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			detailDataProxy.set(RequestContext.getLocale(), detailOptions.getOptions()[0]);
			
			// Bitmasks and item counts are stored under the same view keys and names that
			// setOptions reads.
			ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask", oneColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "itemcount", oneColItemsDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask", twoColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "itemcount", twoColItemsDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask", threeColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "itemcount", threeColItemsDataProxy);
			ovp.setProperty(ObjectView.OVERVIEW, "bitmask", overviewDataProxy);
			ovp.setProperty(ObjectView.OVERVIEW, "itemcount", overviewItemsDataProxy);
			ovp.setProperty(ObjectView.DETAIL, "bitmask", detailDataProxy);
			
			
			// Stores the view properties before the sort and filter are applied to the object.
			ovp.update();

			teamObject.setSortOrder((TeamObject.TeamSortField) sortSelect.getSelectedItem());
			
			teamObject.setWorkspaceOnly(filterbox.isSelected());
			// Reads the values back from the object, so the next isDirty compares against what the
			// object now holds.
			initialSort = teamObject.getSortOrder();
			initialFilter = teamObject.isWorkspaceOnly();
			
			
			//Notify the different pagecomponents that everything is saved, so that they can reset their
			// dirty flags
			oneColumnOptions.setSaved();
			// Each canvas takes a new snapshot, so the inherited dirty check is cleared along with
			// the sort and filter.
			twoColumnsOptions.setSaved();
			threeColumnsOptions.setSaved();
			overviewOptions.setSaved();
			detailOptions.setSaved();
			return true;

			
		}
		catch (final NumberFormatException nfe) {
			// Shows a localized message naming the item count field and returns false without
			// throwing; nothing has been written at this point.
			RicliApp.throwable(new WisException(
					KeywordConstants.EXCEPTION_FIELD_MUST_CONTAINE_NUMERIC_VALUE
							.getLocalized(new String[] { KeywordConstants.DEFAULT_NR_OF_ITEMS_UCASE
									.getLocalized() })));
			return false;
		}
	}

	public boolean save() {
		// Returns false only when an item count does not parse.
		return saveOptions();
	}

	@Override
	public boolean isDirty() {
		// The inherited check covers the option canvases; the sort is compared by reference, which
		// works for enum constants, and the filter by its boolean value.
		return super.isDirty() || initialSort != sortSelect.getSelectedItem() ||
			initialFilter != filterbox.isSelected();
	}
	
}
