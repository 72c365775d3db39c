/*
 * Builds a two-list picker: a search form with its paged results, a column of add and remove
 * buttons, and the list of selected entities. The constructor nests split panes inside an inset
 * border pane, sets default page sizes, and builds the buttons from the allow flags. Bit 0x20 of
 * allow adds the add-all and remove-all buttons and turns on multiple selection in both overviews.
 * Callers attach behaviour afterwards: the set...Action methods bind actions to whichever buttons
 * exist. Search events from the search section are re-sent, with this selector as source, to
 * listeners registered through addSearchActionListener.
 */
package com.norvatro.ricli.components.entityselector;

import com.norvatro.echo.app.CenterPane;
import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.overview.PageableOverview;
import com.norvatro.ricli.components.properties.PropertiesPane;
import com.norvatro.ricli.components.styled.button.EntitySelectButton;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImageBorder;
import nextapp.echo.app.Label;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.SplitPaneLayoutData;
import nextapp.echo.extras.app.BorderPane;

public class EntitySelector extends PropertiesPane {
	/**
	 * Initial separator positions: LEFT_WIDTH sizes the search area and RIGHT_WIDTH the selected
	 * list; setLeftWidth and setRightWidth can change them later.
	 */
	private static Extent LEFT_WIDTH = new Extent(240);
	private static Extent RIGHT_WIDTH = new Extent(180);

	/**
	 * addButton and addLab are built in both button layouts; the remove label and the add-all,
	 * remove and remove-all buttons exist only when bit 0x20 is set, otherwise they stay null.
	 */
	private EntitySelectButton addButton;
	private EntitySelectButton addAllButton;
	private EntitySelectButton removeButton;
	private EntitySelectButton removeAllButton;
	private Label addLab;
	private Label delLab;

	private Color textGray = ColorHelper.DIMGRAY;

	private SplitPane leftSplitPane;
	private SplitPane rightSplitPane;
	private SplitPane searchSplitPane;

	private PageableOverview searchOverview;
	private AbstractPageableOverview selectedOverview;

	private SearchSection searchSection;

	/**
	 * Receives forwarded search events; listeners can be added with addSearchActionListener at any
	 * time after construction.
	 */
	private List<ActionListener> searchListeners;

