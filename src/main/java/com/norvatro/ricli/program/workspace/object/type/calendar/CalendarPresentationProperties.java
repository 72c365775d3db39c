/*
 * Lets a user edit how a calendar portlet is presented: its sort field, default period, first day
 * of the week, and, for each view, bitmasks of the details shown per period plus an item count.
 * The constructor loads the per-view options and item counts from the portlet object and its view
 * properties, and records baselines for sort, period and first day. getSortFilterField builds the
 * sort, period and first-day widgets, and save copies their values and the view options back into
 * the object and view properties. isDirty compares the current widget state with those baselines.
 * The dropdown and radio fields are assigned only in getSortFilterField, so it must run before
 * save or sortDirty.
 */
package com.norvatro.ricli.program.workspace.object.type.calendar;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject.CalendarPeriod;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject.CalendarSortField;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.RadioGrid;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.styled.WisRadioButton;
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

import java.util.Arrays;
import java.util.Calendar;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.Row;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.layout.GridLayoutData;

/**
 * The per-view option panels (oneColumnOptions, twoColumnsOptions, threeColumnsOptions,
 * overviewOptions, detailOptions) are inherited fields that this class fills and saves.
 */
public class CalendarPresentationProperties extends AbstractPresentationProperties {

	private CalendarPortletObject cpo;
	private ObjectDropDownMenu sortSelect;
	private ObjectDropDownMenu periodSelect;
	private RadioButton mondayRadio;
	private RadioButton sundayRadio;
	/**
	 * View-level property store that holds the bitmask and item-count keys for every view;
	 * saveOptions writes into it and then calls update once.
	 */
	private ObjectViewProperties ovp;
	/**
	 * Baselines captured on load and after each save; sortDirty compares the live widget
	 * selections against them.
	 */
	private CalendarSortField initialSortField;
	private CalendarPeriod intialPeriod;
	private int initialFirstDay;

	/**
	 * setOptions runs only after cpo and ovp are assigned, because it reads from both.
	 */
	public CalendarPresentationProperties(CalendarPortletObject object) {
		super(object);
		this.cpo = object;
		this.ovp = cpo.getViewProperties();
		setOptions();
	}

	/**
	 * Each call creates new dropdowns and radio buttons and overwrites the fields, so save and
	 * isDirty read whichever widgets were built last. Every widget is disabled without the
	 * presentation-properties edit permission, but it still shows the stored value.
	 */
	@Override
	public Grid getSortFilterField() {

		CalendarPortletObject portletObject = (CalendarPortletObject) getObject();
		
		final boolean mayEdit = SecurityUtils.hasPermission(portletObject, PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT);
		
		final Grid sortFilter = new Grid();
		final GridLayoutData alignLabel = new GridLayoutData();
		sortFilter.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		alignLabel.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

		final Label sortLab = new Label(KeywordConstants.SORT_UCASE.getLocalized());
		sortLab.setFont(FontHelper.DEFAULT_FONT);
		sortFilter.add(sortLab);
		sortLab.setLayoutData(alignLabel);
		// The list holds every CalendarSortField constant and opens with the portlet's current
		// sort selected.
		sortSelect = new ObjectDropDownMenu();
		sortSelect.getModel().addItems(CalendarSortField.values());
		sortSelect.setSelectedItem(portletObject.getSort());
		sortSelect.setEnabled(mayEdit);
		sortFilter.add(sortSelect);

		final Label defaultPresentationLab = new Label(KeywordConstants.DEFAULT_PRESENTATION_UCASE.getLocalized());
		defaultPresentationLab.setFont(FontHelper.DEFAULT_FONT);
		defaultPresentationLab.setLayoutData(alignLabel);
		sortFilter.add(defaultPresentationLab);
		periodSelect = new ObjectDropDownMenu();
		periodSelect.getModel().addItems(CalendarPeriod.values());
		periodSelect.setSelectedItem(portletObject.getPeriod());
		periodSelect.setWidth(new Extent(100));
		periodSelect.setMenuWidth(new Extent(100));
		periodSelect.setEnabled(mayEdit);
		sortFilter.add(periodSelect);

		final Label firstDayLab = new Label(KeywordConstants.FIRST_DAY_OF_WEEK.getLocalized());
		firstDayLab.setFont(FontHelper.DEFAULT_FONT);
		firstDayLab.setLayoutData(alignLabel);
		sortFilter.add(firstDayLab);
		final Row firstDay = new Row();
		firstDay.setCellSpacing(new Extent(10));

		// Putting both radios in one ButtonGroup makes them exclusive, so isFirstDayDirty and save
		// only need to test mondayRadio.
		final ButtonGroup firstDayGroup = new ButtonGroup();
		mondayRadio = new WisRadioButton<>(KeywordConstants.MONDAY_UCASE.getLocalized());
		mondayRadio.setGroup(firstDayGroup);
		mondayRadio.setEnabled(mayEdit);
		sundayRadio = new WisRadioButton<>(KeywordConstants.SUNDAY_UCASE.getLocalized());
		sundayRadio.setGroup(firstDayGroup);
		sundayRadio.setEnabled(mayEdit);

		firstDay.add(mondayRadio);
		firstDay.add(sundayRadio);

		// Only Calendar.MONDAY selects Monday; any other stored value, such as Calendar.SATURDAY,
		// shows Sunday.
		if (portletObject.getFirstDay() == Calendar.MONDAY) {
			mondayRadio.setSelected(true);
		} else {
			sundayRadio.setSelected(true);
		}

		sortFilter.add(firstDay);

		sortFilter.setWidth(ExtentHelper.PERCENT_HECTO);
		return sortFilter;
	}

