/*
 * Builds the first step of the add-member wizard, where the user either picks existing users,
 * groups or units from a search, or types the details of a new user. Two grouped radio buttons
 * switch which of the two sub-forms is visible, and the new-user form is shown at first. When the
 * wizard moves forward, doValidation checks only the visible form and stores the result in the
 * wizard model under "addType" and under the chosen AddType constant, which
 * InviteMemberStepTwoPanel later reads in finish. The search listener refills searchedModel, which
 * backs the result overview, and each sub-form reports problems through its own inline error
 * message.
 */
package com.norvatro.ricli.program.workspace.members.wizard;

import com.norvatro.echo.app.Separator;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.DefaultSeparator;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.entityselector.overview.EntityOverview;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewController;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewItemModel;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.impl.DefaultNavigatingWizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.program.workspace.modules.members.wizard.AddMemberWizard;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.mail.MailUtilities;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public class InitialAddMemberPanel extends DefaultNavigatingWizardPanelDescriptor implements WizardCancelAble {

    private Workspace workspace;
    /**
     * Holds the entities shown in the search result overview; it is created in
     * getExistingUserComponent and its contents are replaced on every successful search.
     */
    private EntityOverviewItemModel searchedModel;
    private EntityOverview overview;
    /**
     * Error line below the existing-user form, shared by doValidation and SearchActionListener, so
     * a search can hide a selection error and the reverse.
     */
    private InlineMessage error;
    /**
     * Error line inside the new-user grid, written only by the new-user branch of doValidation.
     */
    private InlineMessage newError;
    /**
     * Only one of these two sub-forms is visible at a time, as set by the radio button listener.
     */
    private Component existingUserComponent;
    private Component newUserComponent;
    private WisRadioButton existingUser;
    private WisRadioButton newUser;

    private TextField firstNameField;
    private DefaultLabel middleNameLabel;
    private TextField middleNameField;
    private TextField lastNameField;
    private TextField emailField;

    public InitialAddMemberPanel(Workspace workspace, DefaultWizardNavigatorHelper navigator) {
        super(navigator);

        this.workspace = workspace;
        Column main = new Column();
        main.setCellSpacing(new Extent(4));
        main.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);

        DefaultLabel infoLabel = new DefaultLabel(KeywordConstants.INVITE_WHO.getLocalized());

        infoLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        infoLabel.setLineWrap(true);
        main.add(infoLabel);

        existingUser = new WisRadioButton(KeywordConstants.AN_EXISTING_USER_GROUP_UNIT.getLocalized());
        newUser = new WisRadioButton(KeywordConstants.A_NEW_USER.getLocalized());


        // The listener reads the state of existingUser rather than the event source, so both
        // buttons can share it. It uses the sub-form fields, which are assigned further down, and
        // this works because it only runs on user clicks after the constructor has finished.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (existingUser.isSelected()) {
                    newUserComponent.setVisible(false);
                    existingUserComponent.setVisible(true);
                } else {
                    newUserComponent.setVisible(true);
                    existingUserComponent.setVisible(false);
                }
            }
        };

        existingUser.addActionListener(listener);
        newUser.addActionListener(listener);

        // The group makes the buttons mutually exclusive. newUser is selected here to match the
        // initial visibility: the existing-user form is hidden below, while the new-user form
        // keeps its default visibility.
        ButtonGroup group = new ButtonGroup();
        newUser.setSelected(true);
        existingUser.setGroup(group);
        newUser.setGroup(group);

        main.add(existingUser);
        main.add(newUser);

        Separator sep = new DefaultSeparator();
        sep.setOutsets(new Insets(0, 5, 0, 5));

        main.add(sep);

        // Building this sub-form also assigns overview, error and searchedModel, which
        // doValidation and the search listener depend on.
        existingUserComponent = getExistingUserComponent();
        existingUserComponent.setVisible(false);

        // This call assigns the text fields and newError that doValidation reads.
        newUserComponent = getNewUserComponent();

        main.add(newUserComponent);
        main.add(existingUserComponent);

        setPanelComponent(main);
    }

    /**
     * Going back never validates and is always allowed; going forward is allowed only when
     * doValidation returns true.
     */
    public boolean aboutToHidePanel(boolean next) {
        return !next || doValidation();
    }

    @SuppressWarnings("unchecked")
    private boolean doValidation() {
        if (existingUser.isSelected()) {
            List<EntityItem> result = overview.getItemSelectionModel().getSelectedItems();
            // An empty selection shows the select-one message and falls through to return false,
            // so the wizard stays on this step.
            if (result.size() != 0) {
                error.setVisible(false);
                List<Entity> entities = new ArrayList<Entity>();
                for (EntityItem item : result) {
                    entities.add(item.getEntity());
                }
                // The AddType constant itself is used as the key for the payload, which here is
                // the list of selected entities in overview order.
                getWizardModel().setWizardProperty("addType", AddMemberWizard.AddType.EXISTING_ENTITY);
                getWizardModel().setWizardProperty(AddMemberWizard.AddType.EXISTING_ENTITY, entities);
                return true;
            } else {
                error.setText(KeywordConstants.ADD_WORKSPACE_MEMBER_WIZARD_SELECT_ONE.getLocalized());
                error.setVisible(true);
            }
        } else {
            // The values are trimmed, so a field holding only spaces counts as empty. The middle
            // name is never checked and may be empty.
            String fn = firstNameField.getText().trim();
            String mn = middleNameField.getText().trim();
            String ln = lastNameField.getText().trim();
            String em = emailField.getText().trim();

            // Only the first failing check is reported, in this order: first name, last name,
            // email present, email format, email unique. For example, with a first name filled in
            // and both last name and email blank, the message names the last name and focus moves
            // to lastNameField.
            Component setFocusOn = null;
            if (fn.length() == 0) {
                newError.setText(KeywordConstants.MANDATORYFIELDMISSING.getLocalized(KeywordConstants.FIRSTNAME_UCASE.getLocalized()));
                newError.setVisible(true);
                setFocusOn = firstNameField;
            } else if (ln.length() == 0) {
                newError.setText(KeywordConstants.MANDATORYFIELDMISSING.getLocalized(KeywordConstants.LASTNAME_UCASE.getLocalized()));
                newError.setVisible(true);
                setFocusOn = lastNameField;
            } else if (em.length() == 0) {
                newError.setText(KeywordConstants.MANDATORYFIELDMISSING.getLocalized(KeywordConstants.EMAILADDRESS_UCASE.getLocalized()));
                newError.setVisible(true);
                setFocusOn = emailField;
            } else //validate email
            {
                // The uniqueness lookup below runs only for addresses that pass this format check.
                if (!MailUtilities.isValidEmailAddress(em)) {
                    newError.setText(KeywordConstants.ENTER_VALID_EMAIL.getLocalized());
                    newError.setVisible(true);
                    setFocusOn = emailField;
                } else {
                    //check if email address is unique
                    boolean unique = UserHelper.isUserEmailAddressUnique(em);
                    if (!unique) {
                        newError.setText(KeywordConstants.WARN_EMAIL_ADDRESS_INUSE.getLocalized(em));
                        newError.setVisible(true);
                        setFocusOn = emailField;
                    } else {
                        // The text is cleared as well as hidden, so a stale message does not
                        // reappear if the form is shown again.
                        newError.setText("");
                        newError.setVisible(false);
                        getWizardModel().setWizardProperty("addType", AddMemberWizard.AddType.NEW_USER);
                        // The array order is first, middle, last, email; InviteMemberStepTwoPanel
                        // reads indexes 0 to 3 in exactly this order.
                        String[] userdata = new String[]{fn, mn, ln, em};
                        getWizardModel().setWizardProperty(AddMemberWizard.AddType.NEW_USER, userdata);
                        return true;
                    }
                }
            }

            // Every failed check in this branch sets a field, so the cursor lands on the field the
            // message refers to.
            if (setFocusOn != null) {
                RicliApp.getActive().setFocusedComponent(setFocusOn);
            }
        }

        // Reached on every failed check in either branch.
        return false;
    }


    public String getTitle() {
        return KeywordConstants.ADD_WORKSPACE_MEMBER_WIZARD_TITLE.getLocalized();
    }

    /**
     * Cancelling needs no checks and is always allowed from this step.
     */
    public boolean cancel() {
        return true;
    }

    /**
     * Lays out a two-column grid: an info line spanning both columns, then a label and field pair
     * for each of the four inputs, then the error line.
     */
    private Component getNewUserComponent() {
        Grid grid = new Grid();
        grid.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);

        DefaultLabel info = new DefaultLabel(KeywordConstants.FILL_IN_DETAILS_AND_PRESS_NEXT.getLocalized(KeywordConstants.NEXT_UCASE.getLocalized()));
        GridLayoutData data = new GridLayoutData();
        // With a span of 2, the info text takes a whole row, so the label and field pairs that
        // follow line up in the two columns.
        data.setColumnSpan(2);
        info.setLayoutData(data);


        DefaultLabel firstNameLabel = new DefaultLabel(KeywordConstants.FIRSTNAME_UCASE.getLocalized());
        firstNameField = new TextField();
        firstNameField.setStyleName("TextField160");

        middleNameLabel = new DefaultLabel(KeywordConstants.MIDDLENAME_UCASE.getLocalized());
        middleNameField = new TextField();
        middleNameField.setStyleName("TextField60");

        DefaultLabel lastNameLabel = new DefaultLabel(KeywordConstants.LASTNAME_UCASE.getLocalized());
        lastNameField = new TextField();
        lastNameField.setStyleName("TextField160");

        DefaultLabel emailLabel = new DefaultLabel(KeywordConstants.EMAILADDRESS_UCASE.getLocalized());
        emailField = new TextField();
        emailField.setStyleName("TextField160");

        // A Grid fills cells left to right, so this add order is what places each label beside its
        // field.
        grid.add(info);

        grid.add(firstNameLabel);
        grid.add(firstNameField);

        grid.add(middleNameLabel);
        grid.add(middleNameField);

        grid.add(lastNameLabel);
        grid.add(lastNameField);

        grid.add(emailLabel);
        grid.add(emailField);

        newError = InlineMessage.createErrorMessage("");
        newError.setVisible(false);
        // Reusing the same layout data makes the error line span both columns as well.
        newError.setLayoutData(data);
        grid.add(newError);

        return grid;
    }

    /**
     * Builds an explanation line, then a row with the search settings canvas on the left and the
     * result overview on the right, then the error line.
     */
    private Component getExistingUserComponent() {
        Column outer = new Column();
        DefaultLabel explenation = new DefaultLabel(KeywordConstants.ADD_WORKSPACE_MEMBE_WIZARD_EXISTING_USER_EXPLAIN.getLocalized(KeywordConstants.NEXT_UCASE.getLocalized()));
        outer.add(explenation);

        Row content = new Row();
        content.setCellSpacing(new Extent(10));

        TitledCanvas searchSettings = new TitledCanvas(new TitleBar(KeywordConstants.SEARCH_UCASE.getLocalized()).getComponent());
        searchSettings.setWidth(new Extent(150));

        Column searchSettingsColumn = new Column();
        searchSettingsColumn.add(new DefaultLabel(KeywordConstants.SEARCH_UCASE.getLocalized() + ":"));
        TextField field = new TextField();
        searchSettingsColumn.add(field);
        field.setStyleName("TextField");

        ColumnLayoutData layoutData = new ColumnLayoutData();

        layoutData.setInsets(new Insets(0, 1, 8, 5));
        field.setLayoutData(layoutData);
        field.setWidth(ExtentHelper.TEXTFIELD_PERCENT);

        // alignTop is shared by the settings column and the result overview so that both sit at
        // the top of the row.
        RowLayoutData alignTop = new RowLayoutData();
        alignTop.setAlignment(AlignmentHelper.DEFAULT_TOP);
        searchSettingsColumn.setLayoutData(alignTop);

        // The units box starts unchecked, while groups and users start checked.
        BitmaskCheckBox units = new BitmaskCheckBox(KeywordConstants.UNITS_UCASE.getLocalized());
        searchSettingsColumn.add(units);
        BitmaskCheckBox groups = new BitmaskCheckBox(KeywordConstants.GROUPS_UCASE.getLocalized());
        searchSettingsColumn.add(groups);
        BitmaskCheckBox users = new BitmaskCheckBox(KeywordConstants.USERS_UCASE.getLocalized());
        searchSettingsColumn.add(users);
        users.setSelected(true);
        groups.setSelected(true);

        WisButton search = new WisButton(KeywordConstants.SEARCH_BTN_UCASE.getLocalized());
        // The model starts from the current user's unit, but the search below queries the
        // workspace's unit.
        searchedModel = new EntityOverviewItemModel(UserContext.currentUser().getUnit());

        // The units checkbox is passed as the listener's companies parameter.
        SearchActionListener searchActionListener = new SearchActionListener(units, groups, users, field);
        // Pressing Enter in the text field and clicking the button run the same search.
        field.addActionListener(searchActionListener);
        search.addActionListener(searchActionListener);

        ColumnLayoutData searchButtonLayoutData = new ColumnLayoutData();
        searchButtonLayoutData.setInsets(new Insets(0, 3, 0, 0));
        search.setLayoutData(searchButtonLayoutData);

        searchSettingsColumn.add(search);
        searchSettings.setContentComponent(searchSettingsColumn);

        content.add(searchSettings);

        // The controller starts with an empty list, so results appear only after a search fills
        // searchedModel.
        EntityOverviewController searchedEntitiesOverviewController = new EntityOverviewController(KeywordConstants.RESULT_UCASE.getLocalized(), new ArrayList<Entity>(), searchedModel, true, false);
        overview = searchedEntitiesOverviewController.getView();
        overview.setTitleBar(new OverviewTitleBar(KeywordConstants.RESULT_UCASE.getLocalized(), null, searchedModel, 3));
        // Multiple selection lets doValidation collect several entities in one pass.
        overview.getItemSelectionModel().setAllowsMultipleSelections(true);

        // Three items per page, the same count given to the title bar above.
        overview.setMaxItemsPerPage(3);
        Extent newEntityOverviewWidth = new Extent(225);
        Component searchedEntities = overview.getComponent();
        searchedEntities.setLayoutData(alignTop);
        // The cast requires the overview's component to be a TitledCanvas; any other type throws
        // ClassCastException while the panel is being built.
        TitledCanvas searchResultsCanvas = (TitledCanvas) searchedEntities;

        searchResultsCanvas.setWidth(newEntityOverviewWidth);
        content.add(searchResultsCanvas);

        outer.add(content);
        error = InlineMessage.createErrorMessage("");
        error.setVisible(false);
        outer.add(error);

        return outer;
    }

    /**
     * Runs an entity search from the settings column and writes the outcome into searchedModel and
     * the shared error line.
     */
    private final class SearchActionListener implements ActionListener {
        private final BitmaskCheckBox groups;
        private final BitmaskCheckBox users;
        private final TextField field;
        private final BitmaskCheckBox companies;

        private SearchActionListener(BitmaskCheckBox companies, BitmaskCheckBox groups, BitmaskCheckBox users, TextField field) {
            this.companies = companies;
            this.groups = groups;
            this.users = users;
            this.field = field;
        }

        public void actionPerformed(ActionEvent e) {
            // With no category ticked, no search runs and the previous results stay in place.
            if (!users.isSelected() && !groups.isSelected() && !companies.isSelected()) {
                error.setText(KeywordConstants.SELECT_AT_LEAST_ONE_OPTION.getLocalized());
                error.setVisible(true);
            } else {
                error.setText("");
                error.setVisible(false);

                EntityFetchControl efc;

                efc = new EntityFetchControlImpl();
                // The users box decides both whether users are returned and whether the search
                // text is matched against full name, email and login name.
                efc.setSearchDeep(true);
                efc.setReturnUsers(users.isSelected());
                efc.setFullNameSearchable(users.isSelected());
                efc.setEmailAddressSearchable(users.isSelected());
                efc.setLoginNameSearchable(users.isSelected());

                efc.setReturnGroups(groups.isSelected());
                // Shared groups follow the groups box, so unchecking groups drops both kinds.
                efc.setReturnSharedGroups(efc.isReturnGroups());

                efc.setReturnUnits(companies.isSelected());
                efc.setReturnStartEntity(true);
                efc.setSearch(field.getText());
                efc.addOrder(MemberObjectConstants.SortField.ENTITY_NAME_ASC.getSort());

                // The search is run against the workspace's unit.
                FetchResult fr = workspace.getUnit().getEntities(efc);

                // Removing all current entities before adding the new ones makes each search
                // replace the list rather than add to it.
                searchedModel.removeEntity(searchedModel.getEntities());
                searchedModel.addEntity(fr.getObjects());
            }
        }
    }
}