	/**
	 * Registered on the search section, it replaces each incoming event with a new one that has
	 * this selector as source and a null command.
	 */
	private ActionListener searchForwarder = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			ActionEvent searchEvent = new ActionEvent(EntitySelector.this, null);
			for (ActionListener listener : searchListeners) {
				listener.actionPerformed(searchEvent);
			}
		}
	};

	/**
	 * 
	 * @param search
	 *            The overview showing the search results
	 * @param selected
	 *            The overview showing the selected entities
	 * @param allow
	 *            The flags for showing the add all and remove all buttons or
	 *            none
	 * @param searchFields
	 *            The fields to use for searching.
	 */
		public EntitySelector(AbstractPageableOverview search, AbstractPageableOverview selected,
			int allow, int searchFields) {
		searchOverview = search;
		selectedOverview = selected;
		searchListeners = new ArrayList<ActionListener>();

		// Default page sizes are 10 search results and 20 selected entities; setDefaultPageSizes
		// can override either.
		search.setMaxItemsPerPage(10);
		selected.setMaxItemsPerPage(20);

		// An overview that is not a pane has its component cast to TitledCanvas and its width and
		// height set to ExtentHelper.PERCENT_HECTO.
		if (!search.isPane()) {
			((TitledCanvas) search.getComponent()).setWidth(ExtentHelper.PERCENT_HECTO);
			search.setHeight(ExtentHelper.PERCENT_HECTO);
		}

		if (!selected.isPane()) {
			((TitledCanvas) selected.getComponent()).setWidth(ExtentHelper.PERCENT_HECTO);
			selected.setHeight(ExtentHelper.PERCENT_HECTO);
		}

		leftSplitPane = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL);
		rightSplitPane = new SplitPane(SplitPane.ORIENTATION_HORIZONTAL_TRAILING_LEADING);
		// The search form goes on top in a 90-pixel region, and the search results go below it.
		searchSplitPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL, new Extent(90));

		// Insets pane
		BorderPane insetsPane = new BorderPane();
		// The border and the content both use POPUP_INSIDE insets, which pad the whole selector.
		FillImageBorder insetsBorder = new FillImageBorder();
		insetsBorder.setBorderInsets(InsetHelper.POPUP_INSIDE);
		insetsBorder.setContentInsets(InsetHelper.POPUP_INSIDE);
		insetsPane.setBorder(insetsBorder);

		// Components
		SplitPaneLayoutData layout = new SplitPaneLayoutData();
		layout.setInsets(InsetHelper.POPUP_INSIDE);
		leftSplitPane.setLayoutData(layout);
		insetsPane.add(leftSplitPane);
		this.add(insetsPane);

		leftSplitPane.add(searchSplitPane);
		leftSplitPane.add(rightSplitPane);

		// Must run before setSearchResult and setSearchFields at the end of the constructor,
		// because both call methods on searchSection.
		Component searchSection = buildSearchSection();
		searchSplitPane.add(searchSection);

		// multiple selection only when the add all and remove all buttons are shown
		search.getItemSelectionModel().setAllowsMultipleSelections(
				(allow & 0x20) > 0);
		// The same 0x20 bit also decides in buildButtonsColumn whether the all-buttons exist, so
		// multiple selection and the bulk buttons are enabled together.
		selected.getItemSelectionModel().setAllowsMultipleSelections(
				(allow & 0x20) > 0);

		searchSplitPane.add(search.getComponent());

		// rightSplitPane puts its first child, the selected list, on the trailing side (right in
		// left-to-right layouts) and the button column on the leading side, next to the search
		// area.
		CenterPane buttonPane = new CenterPane();
		buttonPane.add(buildButtonsColumn(allow));

		ContentPane selectedWrapper = new ContentPane();
		selectedWrapper.add(selected.getComponent());

		rightSplitPane.add(selectedWrapper);
		rightSplitPane.add(buttonPane);

		// Set up widths
		setLeftWidth(LEFT_WIDTH);
		// RIGHT_WIDTH positions the separator from the trailing first child, so it fixes the
		// selected list's width and the buttons take the rest.
		setRightWidth(RIGHT_WIDTH);

		// The allow flags also choose the enabled search options, while searchFields chooses which
		// fields are offered.
		setSearchResult(allow);

		setSearchFields(searchFields);
	}

	/**
	 * Both branches share one centred ColumnLayoutData object. With 0x20 set, the column holds the
	 * add label, add selection, add all, a gap, the remove label, remove selection and remove all.
	 * Otherwise it holds only the add label and the add-selection button.
	 */
	private Column buildButtonsColumn(int allow) {
		Column buttons = new Column();
		ColumnLayoutData addRemoveButtonLayoutData;

		if ((allow & 0x20) > 0) {
			addRemoveButtonLayoutData = new ColumnLayoutData();
			addRemoveButtonLayoutData.setAlignment(new Alignment(Alignment.CENTER, Alignment.DEFAULT));

			Strut spacer = new Strut(90, 1);
			buttons.add(spacer);
			spacer.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(addLab = new Label(KeywordConstants.ADD_UCASE.getLocalized()));
			addLab.setFont(FontHelper.DEFAULT_FONT);
			addLab.setForeground(textGray);
			addLab.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(new Strut(1, 7));

			buttons.add(addButton = new EntitySelectButton(
					KeywordConstants.SELECTION_UCASE.getLocalized(), 1));
			addButton.setLineWrap(false);
			addButton.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(new Strut(1, 5));

			// The " (0)" suffix is only the initial text; connecting an action replaces the text
			// with the action's name, because connect does not pass OMIT_TEXT.
			buttons.add(addAllButton = new EntitySelectButton(KeywordConstants.ALL_UCASE
					.getLocalized() + " (0)", 2));
			addAllButton.setLineWrap(false);
			addAllButton.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(new Strut(1, 5));

			buttons.add(new Strut(1, 56));

			buttons.add(delLab = new Label(KeywordConstants.REMOVE_UCASE.getLocalized()));
			delLab.setFont(FontHelper.DEFAULT_FONT);
			delLab.setForeground(textGray);
			delLab.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(new Strut(1, 7));

			buttons.add(removeButton = new EntitySelectButton(
					KeywordConstants.SELECTION_UCASE.getLocalized(),
					3));
			removeButton.setLineWrap(false);
			removeButton.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(new Strut(1, 5));

			buttons.add(removeAllButton = new EntitySelectButton(KeywordConstants.ALL_UCASE
					.getLocalized() + " (0)", 4));
			removeAllButton.setLineWrap(false);
			// Starts disabled; when an action is connected, the enabled state is overwritten with
			// the action's isEnabled value.
			removeAllButton.setEnabled(false);
			removeAllButton.setLayoutData(addRemoveButtonLayoutData);
		} else // add in singular selection
		{
			addRemoveButtonLayoutData = new ColumnLayoutData();
			addRemoveButtonLayoutData.setAlignment(new Alignment(Alignment.CENTER, Alignment.DEFAULT));

			buttons.add(addLab = new Label(KeywordConstants.ADD_UCASE.getLocalized()));
			addLab.setFont(FontHelper.DEFAULT_FONT);
			addLab.setForeground(textGray);
			addLab.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(new Strut(1, 7));

			buttons.add(addButton = new EntitySelectButton(
					KeywordConstants.SELECTION_UCASE.getLocalized(), 1));
			addButton.setLineWrap(false);
			addButton.setLayoutData(addRemoveButtonLayoutData);

			buttons.add(new Strut(1, 5));
		}

		return buttons;
	}

	/**
	 * Set the add button action.
	 * 
	 * @param addAction
	 *            add button action
	 */
	public void setAddAction(Action addAction) {
		// The null checks let callers set all four actions whatever the flags were; without bit
		// 0x20, only the add action is bound.
		if (addButton != null) {
			connect(addButton, addAction);
		}
	}

	/**
	 * Set the add all button action.
	 * 
	 * @param addAllAction
	 *            add all button action
	 */
	public void setAddAllAction(Action addAllAction) {
		if (addAllButton != null) {
			connect(addAllButton, addAllAction);
		}
	}

	/**
	 * Set the remove button action.
	 * 
	 * @param removeAction
	 *            remove button action
	 */
	public void setRemoveAction(Action removeAction) {
		if (removeButton != null) {
			connect(removeButton, removeAction);
		}
	}

	/**
	 * Set the remove all button action.
	 * 
	 * @param removeAllAction
	 *            remove all button action
	 */
	public void setRemoveAllAction(Action removeAllAction) {
		if (removeAllButton != null) {
			connect(removeAllButton, removeAllAction);
		}
	}

	private void connect(Button button, Action action) {
		// OMIT_ICON keeps the button's own icon, while the text, enabled state and test id follow
		// the action, and the action is also added as the button's action listener.
		ButtonActionMapper.connect(button, action, ButtonActionMapper.OMIT_ICON);
	}

	/**
	 * Build the Search Section for the View.
	 * 
	 * @return the Search Section for the View.
	 */
	private Component buildSearchSection() {
		searchSection = new SearchSection();
		searchSection.addSearchListener(searchForwarder);
		searchSection.setWidth(ExtentHelper.PERCENT_HECTO);

		return searchSection;
	}

	/**
	 * Relabels the add label and the selected overview's title for choosing an owner; addLab
	 * exists in both button layouts, so this works with any flags.
	 */
	public void setAsOwnerSelector() {
		addLab.setText(KeywordConstants.CHANGE_OWNER.getLocalized());
		selectedOverview.getTitleBar().setTitle(
				KeywordConstants.SELECTED_OWNER.getLocalized());
	}

	/**
	 * Sets the fields on which to search.
	 * 
	 * @param searchFields
	 *            flags of the search fields to use
	 */
	public void setSearchFields(int searchFields) {
		// Wraps the flags in a new BitMask on each call; the constructor calls this once with its
		// searchFields argument.
		searchSection.setSearchOptions(new BitMask(searchFields));
	}

	/**
	 * @param result
	 *            flags of the enabled search options
	 */
	public void setSearchResult(int result) {
		searchSection.setEnabledSearchOptions(new BitMask(result));
	}

	/**
	 * @return the search control of the search section
	 */
	public EntityFetchControl getSearchControl() {
		return searchSection.getSearchControl();
	}

    public void addSearchActionListener(ActionListener listener) {
        searchListeners.add(listener);
    }

	/**
	 * @return the searchSelectionModel
	 */
	public ItemSelectionModel getSearchItemSelectionModel() {
		return searchOverview.getItemSelectionModel();
	}

	/**
	 * @return the selectedSelectionModel
	 */
	public ItemSelectionModel getSelectedItemSelectionModel() {
		return selectedOverview.getItemSelectionModel();
	}

	/**
	 * If positive this method will change the number of items per page in each
	 * overview.
	 * 
	 * @param searchedSize
	 *            page size for search pane
	 * @param selectedSize
	 *            page size for selected pane
	 */
	public void setDefaultPageSizes(int searchedSize, int selectedSize) {
		// A zero or negative size leaves that overview's current page size unchanged, which is
		// initially 10 for search and 20 for selected.
		if (searchedSize > 0) {
			searchOverview.setMaxItemsPerPage(searchedSize);
		}

		if (selectedSize > 0) {
			selectedOverview.setMaxItemsPerPage(selectedSize);
		}
	}

	/**
	 * @param width
	 *            to use for left section
	 */
	public void setLeftWidth(Extent width) {
		// Moves the separator after the leading search area, so width becomes the width of the
		// search form and its results.
		leftSplitPane.setSeparatorPosition(width);
	}

	/**
	 * @param width
	 *            to use for right section
	 */
	public void setRightWidth(Extent width) {
		rightSplitPane.setSeparatorPosition(width);
	}
}