	/**
	 * Writes the widget values onto the portlet object before saveOptions runs, then refreshes the
	 * baselines so isDirty reports clean. A non-numeric item count makes saveOptions throw a
	 * NumberFormatException, so save then never returns true.
	 */
	public boolean save() {
		cpo.setSort((CalendarSortField) sortSelect.getSelectedItem());
		cpo.setPeriod((CalendarPeriod) periodSelect.getSelectedItem());

		// Only Monday or Sunday can be stored here, whatever value was loaded.
		if (mondayRadio.isSelected()) {
			cpo.setFirstDay(Calendar.MONDAY);
		} else {
			cpo.setFirstDay(Calendar.SUNDAY);
		}

		saveOptions();
		initialSortField = cpo.getSort();
		intialPeriod = cpo.getPeriod();
		initialFirstDay = cpo.getFirstDay();

		return true;
	}

	/**
	 * Reads each multi-column view's option array and its "default_overview_items" count from the
	 * view properties, then captures the baselines that isDirty compares against.
	 */
	private void setOptions() {

		oneColumnOptions.setOptions(this.cpo.getOptions(ObjectView.DEFAULT_ONE_COLUMN));
		oneColumnOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_ONE_COLUMN, "default_overview_items"));

		twoColumnsOptions.setOptions(this.cpo.getOptions(ObjectView.DEFAULT_TWO_COLUMNS));
		twoColumnsOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_TWO_COLUMNS, "default_overview_items"));

		threeColumnsOptions.setOptions(this.cpo.getOptions(ObjectView.DEFAULT_THREE_COLUMNS));
		threeColumnsOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_THREE_COLUMNS, "default_overview_items"));

		overviewOptions.setOptions(this.cpo.getOptions(ObjectView.OVERVIEW));
		overviewOptions.setNrOfItems(ovp.getInt(ObjectView.OVERVIEW, "default_overview_items"));

		// The detail view has one column, so only the first element of its option array is used.
		detailOptions.setOptions(this.cpo.getOptions(ObjectView.DETAIL)[0]);

		initialSortField = cpo.getSort();
		intialPeriod = cpo.getPeriod();
		initialFirstDay = cpo.getFirstDay();
	}

	/**
	 * Converts each view's four column bitmasks (indices 0 to 3 = year, month, week, day, matching
	 * getColumnLabels) into LONG proxies and each item count into an INTEGER proxy. It stores them
	 * under "bitmask" plus the period's period value, or under "default_overview_items", then
	 * calls update once and marks every panel saved.
	 */
	private void saveOptions() {

		// All item counts are parsed before any property is set, so a blank or non-numeric count
		// throws here and ovp is left untouched.
		int oneColItems = Integer.parseInt(oneColumnOptions.getNrOfItems());
		int twoColItems = Integer.parseInt(twoColumnsOptions.getNrOfItems());
		int threeColItems = Integer.parseInt(threeColumnsOptions.getNrOfItems());
		int overviewItems = Integer.parseInt(overviewOptions.getNrOfItems());

		DataProxy oneColDataProxyYear = DataProxyFactory.createNewDataProxy(DataType.LONG);
		oneColDataProxyYear.set(RequestContext.getLocale(), oneColumnOptions.getOptions()[0]);

		DataProxy oneColDataProxyMonth = DataProxyFactory.createNewDataProxy(DataType.LONG);
		oneColDataProxyMonth.set(RequestContext.getLocale(), oneColumnOptions.getOptions()[1]);

		DataProxy oneColDataProxyWeek = DataProxyFactory.createNewDataProxy(DataType.LONG);
		oneColDataProxyWeek.set(RequestContext.getLocale(), oneColumnOptions.getOptions()[2]);

		DataProxy oneColDataProxyDay = DataProxyFactory.createNewDataProxy(DataType.LONG);
		oneColDataProxyDay.set(RequestContext.getLocale(), oneColumnOptions.getOptions()[3]);

		DataProxy oneColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
		oneColItemsDataProxy.set(RequestContext.getLocale(), oneColItems);

		DataProxy twoColYearDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		twoColYearDataProxy.set(RequestContext.getLocale(), twoColumnsOptions.getOptions()[0]);

		DataProxy twoColMonthDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		twoColMonthDataProxy.set(RequestContext.getLocale(), twoColumnsOptions.getOptions()[1]);

		DataProxy twoColWeekDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		twoColWeekDataProxy.set(RequestContext.getLocale(), twoColumnsOptions.getOptions()[2]);

		DataProxy twoColDayDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		twoColDayDataProxy.set(RequestContext.getLocale(), twoColumnsOptions.getOptions()[3]);

		DataProxy twoColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
		twoColItemsDataProxy.set(RequestContext.getLocale(), twoColItems);

		DataProxy threeColYearDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		threeColYearDataProxy.set(RequestContext.getLocale(), threeColumnsOptions.getOptions()[0]);

		DataProxy threeColMonthDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		threeColMonthDataProxy.set(RequestContext.getLocale(), threeColumnsOptions.getOptions()[1]);

		DataProxy threeColWeekDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		threeColWeekDataProxy.set(RequestContext.getLocale(), threeColumnsOptions.getOptions()[2]);

		DataProxy threeColDayDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		threeColDayDataProxy.set(RequestContext.getLocale(), threeColumnsOptions.getOptions()[3]);

		DataProxy threeColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
		threeColItemsDataProxy.set(RequestContext.getLocale(), threeColItems);

		DataProxy overviewYearDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		overviewYearDataProxy.set(RequestContext.getLocale(), overviewOptions.getOptions()[0]);

		DataProxy overviewMonthDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		overviewMonthDataProxy.set(RequestContext.getLocale(), overviewOptions.getOptions()[1]);

		DataProxy overviewWeekDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		overviewWeekDataProxy.set(RequestContext.getLocale(), overviewOptions.getOptions()[2]);

		DataProxy overviewDayDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		overviewDayDataProxy.set(RequestContext.getLocale(), overviewOptions.getOptions()[3]);

		DataProxy overviewItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
		overviewItemsDataProxy.set(RequestContext.getLocale(), overviewItems);

		DataProxy detailDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
		detailDataProxy.set(RequestContext.getLocale(), detailOptions.getOptions()[0]);

		// Writing to ovp happens only after every proxy has been built; the key for each column is
		// derived from its CalendarPeriod, so changing a period value changes where the data
		// lives.
		ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask" + CalendarPeriod.YEAR.period, oneColDataProxyYear);
		ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask" + CalendarPeriod.MONTH.period, oneColDataProxyMonth);
		ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask" + CalendarPeriod.WEEK_OF_YEAR.period, oneColDataProxyWeek);
		ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask" + CalendarPeriod.DAY_OF_MONTH.period, oneColDataProxyDay);
		ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "default_overview_items", oneColItemsDataProxy);

		ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask" + CalendarPeriod.YEAR.period, twoColYearDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask" + CalendarPeriod.MONTH.period, twoColMonthDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask" + CalendarPeriod.WEEK_OF_YEAR.period, twoColWeekDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask" + CalendarPeriod.DAY_OF_MONTH.period, twoColDayDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "default_overview_items", twoColItemsDataProxy);

		ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask" + CalendarPeriod.YEAR.period, threeColYearDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask" + CalendarPeriod.MONTH.period, threeColMonthDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask" + CalendarPeriod.WEEK_OF_YEAR.period, threeColWeekDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask" + CalendarPeriod.DAY_OF_MONTH.period, threeColDayDataProxy);
		ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "default_overview_items", threeColItemsDataProxy);

		ovp.setProperty(ObjectView.OVERVIEW, "bitmask" + CalendarPeriod.YEAR.period, overviewYearDataProxy);
		ovp.setProperty(ObjectView.OVERVIEW, "bitmask" + CalendarPeriod.MONTH.period, overviewMonthDataProxy);
		ovp.setProperty(ObjectView.OVERVIEW, "bitmask" + CalendarPeriod.WEEK_OF_YEAR.period, overviewWeekDataProxy);
		ovp.setProperty(ObjectView.OVERVIEW, "bitmask" + CalendarPeriod.DAY_OF_MONTH.period, overviewDayDataProxy);
		ovp.setProperty(ObjectView.OVERVIEW, "default_overview_items", overviewItemsDataProxy);

		// Detail has a single column, stored under the year key that setOptions reads it back from.
		ovp.setProperty(ObjectView.DETAIL, "bitmask" + CalendarPeriod.YEAR.period, detailDataProxy);

		// update comes after all setProperty calls and before setSaved, so the panels are marked
		// clean only once the values have been handed to the store.
		ovp.update();

		// Resetting each panel's baseline makes super.isDirty false until the user edits again.
		oneColumnOptions.setSaved();
		twoColumnsOptions.setSaved();
		threeColumnsOptions.setSaved();
		overviewOptions.setSaved();
		detailOptions.setSaved();
		initialSortField = cpo.getSort();
		intialPeriod = cpo.getPeriod();
		initialFirstDay = cpo.getFirstDay();

	}

	/**
	 * Dirty if any inherited option panel changed or if the sort, period or first day differs from
	 * its last loaded or saved value.
	 */
	@Override
	public boolean isDirty() {
		return super.isDirty() || sortDirty();
	}

	/**
	 * The properties panel is itself the component that gets displayed.
	 */
	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * Uses reference comparison with !=, so the selection counts as unchanged only when it is the
	 * same object as the baseline.
	 */
	private boolean sortDirty() {
		return initialSortField != sortSelect.getSelectedItem() || intialPeriod != periodSelect.getSelectedItem()
				|| isFirstDayDirty();
	}

	/**
	 * Example: the baseline is Calendar.MONDAY (2) and Sunday is selected, so 2 != Calendar.SUNDAY
	 * (1) and this returns true. A loaded value other than Monday or Sunday shows Sunday and
	 * counts as dirty at once.
	 */
	private boolean isFirstDayDirty() {
		if (mondayRadio.isSelected()) {
			return initialFirstDay != Calendar.MONDAY;
		} else {
			return initialFirstDay != Calendar.SUNDAY;
		}
	}

	/**
	 * Column order year, month, week, day must match indices 0 to 3 in saveOptions and the
	 * four-element arrays in the grids.
	 */
	private String[] getColumnLabels() {
		return new String[] { KeywordConstants.YEAR_UCASE.getLocalized(), KeywordConstants.MONTH_UCASE.getLocalized(),
				KeywordConstants.WEEK_UCASE.getLocalized(), KeywordConstants.DAY_UCASE.getLocalized() };
	}

	/**
	 * One row per detail mode across the four period columns, grouped vertically so each column
	 * holds one choice.
	 */
	@Override
	public RadioGrid getRadioGrid(ObjectView view) {

		final RadioGrid radioGrid = new RadioGrid(4, getColumnLabels(), KeywordConstants.DETAILS_UCASE.getLocalized(),
				RadioGrid.Grouping.GROUP_BUTTONS_VERTICAL);

		// The values 64, 128 and 256 lie above bits 1 to 32 used by getGridForView, so the two
		// sets never overlap.
		long option = 64;
		radioGrid.addRow(KeywordConstants.SHOW_IN_POPUP.getLocalized(), true, new long[] { option, option, option, option });

		option = 128;
		radioGrid.addRow(KeywordConstants.SHOW_INLINE.getLocalized(), true, new long[] { option, option, option, option });

		option = 256;
		radioGrid.addRow(KeywordConstants.NO_DETAILS.getLocalized(), true, new long[] { option, option, option, option });

		return radioGrid;

	}

	/**
	 * Each row owns one bit, repeated in all four period columns, so a column's bitmask is the sum
	 * of its checked rows; for example, subject (1) plus location (8) gives 9.
	 */
	@Override
	public CheckboxGrid getGridForView(ObjectView view) {

		final CheckboxGrid columnOptions = new CheckboxGrid(4, getColumnLabels(),
				KeywordConstants.SHOW_IN_LIST.getLocalized());

		long option = 1;
		columnOptions.addCheckBoxRow(KeywordConstants.SUBJECT_UCASE.getLocalized(), new long[] { option, option, option, option });

		option = 2;
		columnOptions.addCheckBoxRow(KeywordConstants.START_AND_END_DATE.getLocalized(), new long[] { option, option, option, option });

		option = 4;
		columnOptions.addCheckBoxRow(KeywordConstants.START_AND_END_TIME.getLocalized(), new long[] { option, option, option, option });

		option = 8;
		columnOptions.addCheckBoxRow(KeywordConstants.LOCATION_UCASE.getLocalized(), new long[] { option, option, option, option });

		option = 16;
		columnOptions.addCheckBoxRow(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), new long[] { option, option, option, option });

		option = 32;
		columnOptions.addCheckBoxRow(KeywordConstants.WORKSPACE_REFERENCE.getLocalized(), new long[] { option, option, option, option });

		return columnOptions;
	}

	/**
	 * A new DetailOptions is returned on every call, each with its own checkbox grid and baseline.
	 */
	@Override
	public AbstractPresentationCanvas getDetailField() {

		return new DetailOptions();

	}

	/**
	 * Single-column version of the checkbox grid for the detail view, using the same six bits as
	 * getGridForView and tracking its own dirty state.
	 */
	private class DetailOptions extends AbstractPresentationCanvas {

		private CheckboxGrid columnOptions;
		/**
		 * Snapshot of the column bitmasks, refreshed on load and on save; isDirty compares against
		 * it.
		 */
		private long[] startOptions;

		/**
		 * The grid has one column and no column labels, so getOptions always returns a one-element
		 * array.
		 */
		public DetailOptions() {
			setInsets(new Insets(5, 5, 5, 5));
			columnOptions = new CheckboxGrid(1, new String[] {}, "");
			columnOptions.addCheckBoxRow(KeywordConstants.SUBJECT_UCASE.getLocalized(), new long[] { 1 });
			columnOptions.addCheckBoxRow(KeywordConstants.START_AND_END_DATE.getLocalized(), new long[] { 2 });
			columnOptions.addCheckBoxRow(KeywordConstants.START_AND_END_TIME.getLocalized(), new long[] { 4 });
			columnOptions.addCheckBoxRow(KeywordConstants.LOCATION_UCASE.getLocalized(), new long[] { 8 });
			columnOptions.addCheckBoxRow(KeywordConstants.DESCRIPTION_UCASE.getLocalized(), new long[] { 16 });
			columnOptions.addCheckBoxRow(KeywordConstants.WORKSPACE_REFERENCE.getLocalized(), new long[] { 32 });
			add(columnOptions);
			// Taken after every row is added, so a freshly built panel starts clean.
			startOptions = getOptions();
		}

		/**
		 * Builds one bitmask per grid column, in column order.
		 */
		@Override
		public long[] getOptions() {
			long[] options = new long[columnOptions.getColumnCount()];
			for (int i = 0; i < columnOptions.getColumnCount(); i++) {
				options[i] = columnOptions.getColumnBitmask(i);
			}
			return options;
		}

		/**
		 * Loading a stored value also resets the baseline, so setting an option from the stored
		 * data does not count as an edit.
		 */
		@Override
		public void setOption(int column, long option) {
			columnOptions.setColumnBitmask(column, option);
			startOptions = getOptions();
		}

		@Override
		public void setSaved() {
			startOptions = getOptions();
		}

		/**
		 * Arrays.equals compares element by element, so checking and then unchecking the same box
		 * leaves the panel clean.
		 */
		@Override
		public boolean isDirty() {
			return !Arrays.equals(startOptions, getOptions());
		}

		/**
		 * Forwards only to the checkbox grid, which holds every input on this panel.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			columnOptions.setEnabled(enabled);
		}

	}

}
