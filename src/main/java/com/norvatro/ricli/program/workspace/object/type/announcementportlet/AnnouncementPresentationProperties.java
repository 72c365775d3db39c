/*
 * Builds the presentation settings panel for an announcement portlet: list columns and item counts
 * per view, a choice of how details are shown, and sort and filter controls. The constructor loads
 * bitmasks and counts for the one-, two- and three-column, overview and detail views from the
 * object's view properties into the inherited option panels, and snapshots the sort and filter
 * values. save copies the sort and filter controls onto the object, then writes each view's
 * bitmask and count back through data proxies and calls update on the view properties. If a count
 * is not numeric it restores the snapshot and reports an error instead. isDirty joins the
 * inherited check with a comparison of the controls against the snapshot.
 */
package com.norvatro.ricli.program.workspace.object.type.announcementportlet;

import static com.norvatro.plugins.contentmanagement.objects.properties.ObjectView.DEFAULT_ONE_COLUMN;
import static com.norvatro.plugins.contentmanagement.objects.properties.ObjectView.DEFAULT_THREE_COLUMNS;
import static com.norvatro.plugins.contentmanagement.objects.properties.ObjectView.DEFAULT_TWO_COLUMNS;
import static com.norvatro.plugins.contentmanagement.objects.properties.ObjectView.DETAIL;
import static com.norvatro.plugins.contentmanagement.objects.properties.ObjectView.OVERVIEW;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject.FilterType;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject.SortField;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.RadioGrid;
import com.norvatro.ricli.components.RadioGrid.Grouping;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.converter.IntegerOptionModelConverter;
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

import java.util.Arrays;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.GridLayoutData;

