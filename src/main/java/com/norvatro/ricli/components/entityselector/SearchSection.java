package com.norvatro.ricli.components.entityselector;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.echo.app.button.tristate.TriStateCheckBox;
import com.norvatro.echo.app.button.tristate.TriStateCheckBoxModel;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.FlipButton;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

/**
 * Ricli specific implementation of a search widget for searching entities.
 * <p/>
 * Encapsulates a text field plus button (that can also be activated by keyboard strokes).
 */
public class SearchSection extends TitledCanvas {

  public static final String SEARCH_COMMAND = "search";

  private List<ActionListener> searchListeners;

  private TextField searchField;

  private CheckBox searchUnits;
  private CheckBox searchGroups;

  private TriStateCheckBox searchUsers;
  private CheckBox searchFirstname;
  private CheckBox searchLastname;
  private CheckBox searchLoginname;
  private CheckBox searchEmail;

  private CheckBox searchSubUnits;
  private EntityFetchControl searchControl;
  private CheckBox showSystemEntities;
  private WisButton searchButton;
  private FlipButton searchOptionsFlipButton;

  /**
   * This action listener toggles the search options flip button if the user hits ok.
   */
  private ActionListener searchOptionsOkButtonListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      searchOptionsFlipButton.setSelected(!searchOptionsFlipButton.isSelected());
    }
  };

  /**
   * This action listener updates the {@link #searchControl} object thus changing the search/filter settings.
   */
  private ActionListener searchOptionFieldsListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      updateSearchControl();
    }
  };

  private ActionListener searchForwarder = new ActionListener() {
    public void actionPerformed(ActionEvent e) {

      // The current text is copied into the control before validation, so validate() sees both the
      // typed search and the checkbox settings.
      searchControl.setSearch(searchField.getText());

      if (searchControl.validate()) {
        // Listeners receive this section as the source and SEARCH_COMMAND as the command. When
        // validation fails, no listener is called and only the notification is shown.
        ActionEvent searchEvent = new ActionEvent(SearchSection.this, SEARCH_COMMAND);

        // The list is iterated directly. A listener that adds or removes search listeners while
        // this loop runs gets a ConcurrentModificationException from the ArrayList iterator.
        for (ActionListener listener : searchListeners) {
          listener.actionPerformed(searchEvent);
        }
      } else {
        new NotificationMessage(KeywordConstants.INVALID_SELECTION.getLocalized(), KeywordConstants.SELECT_AT_LEAST_ONE_TYPE.getLocalized()).invoke();
      }
    }
  };

  /**
   * C'tor.
   */
  public SearchSection() {
    // buildTitleComponent is static because it runs as the argument to super(...), before any
    // instance state exists.
    super(buildTitleComponent());
    // Field initializers have already run at this point, so the listeners that initComponents
    // attaches are non-null.
    initComponents();
    // searchControl and searchListeners are assigned only after initComponents. Nothing called
    // while building the widgets may touch them; they are read only when the user acts later.
    searchControl = new EntityFetchControlImpl();
    searchListeners = new ArrayList<ActionListener>();
  }

  /**
   * Init the search field and label and the buttons to start the search.
   */
  private void initComponents() {

    Column searchColumn = new Column();

    searchColumn.add(new DefaultLabel(KeywordConstants.SEARCH_UCASE.getLocalized() + ':'));

    searchField = new TextField();
    searchColumn.add(searchField);
    searchField.setStyleName("TextField");
    ColumnLayoutData searchLayoutData = new ColumnLayoutData();
    searchLayoutData.setInsets(new Insets(0, 1, 8, 5));
    searchField.setLayoutData(searchLayoutData);
    searchField.setWidth(ExtentHelper.TEXTFIELD_PERCENT);
    // Pressing Enter in the text field runs the same search as the button.
    searchField.addActionListener(searchForwarder);

    Row buttonRow = new Row();

    searchButton = new WisButton(KeywordConstants.SEARCH_UCASE.getLocalized());
    searchButton.addActionListener(searchForwarder);
    buttonRow.add(searchButton);
    buttonRow.setCellSpacing(new Extent(10));

    searchOptionsFlipButton = new FlipButton(KeywordConstants.SHOW_SEARCH_OPTIONS.getLocalized());
    searchOptionsFlipButton.setIcon(RicliImages.ICON_OPTIONS_TOGGLE_SMALL.getImage());
    searchOptionsFlipButton.setDisabledIcon(RicliImages.ICON_OPTIONS_TOGGLE_SMALL.getImage());
    searchOptionsFlipButton.setLineWrap(false);
    searchOptionsFlipButton.setActiveText(KeywordConstants.HIDE_SEARCH_OPTIONS.getLocalized());

    searchOptionsFlipButton.setContent(buildSearchOptions());
    buttonRow.add(searchOptionsFlipButton);

    searchColumn.add(buttonRow);

    setContentComponent(searchColumn);

  }

  /**
   * Build all search options.
   */
  private Component buildSearchOptions() {

    Column optionColumn = new Column();

    searchUnits = createCheckBox(KeywordConstants.UNITS_UCASE);
    optionColumn.add(searchUnits);

    searchGroups = createCheckBox(KeywordConstants.GROUPS_UCASE);
    optionColumn.add(searchGroups);

    searchUsers = new TriStateCheckBox(KeywordConstants.USERS_UCASE.getLocalized());
    optionColumn.add(searchUsers);
    searchUsers.addActionListener(searchOptionFieldsListener);

    Column indentedUserSettings = new Column();
    ColumnLayoutData indentedLayoutData = new ColumnLayoutData();
    indentedLayoutData.setInsets(new Insets(15, 0, 0, 0));
    indentedUserSettings.setLayoutData(indentedLayoutData);
    optionColumn.add(indentedUserSettings);

    searchFirstname = createCheckBox(KeywordConstants.FIRSTNAME_UCASE);
    indentedUserSettings.add(searchFirstname);

    searchLastname = createCheckBox(KeywordConstants.LASTNAME_UCASE);
    indentedUserSettings.add(searchLastname);

    searchLoginname = createCheckBox(KeywordConstants.LOGINNAME_UCASE);
    indentedUserSettings.add(searchLoginname);

    searchEmail = createCheckBox(KeywordConstants.EMAILADDRESS_UCASE);
    indentedUserSettings.add(searchEmail);

    searchSubUnits = createCheckBox(KeywordConstants.SEARCH_SUB_UNITS_UCASE);
    optionColumn.add(searchSubUnits);

    showSystemEntities = createCheckBox(KeywordConstants.ALWAYS_SHOW_SYSTEM_ENTITIES);
    optionColumn.add(showSystemEntities);

    WisButton okButton = new WisButton(KeywordConstants.SEARCH_BTN_UCASE.getLocalized());
    // The OK button both flips the options panel and starts a search through the same forwarder as
    // the main button.
    okButton.addActionListener(searchOptionsOkButtonListener);
    okButton.addActionListener(searchForwarder);
    ColumnLayoutData okButtonLayout = new ColumnLayoutData();
    okButtonLayout.setAlignment(AlignmentHelper.CENTER_CENTER);
    okButtonLayout.setInsets(new Insets(5));
    okButton.setLayoutData(okButtonLayout);
    optionColumn.add(okButton);

    return optionColumn;
  }

  /**
   * Helper method that creates a checkbox adds the {@link #searchOptionFieldsListener} to it.
   *
   * @param keyword The keyword to build the label text of the checkbox.
   * @return The newly created checkbox.
   */
  private CheckBox createCheckBox(KeywordConstants keyword) {
    CheckBox checkBox = new CheckBox(keyword.getLocalized());
    checkBox.addActionListener(searchOptionFieldsListener);
    checkBox.setStyleName("Checkbox");
    return checkBox;
  }

  /**
   * Updates the {@link #searchControl} according to all present user selections using {@link #searchUnits}, {@link
   * #searchGroups}, {@link #searchFirstname}, {@link #searchLastname}, {@link #searchLoginname} and {@link
   * #searchSubUnits} as input data. Contains all business rules about the connections between the search options and
   * enables/disables some of them accordingly.
   */
  public void updateSearchControl() {

    // Read once, before this method changes the Users state. All later enabling and searchable
    // flags use this value.
    boolean searchUsersEnabled = searchUsers.isMixedOrSelected();

    // if some but not all of the user settings are enabled, the "Users" checkbox is marked as mixed
    if (searchUsersEnabled) {
      // Email counts here toward MIXED but not in the first-name fallback below.
      boolean someUserSettingSelected = searchLastname.isSelected() || searchFirstname.isSelected() || searchLoginname.isSelected() || searchEmail.isSelected();
      if (someUserSettingSelected)
        searchUsers.setSelectionState(TriStateCheckBoxModel.SelectionState.MIXED);

      // if all of the user settings are selected, the "Users" checkbox is marked as ticked
      boolean allUserSettingSelected = searchFirstname.isSelected() && searchLastname.isSelected() && searchLoginname.isSelected() && searchEmail.isSelected();
      if (allUserSettingSelected)
        searchUsers.setSelectionState(TriStateCheckBoxModel.SelectionState.TRUE);
    }

    // always enable/disable the user settings dependent on the state of "Users"
    searchFirstname.setEnabled(searchUsersEnabled);
    searchLastname.setEnabled(searchUsersEnabled);
    searchLoginname.setEnabled(searchUsersEnabled);
    searchEmail.setEnabled(searchUsersEnabled);

    // select the first name if none of first, last or login name is selected
    if (searchUsersEnabled && !(searchFirstname.isSelected() || searchLastname.isSelected() || searchLoginname.isSelected()))
      searchFirstname.setSelected(true);

    searchControl.setReturnUnits(searchUnits.isSelected());
    searchControl.setReturnGroups(searchGroups.isSelected());
    // Shared groups are always returned, whatever the checkboxes say.
    searchControl.setReturnSharedGroups(true);
    searchControl.setReturnUsers(searchUsersEnabled);

    // Each name flag is ANDed with the Users state. Unticking Users turns off all name searches
    // even if their boxes stay ticked.
    searchControl.setFirstNameSearchable(searchUsersEnabled && searchFirstname.isSelected());
    searchControl.setLastNameSearchable(searchUsersEnabled && searchLastname.isSelected());
    searchControl.setLoginNameSearchable(searchUsersEnabled && searchLoginname.isSelected());
    searchControl.setEmailAddressSearchable(searchUsersEnabled && searchEmail.isSelected());
    searchControl.setSearchDeep(searchSubUnits.isSelected());
    searchControl.setReturnSystemEntities(showSystemEntities.isSelected());
  }

  /**
   * Reset all search options modifiable with the search options panel (except the search string, which is updated by
   * other means). This basically sets all corresponding search option checkboxes appropriately.
   *
   * @param searchOptions bit mask containing search options
   */
  public void setSearchOptions(BitMask searchOptions) {
    // Bits here: 1 units, 32 groups, 2/4/8/16 the four user fields, 64 sub-units, 128 system
    // entities. With only bits 2 and 4 set, Users becomes MIXED with first and last name ticked.
    searchUnits.setSelected(searchOptions.get(EntitySelectorController.SEARCH_UNITS));
    searchGroups.setSelected(searchOptions.get(EntitySelectorController.SEARCH_GROUPS));

    // if some but not all of the user settings are enabled, the "Users" checkbox is marked as mixed
    boolean someUserSettingSelected = searchOptions.get(EntitySelectorController.SEARCH_USERS_FIRSTNAME) || searchOptions.get(EntitySelectorController.SEARCH_USERS_LASTNAME) || searchOptions.get(EntitySelectorController.SEARCH_USERS_LOGINNAME) || searchOptions.get(EntitySelectorController.SEARCH_USERS_LOGINNAME) || searchOptions.get(EntitySelectorController.SEARCH_USERS_EMAIL);
    // Without any user bit, Users becomes FALSE. The name boxes are then disabled by the
    // updateSearchControl call at the end.
    searchUsers.setSelectionState(someUserSettingSelected ? TriStateCheckBoxModel.SelectionState.MIXED : TriStateCheckBoxModel.SelectionState.FALSE);
    // if all of the user settings are selected, the "Users" checkbox is marked as ticked
    boolean allUserSettingSelected = searchOptions.get(EntitySelectorController.SEARCH_USERS_FIRSTNAME) && searchOptions.get(EntitySelectorController.SEARCH_USERS_LASTNAME) && searchOptions.get(EntitySelectorController.SEARCH_USERS_LOGINNAME) && searchOptions.get(EntitySelectorController.SEARCH_USERS_LOGINNAME) && searchOptions.get(EntitySelectorController.SEARCH_USERS_EMAIL);
    if (allUserSettingSelected)
      searchUsers.setSelectionState(TriStateCheckBoxModel.SelectionState.TRUE);

    searchFirstname.setSelected(searchOptions.get(EntitySelectorController.SEARCH_USERS_FIRSTNAME));
    searchLastname.setSelected(searchOptions.get(EntitySelectorController.SEARCH_USERS_LASTNAME));
    searchLoginname.setSelected(searchOptions.get(EntitySelectorController.SEARCH_USERS_LOGINNAME));
    searchEmail.setSelected(searchOptions.get(EntitySelectorController.SEARCH_USERS_EMAIL));
    searchSubUnits.setSelected(searchOptions.get(EntitySelectorController.SEARCH_SUBUNITS));
    showSystemEntities.setSelected(searchOptions.get(EntitySelectorController.SHOW_SYSTEM));

    // reflect changed search selection status on search control object as well
    updateSearchControl();
  }

  /**
   * En- or disable all search options modifiable with the search options panel (except the search string, which is
   * updated by other means). This basically sets all (de-) activates all corresponding search option checkboxes
   * appropriately.
   *
   * @param searchOptions bit mask containing search options
   */
  public void setEnabledSearchOptions(BitMask searchOptions) {
    searchUnits.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_UNITS));
    searchGroups.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_GROUPS));

    // One bit enables Users and all four name boxes together. A later updateSearchControl call
    // sets the name boxes' enabled state from Users again, overriding this.
    searchUsers.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_USERS));
    searchFirstname.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_USERS));
    searchLastname.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_USERS));
    searchLoginname.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_USERS));
    searchEmail.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_USERS));

    searchSubUnits.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_SUBUNITS));
    showSystemEntities.setEnabled(searchOptions.get(EntitySelectorSettings.ALLOW_SYSTEM));
  }

  /**
   * Returns the same instance that updateSearchControl and the search forwarder mutate, not a
   * snapshot.
   */
  public EntityFetchControl getSearchControl() {
    return searchControl;
  }

  private static Component buildTitleComponent() {
    return new TitleBar(KeywordConstants.SEARCH_UCASE.getLocalized()).getComponent();
  }

  /**
   * Duplicates are kept, so a listener added twice is notified twice per search.
   */
  public void addSearchListener(ActionListener listener) {
    searchListeners.add(listener);
  }

  public void removeSearchListeners(ActionListener listener) {
    // Removes only the first equal entry.
    searchListeners.remove(listener);
  }
}
