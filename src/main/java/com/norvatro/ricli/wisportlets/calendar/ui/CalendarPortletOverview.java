/*
 * Builds the Echo user interface for a calendar portlet: a menu row for moving between periods and
 * picking one, a list of calendar items, and a footer with a "more" button. Field initialisers and
 * the constructor build the button row, apply the view and register a listener on the shared
 * CalendarPortletObject, so that property changes update the date label and the selected period
 * button. Each item is drawn by CalendarItemRenderer as a CalendarDetailComponent, whose sections
 * are switched on or off by the properties for the current view. Callers attach behaviour to the
 * navigation and period buttons through the add*ActionListener methods and must call dispose to
 * remove the property listener.
 */
package com.norvatro.ricli.wisportlets.calendar.ui;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.components.render.list.CalendarItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;
import com.norvatro.ricli.wisportlets.calendar.AbstractCalendar;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.Row;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

/**
 * Serves as both the list view and the item selection listener; selecting an item may open a
 * detail window (see showDetail).
 */
public class CalendarPortletOverview extends DefaultOverview<CalendarItemModel> implements ItemSelectionListener<CalendarItem>{
	private static final RicliImages IMAGE = RicliImages.ICON_CALENDAR_SMALL;
	private static final RicliImages TITLEBAR_ICON = RicliImages.ICON_CALENDAR_MEDIUM;
	/**
	 * Like dateBig, this formatter takes the locale when each overview is created, and each
	 * instance has its own formatter.
	 */
	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, RequestContext.getLocale());
	/**
	 * Fixed 24-hour pattern with no locale, so a start at quarter past two in the afternoon shows
	 * as 14:15.
	 */
	private final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Sets the year range from firstYear to lastYear: a current year Y gives Y-5 through Y+5,
	 * eleven years in all.
	 */
	private final static int yearDispersal = 5;
	protected final CalendarPortletObject properties;
	
	/**
	 * Set only through setView, which also resets page size, title bar and options.
	 */
	private ObjectView view;
	/**
	 * Shows only day and abbreviated month, so two dates in the same day and month give the same
	 * text; CalendarDetailComponent relies on this to print one date or a range.
	 */
	private DateFormat dateBig = new SimpleDateFormat("dd MMM", RequestContext.getLocale());
	
	private Button navNext;
	private Button navPrevious;
	private CalendarPeriodButton dayButton;
	private CalendarPeriodButton weekButton;
	private CalendarPeriodButton monthButton;
	private CalendarPeriodButton yearButton;
	/** The button group for the calendar periods. */
	private ButtonGroup		calendarPeriodGroup;
	/**
	 * Read once when the overview is built, so firstYear and lastYear do not move while it stays
	 * open.
	 */
	private Calendar now = Calendar.getInstance();
	/** The first year to show in the date chooser. */
	private int firstYear = now.get(Calendar.YEAR) - yearDispersal;
	/** The last year to show in the date chooser. */
	private int lastYear = now.get(Calendar.YEAR) + yearDispersal;
	private ArrayList<String> headerLabels = new ArrayList<String>();
	/**
	 * Built once in the constructor and added last in getMenuBars.
	 */
	private Component buttonRow;
	/**
	 * Rebuilt from the first element of properties.getOptions(view) on each setView; showDetail
	 * tests bit 64 of it.
	 */
	private BitMask options;
	protected CalendarItemModel model;
	private Label dateLab;
	/**
	 * Background of the selected item; the constructor sets WHITESMOKE.
	 */
	private Color selectedColor;
	protected final AbstractCalendar portlet;
	/**
	 * Kept in a field so that dispose can remove the same instance it registered.
	 */
	private CalendarChangeListener calendarChangeListener;

	public CalendarPortletOverview(AbstractCalendar portlet, CalendarPortletObject properties, CalendarItemModel model, ObjectView view){
		super(model);
		this.portlet = portlet;
		this.model = model;
		// properties has to be assigned before the next calls, because constructButtonRow (through
		// updateDateChooser) and setView both read it.
		this.properties = properties;

		// Must run before anything calls updateDateChooser again, since that method writes to
		// dateLab and the period buttons created here.
		buttonRow = constructButtonRow();
		setView(view);
		setSelectedColor(ColorHelper.WHITESMOKE);

		// Replaces the empty-list message with one naming the period, built from
		// properties.getPeriodDate() as the keyword's only argument.
		setItemPaneRenderer(new CalendarItemPaneRenderer(this, getItemRenderer(), properties){
			
			@Override
			protected Component getNoItemsComponent() {
				Label noItemsLabel = new Label(KeywordConstants.NO_ITEMS_IN_PERIOD.getLocalized(new String[]{CalendarPortletOverview.this.properties.getPeriodDate()}));
				noItemsLabel.setFont(FontHelper.DEFAULT_FONT);
				return noItemsLabel;
			}
		});
		
		this.calendarChangeListener = new CalendarChangeListener();
		// From here on, period and display changes to properties refresh the date label; dispose
		// undoes this.
		properties.addCalendarPropertyChangeListener(calendarChangeListener);
		
		setMaxItemsPerPage(properties.getDefaultItemsPerPage(view));
	}
	
	/**
	 * Extension point for subclasses; the default renders each item as a CalendarDetailComponent.
	 */
	protected ListItemRenderer<CalendarItem> getItemRenderer(){
		return new CalendarItemRenderer();
	}
	
	@Override
	protected List<Component> getMenuBars() {
		// Superclass bars come first, so the navigation and period row sits below them.
		List menuBars = new ArrayList();
		menuBars.addAll(super.getMenuBars());
		menuBars.add(buttonRow);
		return menuBars;
	}

	/**
	 * Builds a full-width two-column grid: previous/next buttons and the date label on the left,
	 * and four period radio buttons in one ButtonGroup on the right, so only one period can be
	 * selected at a time.
	 */
	private Component constructButtonRow(){
		Grid grid = new Grid(2);
		grid.setWidth(ExtentHelper.PERCENT_HECTO);
		grid.setFont(FontHelper.DEFAULT_FONT);
		
		/* Navigation aids */
		Row leftRow = new Row();
		GridLayoutData leftRowLayout = new GridLayoutData();
		leftRowLayout.setAlignment(Alignment.ALIGN_LEFT);
		leftRow.setLayoutData(leftRowLayout);

		RowLayoutData dateLabLayout = new RowLayoutData();
		dateLabLayout.setInsets(new Insets(0, 0, 0, 2));
		
		dateLab = new Label();
		dateLab.setLayoutData(dateLabLayout );

		navPrevious = new Button(RicliImages.BUTTON_PREVIOUS.getImage());
		navPrevious.setInsets(new Insets(0,0,4,0));
		
		navNext = new Button(RicliImages.BUTTON_NEXT.getImage());
		navNext.setInsets(new Insets(0,0,4,0));
		
		leftRow.add(navPrevious);
		leftRow.add(navNext);
		leftRow.add(dateLab);

		grid.add(leftRow);
		
		/* Option aids */
		Row rightRow = new Row();
		GridLayoutData rightRowLayout = new GridLayoutData();
		rightRowLayout.setAlignment(Alignment.ALIGN_RIGHT);
		rightRow.setLayoutData(rightRowLayout);

		calendarPeriodGroup = new ButtonGroup();
		dayButton = new CalendarPeriodButton(CalendarPortletObject.CalendarPeriod.DAY_OF_MONTH.toString());
		dayButton.setGroup(calendarPeriodGroup);
		rightRow.add(dayButton);
		
		weekButton = new CalendarPeriodButton(CalendarPortletObject.CalendarPeriod.WEEK_OF_YEAR.toString());
		weekButton.setGroup(calendarPeriodGroup);
		rightRow.add(weekButton);

		monthButton = new CalendarPeriodButton(CalendarPortletObject.CalendarPeriod.MONTH.toString());
		monthButton.setGroup(calendarPeriodGroup);
		rightRow.add(monthButton);

		yearButton = new CalendarPeriodButton(CalendarPortletObject.CalendarPeriod.YEAR.toString());
		yearButton.setGroup(calendarPeriodGroup);
		rightRow.add(yearButton);
		
		// The 1x22 strut gives the right-hand row a minimum height even though the radio buttons
		// are smaller.
		rightRow.add(new Strut(1,22));

		grid.add(rightRow);

		// Runs last because it needs dateLab and all four period buttons; it sets the label text
		// and selects the button for the current period.
		updateDateChooser();
		return grid;
	}
	
	@Override
	public void doFooter() {
		Column footer = new Column();
		if(view != ObjectView.OVERVIEW)
			if (model.hasNextPage() || model.hasPrevPage())
				footer.add(getMoreButton(new ActionListener() {
					public void actionPerformed(ActionEvent e){
						showMoreOverview();
					}
				}));
		setFooter(footer);
	}
	
	public void setSelectedColor(Color selectedColor){
		this.selectedColor = selectedColor;
	}
	
	public Color getSelectedColor(){
		return selectedColor;
	}
	
	/**
	 * An item is drawn expanded only when it is selected and the properties allow inline details
	 * for this view and period. Unselected items get a white 1-pixel border, so selecting one
	 * changes only the border colour and not the size.
	 */
	private class CalendarItemRenderer implements ListItemRenderer<CalendarItem>{
		public Component createComponent(CalendarItem item, int i, boolean isSelected) {
			boolean expanded = isSelected && properties.getShowDetailsInline(view, properties.getPeriod(), isSelected);
			CalendarDetailComponent cdc = new CalendarDetailComponent(item, expanded);
			if (isSelected){
				cdc.setBackground(getSelectedColor());
				cdc.setBorder(new Border(1, ColorHelper.SILVER, Border.STYLE_SOLID));
			} else {
				cdc.setBackground(ColorHelper.WHITE);
				cdc.setBorder(new Border(1, ColorHelper.WHITE, Border.STYLE_SOLID));
			}
			return cdc;
		}
	}
	
	/**
	 * Lays out one item as a row: an icon column, then a header row holding an empty column
	 * followed by the item column. Each section after the date is included only if the matching
	 * properties.is*Shown(view, expanded) call returns true.
	 */
	private class CalendarDetailComponent extends Row {
		private Label headerLabel;
		
		CalendarDetailComponent(CalendarItem ci, boolean expanded){
			this.setFont(FontHelper.DEFAULT_FONT);

			/* Layout data */
			RowLayoutData placeInRow = new RowLayoutData();
			placeInRow.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

			ColumnLayoutData placeInCol = new ColumnLayoutData();
			placeInCol.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

			Row headerRow = new Row();
			Column itemColumn = new Column();
			Column datetimeColumn = new Column();
			
			String header = ci.getHeader();
			// The label is created even for an empty header so that setHeaderColor always has a
			// target; it is added to the column only when the text is non-empty.
			headerLabel = new Label(header);
			headerLabel.setForeground(ColorHelper.ELEPHANTGRAY);

			if (header != null && header.length()>0){
				itemColumn.add(headerLabel);
			}

			Row dateRow = new Row();
			Label startDateLabel = new Label();
			// Start must not be null here. With no end, or when start and end format to the same
			// day-and-month text, one date is shown; otherwise a range such as "03 Mar - 05 Mar".
			if (ci.getEnd() == null){
				/* We have only a single date */
				startDateLabel.setText(dateBig.format(ci.getStart().getTime()));
			}else{
				/* We have an end date */
				if(dateBig.format(ci.getStart().getTime()).equalsIgnoreCase(dateBig.format(ci.getEnd().getTime())))
					startDateLabel.setText(dateBig.format(ci.getStart().getTime()));
				else
					startDateLabel.setText(dateBig.format(ci.getStart().getTime()) + " - " + dateBig.format(ci.getEnd().getTime()));
			}
			dateRow.add(startDateLabel);
			itemColumn.add(dateRow);
			
			
			if (properties.isSubjectShown(view, expanded)){
				String titleText = ci.getTitle();
				Label title = new Label(titleText);
				title.setLineWrap(true);
				title.setFont(FontHelper.DEFAULT_BOLD_FONT);
				title.setLayoutData(placeInCol);
				itemColumn.add(title);
			}
			
			// Location is shown only when it is non-null, enabled for this view, and not blank
			// after trimming.
			if (ci.getLocation() != null){
				if (properties.isLocationShown(view, expanded)){
					if (ci.getLocation().trim().length() > 0){
						Row locRow = new Row();
						Label locLab = new Label(KeywordConstants.LOCATION_UCASE.getLocalized(new String[0]) + ": ");
						Label loc = new Label(ci.getLocation());
						loc.setForeground(ColorHelper.DIMGRAY);
						loc.setLineWrap(true);
						
						locRow.add(locLab);
						locRow.add(loc);
						locRow.setLayoutData(placeInCol);
						locLab.setLayoutData(placeInRow);
						
						itemColumn.add(locRow);
					}
				}
			}
			
			// The "Time:" caption appears when at least one of start and end exists. The end time
			// gets a " - " prefix only when there is a start, giving "09:00 - 10:30" or just
			// "10:30". The row is added even when it is empty.
			if (properties.isTimeShown(view, expanded)){
				Row timeRow = new Row();
				Calendar startDate = ci.getStart();
				Calendar endDate = ci.getEnd();
				Label timeLab = new Label();
				Label startTime = new Label();
				startTime.setForeground(ColorHelper.DIMGRAY);
				Label endTime = new Label();
				endTime.setForeground(ColorHelper.DIMGRAY);
				
				if (!(startDate == null && endDate == null)){
					timeLab.setText(KeywordConstants.TIME_UCASE.getLocalized(new String[0]) + ": ");
					timeRow.add(timeLab);
				}
	
				if (startDate != null){
					startTime.setText(timeFormat.format(ci.getStart().getTime()));
					timeRow.add(startTime);
				}
	
				if (endDate != null){
					timeRow.add(endTime);
					endTime.setText(startDate != null ? " - " + timeFormat.format(ci.getEnd().getTime()) 
							: timeFormat.format(ci.getEnd().getTime()));
				}
				itemColumn.add(timeRow);
			}

			if (properties.isDescriptionShown(view, expanded)){
				Label description = new Label(ci.getDescription());
				description.setForeground(ColorHelper.DIMGRAY);
				description.setLineWrap(true);
				description.setLayoutData(placeInCol);
				itemColumn.add(description);
			}

			if (properties.isReferenceShown(view, expanded)){
				Row referenceRow = new Row();
				// Expects getPublishedSite() to return an object; its display name becomes the
				// workspace text.
				Label references = new Label(ci.getPublishedSite().getDisplayName());
				Label referenceLab = new Label(KeywordConstants.WORKSPACE_UCASE.getLocalized(new String[0]) + ": ");
				references.setForeground(ColorHelper.DIMGRAY);
				references.setLineWrap(true);
				referenceLab.setLayoutData(placeInRow);
				referenceRow.add(referenceLab);
				referenceRow.add(references);
				itemColumn.add(referenceRow);
			}

			itemColumn.setLayoutData(placeInRow);

			headerRow.add(datetimeColumn);
			headerRow.add(itemColumn);
			headerRow.setLayoutData(placeInRow);


			Column imageColumn = new Column();
			// When a header line is shown, a 13-pixel strut pushes the icon down to line up with
			// the date below the header.
			if (header != null && header.length()>0){
				imageColumn.add(new Strut(1,13));
			}
			ImageIcon icon = new ImageIcon(IMAGE.getImage(false), ExtentHelper.ICON_SMALL_SIZE,
					ExtentHelper.ICON_SMALL_SIZE);
			imageColumn.add(icon);
			imageColumn.setLayoutData(placeInRow);
			imageColumn.setInsets(new Insets(0,0,8,0));			
			this.add(imageColumn);
			
			this.add(headerRow);
			Insets i = new Insets(2,2,2,10);
			this.setInsets(i);
		}

		public void setHeaderColor(Color color){
			headerLabel.setForeground(color);
		}

		public void setActiveForegroundColor(Color color){
			getActiveComponents(this, color);
		}
		
		/**
		 * Walks every descendant depth-first and sets the colour on each Label it finds, however
		 * deeply it is nested.
		 */
		private void getActiveComponents(Component component, Color color){
			for (int i = 0; i < component.getComponents().length; i++){
				if (component.getComponent(i) instanceof Label){
					((Label)component.getComponent(i)).setForeground(color);
				}
				getActiveComponents(component.getComponent(i), color);
			}
		}
	}//End of CalendarDetailComponent
	
	/**
	 * Selecting an item goes straight to showDetail; deselecting does nothing.
	 */
	public void itemSelected(ItemSelectionEvent<CalendarItem> event){
		showDetail(event.getItem());
	}
	
	public void itemDeselected(ItemSelectionEvent<CalendarItem>event){
		return;
	}
	
	/**
	 * Opens a 450x300 window with the fully expanded item on the desktop pane, only when bit 64 of
	 * options is set; options comes from setView, which the constructor calls.
	 */
	public void showDetail(CalendarItem calendarItem){
		if(options.get(64)){
			WisWindow ww = new WisWindow();
			ww.setTitle(calendarItem.getTitle());
			ww.setHeight(new Extent(300));
			ww.setWidth(new Extent(450));
			ww.add(new CalendarDetailComponent(calendarItem, true));
			RicliApp.getInstance().getDesktopPane().add(ww);
		}
	}

	/**
	 * view is assigned first because updateTitleBar reads it. options is rebuilt from the new view
	 * each time, so the behaviour of showDetail can change with the view.
	 */
	public void setView(ObjectView view) {
		this.view = view;
		setMaxItemsPerPage(properties.getDefaultItemsPerPage(view));
		updateTitleBar();
		options = new BitMask(properties.getOptions(view)[0]);
	}

	public ObjectView getView() {
		return view;
	}

	public CalendarPortletObject getProperties() {
		return properties;
	}
	
	/**
	 * These methods only forward listeners to buttons created in constructButtonRow; the overview
	 * itself does not act on period or navigation clicks.
	 */
	public void addDayActionListener(ActionListener listener){
		dayButton.addActionListener(listener);
	}
	
	public void addWeekActionListener(ActionListener listener){
		weekButton.addActionListener(listener);
	}
	
	public void addMonthActionListener(ActionListener listener){
		monthButton.addActionListener(listener);
	}
	
	public void addYearActionListener(ActionListener listener){
		yearButton.addActionListener(listener);
	}
	
	public void addNextActionListener(ActionListener listener){
		navNext.addActionListener(listener);
	}
	
	public void addPreviousActionListener(ActionListener listener){
		navPrevious.addActionListener(listener);
	}
	
	/**
	 * Swaps to the disabled icon as well as disabling the button, since the icon alone shows the
	 * state.
	 */
	public void setDisableNextPeriod(boolean disabled){
		if (disabled){
			navNext.setIcon(RicliImages.BUTTON_NEXT_DISABLED.getImage());
			navNext.setEnabled(false);
		}else{
			navNext.setIcon(RicliImages.BUTTON_NEXT.getImage());
			navNext.setEnabled(true);
		}
	}
	
	public void setDisablePreviousPeriod(boolean disabled){
		if (disabled){
			navPrevious.setIcon(RicliImages.BUTTON_PREVIOUS_DISABLED.getImage());
			navPrevious.setEnabled(false);
		}else{
			navPrevious.setIcon(RicliImages.BUTTON_PREVIOUS.getImage());
			navPrevious.setEnabled(true);
		}
	}
	
	/**
	 * Sets the label according to the period: day as "MMM d, yyyy", week as the localized week
	 * word plus the number, month as "MMM, yyyy", year as the bare number. Selecting a button lets
	 * the ButtonGroup clear the others and fires that button's change listener, which restyles it.
	 * Any other period leaves both label and selection unchanged.
	 */
	private void updateDateChooser() {
	    if(properties.getPeriod() == CalendarPortletObject.CalendarPeriod.DAY_OF_MONTH) {
	    	DateFormat dayShort = new SimpleDateFormat("MMM d, yyyy", RequestContext.getLocale());
	    	String dayString = dayShort.format(properties.getCurrentDate().getTime());
	    	dateLab.setText(capString(dayString));	    	
	        dayButton.setSelected(true);
	    } else if(properties.getPeriod() == CalendarPortletObject.CalendarPeriod.WEEK_OF_YEAR) {
	    	dateLab.setText(KeywordConstants.WEEK_UCASE.getLocalized(new String[0]) + ": " + properties.getWeekOfYear());
	        weekButton.setSelected(true);
	    } else if(properties.getPeriod() == CalendarPortletObject.CalendarPeriod.MONTH){

			DateFormat monthShort = new SimpleDateFormat("MMM, yyyy", RequestContext.getLocale());
			String labelTxt = monthShort.format(properties.getCurrentDate().getTime());
	    	dateLab.setText(capString(labelTxt));
	        monthButton.setSelected(true);
	    } else if(properties.getPeriod() == CalendarPortletObject.CalendarPeriod.YEAR) {
	    	dateLab.setText("" + properties.getYear());
	        yearButton.setSelected(true);
	    }
	}
	
	/**
	 * Clears headerLabels on every event, but refreshes the date chooser only for YEAR, MONTH,
	 * WEEK, DAY and DISPLAY changes.
	 */
	private class CalendarChangeListener implements PropertyChangeListener<CalendarPortletObject, CalendarPortletObject.PropertyChange, Object> {
		public void propertyChange(
				PropertyChangeEvent<CalendarPortletObject, CalendarPortletObject.PropertyChange, Object> event) {
			headerLabels.clear();
			switch (event.getProperty()) {
			case YEAR:
			case MONTH:
			case WEEK:
			case DAY:
				updateDateChooser();
				break;
				
			case DISPLAY:
				updateDateChooser();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns an empty column when both flags are false. A same-day item (day, month and year
	 * fields all equal) gets one time label such as "09:00-10:30". A multi-day item gives, in
	 * order, start date, "09:00-", end date and end time. Start must not be null.
	 */
	protected Component getDateTimeComponent(CalendarItem ci, boolean showDate, boolean showTime) {
		Column dateCol = new Column();
		dateCol.setFont(FontHelper.DEFAULT_FONT);

		if (showDate || showTime) {			
			Calendar startDate = ci.getStart();
			Calendar endDate = ci.getEnd();

			if (showDate) {
				Label date = new Label(dateFormat.format(ci.getStart().getTime()));
				date.setFont(FontHelper.DEFAULT_BOLD_FONT);
				dateCol.add(date);
			}
			Label time = new Label();
			if (showTime) dateCol.add(time);
			
			if (endDate == null) {
				if(showTime) time.setText(timeFormat.format(ci.getStart().getTime()));
			} else if (endDate.get(Calendar.DAY_OF_MONTH) == startDate
					.get(Calendar.DAY_OF_MONTH)
					&& endDate.get(Calendar.MONTH) == startDate.get(Calendar.MONTH)
					&& endDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
				if(showTime) time.setText(timeFormat.format(ci.getStart().getTime()) + "-"
						+ timeFormat.format(ci.getEnd().getTime()));
			} else {
				if(showTime) time.setText(timeFormat.format(ci.getStart().getTime()) + "-");
				if(showDate) {
					Label endDateLabel = new Label(dateFormat.format(ci.getEnd().getTime()));
					dateCol.add(endDateLabel);
				}
				if(showTime) {
					Label endTimeLabel = new Label(timeFormat.format(ci.getEnd().getTime()));
					dateCol.add(endTimeLabel);
				}
			}
		}
		
		return dateCol;
	}

	/**
	 * Fixed at construction: the current year then plus yearDispersal.
	 */
	public int getMaxYear() {
		return lastYear;
	}

	public int getMinYear() {
		return firstYear;
	}
	
	/**
	 * Rebuilt on each setView so the title bar matches the new view.
	 */
	protected void updateTitleBar(){
		String title = properties.getName();
		ImageReference icon = TITLEBAR_ICON.getImage(false);
		setTitleBar(PortletTitleBarUtil.createTitleBar(view, title, icon, getModel()));
	}
	
	/**
	 * The popup gets a fresh model with the same owner, so paging there does not move this list.
	 * The cast expects the controller's view to be an AbstractPageableOverview.
	 */
	protected void showMoreOverview(){
		CalendarItemModel popupModel = new CalendarItemModel(model.getOwner());
		CalendarPortletOverview overview = createOverview(popupModel);
		CalendarOverviewController controller = new CalendarOverviewController(portlet.getPage().getSpace(), popupModel, overview);
		PortletMoreWindow.showMore(portlet, (AbstractPageableOverview) controller.getView());
	}
	
	/**
	 * Subclasses can override this to supply a different overview for the more window.
	 */
	protected CalendarPortletOverview createOverview(CalendarItemModel popupModel){
		return portlet.getCalendarOverview(popupModel, ObjectView.OVERVIEW);
	}
	
	/**
	 * Upper-cases only the first character, so "mar 3, 2020" style output from a lower-case locale
	 * starts with a capital; an empty string makes charAt(0) throw.
	 */
	public String capString(String s) {
		char c = Character.toUpperCase(s.charAt(0));
		
		return c + s.substring(1);
	}
	
	@Override
	public void dispose() {
		// Removing the listener stops the shared properties object from keeping and calling this
		// overview after disposal.
		super.dispose();
		properties.removeCalendarPropertyChangeListener(calendarChangeListener);
	}
	
	/**
	 * A period radio button whose style name follows its selected state, switching between the
	 * selected and normal calendar period styles.
	 */
	private class CalendarPeriodButton extends RadioButton {
		private ChangeListener changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				updateStyle();
			}
		};

		private CalendarPeriodButton(String caption) {
			super(caption);
			
			this.addChangeListener(changeListener);

			// Add a no-op action listener.
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});

			// Sets the starting style, because no change event has fired yet.
			updateStyle();
		}//End of CalendarPeriodButton
		
		private void updateStyle() {
			if (isSelected()) {
				setStyleName("portletCalendarPeriodButtonSelected");
			} else {
				setStyleName("portletCalendarPeriodButton");
			}
		}
	}

}