public class AnnouncementPresentationProperties extends
		AbstractPresentationProperties implements ActionListener {

	private AnnouncementPortletObject portletObject;
	private ObjectDropDownMenu filterAmount;
	private ObjectDropDownMenu sortSel;
	private ObjectDropDownMenu filterPeriod;
	private BitmaskCheckBox doFilter;
	private Row filterRow;

	// values when window is opened
	private SortField initalSort;
	private boolean initialDoFilter;
	private int initialFilterAmount;
	private FilterType initialFilter;

	public AnnouncementPresentationProperties(
			AnnouncementPortletObject portletObject) {
		super((IWisObject) portletObject);
		this.portletObject = portletObject;
		// setOptions dereferences filterPeriod, filterAmount and the inherited option panels, so
		// these must already exist when the superclass constructor returns.
		setOptions();
	}

	/**
	 * initialize the grid elements
	 */
	@Override
	public Grid getSortFilterField() {

		AnnouncementPortletObject object = (AnnouncementPortletObject) getObject();

		// check security
		boolean mayEdit = SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT);

		// Echo's Grid defaults to two columns, so the adds below pair up as label and control per
		// row: sort, the filter checkbox, then the "show only last" text beside the amount and
		// period row.
		Grid sortFilter = new Grid();
		sortFilter.setWidth(ExtentHelper.PERCENT_HECTO);
		GridLayoutData alignLabel = new GridLayoutData();
		sortFilter.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		alignLabel.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

		Label sortLab = new Label(KeywordConstants.SORT_UCASE.getLocalized());
		sortLab.setFont(FontHelper.DEFAULT_FONT);
		sortFilter.add(sortLab);
		// The top-left alignment is applied to the sort label only.
		sortLab.setLayoutData(alignLabel);

		ObjectMenuModel sortMenuModel = new ObjectMenuModel();
		sortMenuModel.addItems(SortField.values());
		sortSel = new ObjectDropDownMenu(sortMenuModel);
		sortSel.setSelectedItem(object.getSortfield());
		// Without the presentation-edit permission every control is still shown but disabled.
		sortSel.setEnabled(mayEdit);
		sortFilter.add(sortSel);

		Label filter = new Label(KeywordConstants.FILTER_UCASE.getLocalized());
		filter.setFont(FontHelper.DEFAULT_FONT);
		sortFilter.add(filter);

		doFilter = new BitmaskCheckBox<>();
		doFilter.addActionListener(this);
		doFilter.setSelected(object.isUseFilter());
		doFilter.setEnabled(mayEdit);
		sortFilter.add(doFilter);
		filterRow = new Row();
		ObjectMenuModel selectableAmountMenuModel = new DefaultObjectMenuModel();
		selectableAmountMenuModel.setItemConverter(Integer.class,
				new IntegerOptionModelConverter());
		// Offers the counts 1 through 12 as Integer items; which one is selected is set later, in
		// setOptions.
		for (int i = 1; i <= 12; i++) {
			selectableAmountMenuModel.addItem(Integer.valueOf(i));
		}
		filterAmount = new ObjectDropDownMenu(selectableAmountMenuModel);
		filterAmount.setWidth(new Extent(50));
		filterAmount.setMenuHeight(new Extent(125));
		filterAmount.setEnabled(mayEdit);
		ObjectMenuModel filterPeriodMenuModel = new DefaultObjectMenuModel();
		filterPeriodMenuModel.addItems(FilterType.values());
		// Choices are every FilterType value; the current one is selected in setOptions.
		filterPeriod = new ObjectDropDownMenu(filterPeriodMenuModel);
		filterPeriod.setWidth(new Extent(100));
		filterPeriod.setEnabled(mayEdit);
		filterRow.add(filterAmount);
		filterRow.add(filterPeriod);
		Label filterExplain = new Label(
				KeywordConstants.SHOW_ONLY_LAST_UCASE.getLocalized());
		filterExplain.setFont(FontHelper.DEFAULT_FONT);
		sortFilter.add(filterExplain);
		sortFilter.add(filterRow);
		return sortFilter;
	}

	/**
	 * @see com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent#save()
	 */
	@Override
	public boolean save() {
		// These setters run before saveOptions. A failed number parse there restores them on the
		// object.
		portletObject.setSortfield((SortField) sortSel.getSelectedItem());
		portletObject.setFilterAmount((Integer) filterAmount.getSelectedItem());
		portletObject.setFilterType((FilterType) filterPeriod
				.getSelectedItem());
		portletObject.setUseFilter(doFilter.isSelected());
		// The result is saveOptions' result, so false means no view property was written and the
		// fields set above were rolled back.
		return saveOptions();
	}

	/**
	 * Initialize all options from object model
	 */
	private void setOptions() {
		// Each view keeps two properties under fixed keys, property_bitmask and
		// default_overview_items; the detail view is read for its bitmask only.
		ObjectViewProperties ovp = portletObject.getViewProperties();
		// Masks are read through Number and then longValue, so they may be stored as any numeric
		// type; the counts below are cast straight to Integer and unboxed, so each must be a
		// non-null Integer.
		BitMask oneColumnMask = new BitMask(
				((Number) ovp.getProperty(DEFAULT_ONE_COLUMN, "property_bitmask")).longValue());
		BitMask twoColumnsMask = new BitMask(
				((Number) ovp.getProperty(DEFAULT_TWO_COLUMNS, "property_bitmask")).longValue());
		BitMask threeColumnsMask = new BitMask(
				((Number) ovp.getProperty(DEFAULT_THREE_COLUMNS, "property_bitmask")).longValue());
		BitMask overviewMask = new BitMask(((Number) ovp.getProperty(OVERVIEW,
				"property_bitmask")).longValue());
		BitMask detailMask = new BitMask(((Number) ovp.getProperty(DETAIL,
				"property_bitmask")).longValue());
		int nrOfItems1 = (Integer) ovp.getProperty(DEFAULT_ONE_COLUMN,
				"default_overview_items");
		int nrOfItems2 = (Integer) ovp.getProperty(DEFAULT_TWO_COLUMNS,
				"default_overview_items");
		int nrOfItems3 = (Integer) ovp.getProperty(DEFAULT_THREE_COLUMNS,
				"default_overview_items");
		int nrOfItemsOverview = (Integer) ovp.getProperty(OVERVIEW,
				"default_overview_items");
		// The mask values line up with the row bits in getGridForView: a stored 0x3 would stand
		// for the title (0x1) and publish date (0x2) rows.
		oneColumnOptions.setOptions(oneColumnMask.get());
		oneColumnOptions.setNrOfItems(nrOfItems1);
		twoColumnsOptions.setOptions(twoColumnsMask.get());
		twoColumnsOptions.setNrOfItems(nrOfItems2);
		threeColumnsOptions.setOptions(threeColumnsMask.get());
		threeColumnsOptions.setNrOfItems(nrOfItems3);
		overviewOptions.setOptions(overviewMask.get());
		overviewOptions.setNrOfItems(nrOfItemsOverview);
		detailOptions.setOptions(detailMask.get());

		// set option values to be active when window is open
		filterPeriod.setSelectedItem(portletObject.getFilterType());
		// Only the period and amount are selected here; the sort menu and filter checkbox take
		// their values when getSortFilterField builds them.
		filterAmount.setSelectedItem(portletObject.getFilterAmount());
		// This snapshot is what isOrderDirty compares against and what saveOptions restores when a
		// parse fails.
		initalSort = portletObject.getSortfield();
		initialDoFilter = portletObject.isUseFilter();
		initialFilterAmount = portletObject.getFilterAmount();
		initialFilter = portletObject.getFilterType();

	}

	/**
	 * Save options to object model; false when a count is not a number
	 */
	private boolean saveOptions() {
		// All four counts are parsed before anything is written, so a non-numeric entry aborts
		// with the view properties untouched.
		try {
			// "5" parses to 5; text such as "five" throws NumberFormatException and jumps to the
			// rollback.
			int oneColItems = Integer.parseInt(oneColumnOptions.getNrOfItems());
			int twoColItems = Integer.parseInt(twoColumnsOptions
					.getNrOfItems());
			int threeColItems = Integer.parseInt(threeColumnsOptions
					.getNrOfItems());
			int overviewItems = Integer.parseInt(overviewOptions
					.getNrOfItems());
			ObjectViewProperties ovp = portletObject.getViewProperties();

			// Each value is wrapped in a typed DataProxy set with the request locale: masks as
			// LONG, counts as INTEGER. Only element 0 of each panel's options array is stored.
			DataProxy oneColDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.LONG);
			oneColDataProxy.set(RequestContext.getLocale(),
					oneColumnOptions.getOptions()[0]);
			DataProxy oneColItemsDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.INTEGER);
			oneColItemsDataProxy.set(RequestContext.getLocale(),
					oneColItems);

			DataProxy twoColDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.LONG);
			twoColDataProxy.set(RequestContext.getLocale(),
					twoColumnsOptions.getOptions()[0]);

			DataProxy twoColItemsDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.INTEGER);
			twoColItemsDataProxy.set(RequestContext.getLocale(),
					twoColItems);

			DataProxy threeColDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.LONG);
			threeColDataProxy.set(RequestContext.getLocale(),
					threeColumnsOptions.getOptions()[0]);

			DataProxy threeColItemsDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.INTEGER);
			threeColItemsDataProxy.set(RequestContext.getLocale(),
					threeColItems);

			DataProxy overviewDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.LONG);
			overviewDataProxy.set(RequestContext.getLocale(),
					overviewOptions.getOptions()[0]);
			DataProxy overviewItemsDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.INTEGER);
			overviewItemsDataProxy.set(RequestContext.getLocale(),
					overviewItems);

			DataProxy detailDataProxy = DataProxyFactory
					.createNewDataProxy(DataType.LONG);
			detailDataProxy.set(RequestContext.getLocale(),
					detailOptions.getOptions()[0]);

			// The nine properties are set first and then applied together by the single update
			// call after them.
			ovp.setProperty(DEFAULT_ONE_COLUMN, "property_bitmask",
					oneColDataProxy);
			ovp.setProperty(DEFAULT_ONE_COLUMN, "default_overview_items",
					oneColItemsDataProxy);
			ovp.setProperty(DEFAULT_TWO_COLUMNS, "property_bitmask",
					twoColDataProxy);
			ovp.setProperty(DEFAULT_TWO_COLUMNS, "default_overview_items",
					twoColItemsDataProxy);
			ovp.setProperty(DEFAULT_THREE_COLUMNS, "property_bitmask",
					threeColDataProxy);
			ovp.setProperty(DEFAULT_THREE_COLUMNS, "default_overview_items",
					threeColItemsDataProxy);
			ovp.setProperty(OVERVIEW, "property_bitmask", overviewDataProxy);
			ovp.setProperty(OVERVIEW, "default_overview_items",
					overviewItemsDataProxy);
			ovp.setProperty(DETAIL, "property_bitmask", detailDataProxy);

			ovp.update();

			// After update succeeds, the panels and the snapshot take the current values, so
			// isDirty reports clean until the next edit.
			oneColumnOptions.setSaved();
			twoColumnsOptions.setSaved();
			threeColumnsOptions.setSaved();
			overviewOptions.setSaved();
			detailOptions.setSaved();
			initalSort = portletObject.getSortfield();
			initialDoFilter = portletObject.isUseFilter();
			initialFilterAmount = portletObject.getFilterAmount();
			initialFilter = portletObject.getFilterType();
			return true;

		} catch (NumberFormatException nfe) {
			// Rolls back the four fields that save set, using the snapshot from opening or from
			// the last successful save.
			portletObject.setSortfield(initalSort);
			portletObject.setFilterAmount(initialFilterAmount);
			portletObject.setFilterType(initialFilter);
			portletObject.setUseFilter(initialDoFilter);
			// The error message names the default number-of-items field; the false result tells
			// the caller nothing was saved.
			RicliApp.throwable(new WisException(
					KeywordConstants.EXCEPTION_FIELD_MUST_CONTAINE_NUMERIC_VALUE
							.getLocalized(new String[] { KeywordConstants.DEFAULT_NR_OF_ITEMS_UCASE
									.getLocalized() })));
			return false;
		}
	}

	/**
	 * Check if data is changed
	 */
	@Override
	public boolean isDirty() {
		// merge super's dirty and check for sort and filter options
		return super.isDirty() || isOrderDirty();
	}

	/**
	 * @see com.norvatro.ricli.program.workspace.object.properties.ObjectPropertiesComponent#getComponent()
	 */
	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * @see nextapp.echo.app.event.ActionListener#actionPerformed(nextapp.echo.app.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * @return is order dirty
	 */
	private boolean isOrderDirty() {
		// Sort and filter type come from enum values and are compared by identity; the amount is
		// unboxed and compared as an int.
		return initalSort != sortSel.getSelectedItem()
				|| initialDoFilter != doFilter.isSelected()
				|| initialFilterAmount != (Integer) filterAmount
						.getSelectedItem()
				|| initialFilter != filterPeriod.getSelectedItem();
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties#getRadioGrid(com.norvatro.plugins.contentmanagement.objects.properties.ObjectView)
	 */
	@Override
	public RadioGrid getRadioGrid(ObjectView view) {
		// One radio column under the Details caption; each row's array holds the bit it stands
		// for: popup 0x100, inline 0x80, no details 0x200. The view argument is not read, so every
		// view gets the same three choices.
		RadioGrid radioGrid = new RadioGrid(1, new String[] { "" },
				KeywordConstants.DETAILS_UCASE.getLocalized(),
				Grouping.GROUP_BUTTONS_VERTICAL);
		radioGrid.addRow(KeywordConstants.SHOW_IN_POPUP.getLocalized(), true,
				new long[] { 0x100 });
		radioGrid.addRow(KeywordConstants.SHOW_INLINE.getLocalized(), true,
				new long[] { 0x80 });
		radioGrid.addRow(KeywordConstants.NO_DETAILS.getLocalized(), true,
				new long[] { 0x200 });
		return radioGrid;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties#getGridForView(com.norvatro.plugins.contentmanagement.objects.properties.ObjectView)
	 */
	@Override
	public CheckboxGrid getGridForView(ObjectView view) {
		// Row bits are title 0x1, publish date 0x2, expiry 0x4, summary 0x8, content 0x10 and
		// workspace reference 0x20; all six together make 0x3F.
		CheckboxGrid columnOptions = new CheckboxGrid(1, new String[] { "" },
				KeywordConstants.SHOW_IN_LIST.getLocalized());
		columnOptions.addCheckBoxRow(KeywordConstants.TITLE_UCASE.getLocalized(),
				new long[] { 0x1 });
		// Row 0 is the title, and it is disabled so it cannot be toggled here.
		columnOptions.setRowEnabled(0, false);
		columnOptions.addCheckBoxRow(KeywordConstants.PUBLISH_DATE_UCASE.getLocalized(),
				new long[] { 0x2 });
		columnOptions.addCheckBoxRow(KeywordConstants.EXPIRE_DATE_UCASE.getLocalized(),
				new long[] { 0x4 });
		columnOptions.addCheckBoxRow(KeywordConstants.SUMMARY_UCASE.getLocalized(),
				new long[] { 0x8 });
		columnOptions.addCheckBoxRow(KeywordConstants.CONTENT_UCASE.getLocalized(),
				new long[] { 0x10 });
		// Row index 4 is the content row, so only the one-column view loses the content toggle.
		if (view == DEFAULT_ONE_COLUMN) {
			columnOptions.setRowEnabled(4, false);
		}
		columnOptions.addCheckBoxRow(KeywordConstants.WORKSPACE_REFERENCE.getLocalized(),
				new long[] { 0x20 });
		return columnOptions;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties#getDetailField()
	 */
	@Override
	public AbstractPresentationCanvas getDetailField() {
		// Each call builds a fresh DetailOptions canvas.
		return new DetailOptions();
	}

	/**
	 * The DetailOptions class present the detailfield to set the details
	 * options
	 */
	private class DetailOptions extends AbstractPresentationCanvas {

		private CheckboxGrid columnOptions;
		/**
		 * Options captured at construction, at each setOption and at each save; isDirty compares
		 * the current grid against this baseline.
		 */
		private long[] startOptions;

		/**
		 * Default constructor
		 */
		public DetailOptions() {
			setInsets(new Insets(5, 5, 5, 5));
			// Unlike the list grids, this one has no column headers and an empty caption.
			columnOptions = new CheckboxGrid(1, new String[] {}, "");
			columnOptions.addCheckBoxRow(KeywordConstants.TITLE_UCASE.getLocalized(),
					new long[] { 0x1 });
			columnOptions.addCheckBoxRow(KeywordConstants.PUBLISH_DATE_UCASE.getLocalized(),
					new long[] { 0x2 });
			columnOptions.addCheckBoxRow(KeywordConstants.EXPIRE_DATE_UCASE.getLocalized(),
					new long[] { 0x4 });
			columnOptions.addCheckBoxRow(KeywordConstants.SUMMARY_UCASE.getLocalized(),
					new long[] { 0x8 });
			columnOptions.addCheckBoxRow(KeywordConstants.CONTENT_UCASE.getLocalized(),
					new long[] { 0x10 });
			columnOptions.addCheckBoxRow(KeywordConstants.WORKSPACE_REFERENCE.getLocalized(),
					new long[] { 0x20 });
			add(columnOptions);
			// The baseline is taken after all rows exist, so a freshly built canvas is not dirty.
			this.startOptions = getOptions();
		}

		/**
		 * 
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#getOptions()
		 */
		@Override
		public long[] getOptions() {
			// The grid has a single column, so the result always holds one element: that column's
			// bitmask.
			long[] options = new long[1];
			options[0] = columnOptions.getColumnBitmask(0);
			return options;
		}

		/**
		 * 
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#setOption(int, long)
		 */
		@Override
		public void setOption(int column, long option) {
			columnOptions.setColumnBitmask(column, option);
			// Loading a value also resets the baseline, so values read from storage do not count
			// as edits.
			this.startOptions = getOptions();
		}

		/**
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#setSaved()
		 */
		@Override
		public void setSaved() {
			this.startOptions = getOptions();
		}

		/**
		 * @see nextapp.echo.app.Component#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean enabled) {
			// Only the inner grid is enabled or disabled; the canvas's own enabled state is not
			// changed.
			columnOptions.setEnabled(enabled);
		}

		/**
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#isDirty()
		 */
		@Override
		public boolean isDirty() {
			// Arrays.equals compares element by element: a baseline of {0x3} against {0x7} after
			// ticking expiry reports dirty.
			return !Arrays.equals(this.startOptions, this.getOptions());
		}

	}
}
