/*
 * Sidebar section that runs a two-step invitation of a member into a workspace. Step one takes a
 * name or e-mail query and searches the workspace unit's entities, storing the query and results
 * in fields. Step two shows a paged list of matching users to pick from, or name and e-mail fields
 * for a new user prefilled from the query. OK invites and adds the chosen or newly created user
 * and shows a confirmation whose OK returns to step one. Each draw method clears mainColumn and
 * rebuilds its components, so the field references always point at the current screen.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.DefaultSeparator;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserItem;
import com.norvatro.ricli.program.workspace.modules.members.wizard.AddMemberWizard;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.services.invitation.mail.WorkspaceMemberMailInvitation;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.mail.MailUtilities;

import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

public class InviteMemberSection extends FlipSection
  {
    /**
     * Keyword shared by the search button and the step-one instruction text, so the instruction
     * names the button's actual label.
     */
    private final static KeywordConstants INVITE_BUTTON_KEYWORD = KeywordConstants.NEXT_UCASE;

    /**
     * The single container that every draw method clears and refills.
     */
    private Column                        mainColumn;

    private Workspace                     space;

    /**
     * The last query and its results, read by step two's builders and by the OK listener.
     */
    private String                        searchString;
    private List<Entity>                  searchResults;

    private TextField                     nameField;
    private TextField                     emailField;

    private TextField                     searchField;

    private InlineMessage                 nameFieldMessage;
    private InlineMessage                 emailFieldMessage;
    private AddMemberSearchOverview       overview;
    private InlineMessage                 selectedFieldMessage;


    public InviteMemberSection(Workspace space)
      {
        super(KeywordConstants.INVITE_UCASE.getLocalized(), RicliImages.ICON_MEMBER_INVITE_MEDIUM.getImage());

        this.space = space;

        addContent(mainColumn = new Column());

        mainColumn.setFont(FontHelper.DEFAULT_FONT);
        mainColumn.setForeground(ColorHelper.DIMGRAY);

        //If the user can add members to the space go ahead, if not say so.
        if (WorkspaceSH.mayAddMember(space, UserContext.currentUser()))
          {
            drawStepOne();
          }
        else
          {
            mainColumn.add(buildLabel(KeywordConstants.MAY_NOT_ADD_MEMBER.getLocalized(), FontHelper.DEFAULT_BOLD_FONT, null));
          }

      }

    private void drawStepOne()
      {
        mainColumn.removeAll();

        mainColumn.add(buildStepOneHeaderColumn());
        mainColumn.add(buildMemberSearchColumn());
      }

    private void drawStepTwo()
      {
        mainColumn.removeAll();

        mainColumn.add(buildStepTwoHeaderColumn());

        // No results (null or empty) leads to the new-user form; otherwise the list of existing
        // users is shown.
        if (searchResults == null || searchResults.size() == 0)
          {
            mainColumn.add(buildCheckInfoColumn());
          }
        else
          {
            mainColumn.add(buildSearchresultsColumn());
          }

        mainColumn.add(buildInviteButtons());
      }

    private void drawConfirmation(User user)
      {
        mainColumn.removeAll();

        mainColumn.add(buildHeaderLabel(KeywordConstants.INVITED_UCASE.getLocalized()));
        mainColumn.add(buildLabel(KeywordConstants.USER_INVITED_MSG.getLocalized(user.getFullName()), null, null));

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        cld.setAlignment(AlignmentHelper.CENTER_CENTER);

        // OK on the confirmation restarts the flow at step one.
        mainColumn.add(buildButton(KeywordConstants.OK_UCASE.getLocalized(), cld, new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
              {
                drawStepOne();
              }
          }));
      }

    private Column buildStepOneHeaderColumn()
      {
        Column result = new Column();

        // Prefix such as "Step 1/2. " before the localized instruction.
        String step = KeywordConstants.STEP_UCASE.getLocalized() + " 1/2. ";
        result.add(buildLabel(step + KeywordConstants.INVITE_SIDEBAR_STEP_ONE.getLocalized(INVITE_BUTTON_KEYWORD.getLocalized()), FontHelper.DEFAULT_BOLD_FONT, null));

        return result;
      }

    private Column buildStepTwoHeaderColumn()
      {
        Column result = new Column();

        String labelText;
        String explainText;

        String step = KeywordConstants.STEP_UCASE.getLocalized() + " 2/2. ";

        if (searchResults == null || searchResults.size() == 0)
          {
            labelText = step + KeywordConstants.INVITE_SIDEBAR_STEP_TWO_NO_USERS.getLocalized();
            explainText = KeywordConstants.INVITE_SIDEBAR_STEP_TWO_EXPLAIN.getLocalized();

          }
        else
          {
            // The keyword is chosen by count: one result uses the singular text and, for example,
            // five results use the plural text with 5.
            if (searchResults.size() > 1)
              {
                labelText = step + KeywordConstants.INVITE_SIDEBAR_STEP_TWO_EXISTING_USERS.getLocalized(searchResults.size());
              }
            else
              {
                labelText = step + KeywordConstants.INVITE_SIDEBAR_STEP_TWO_EXISTING_USER.getLocalized(searchResults.size());
              }

            explainText = KeywordConstants.INVITE_SIDEBAR_STEP_TWO_USER_EXPLAIN.getLocalized();
          }

        result.add(buildHeaderLabel(labelText));
        result.add(buildLabel(explainText, null, null));

        return result;
      }


    private Component buildHeaderLabel(String headerText)
      {
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 0, 0, 5));

        return buildLabel(headerText, FontHelper.DEFAULT_BOLD_FONT, cld);
      }

    private Column buildMemberSearchColumn()
      {
        Column result = new Column();

        result.add(buildSeparator());

        result.add(buildLabel(KeywordConstants.NAME_OR_EMAIL_UCASE.getLocalized(), null, null));

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(new Alignment(Alignment.CENTER, Alignment.TOP));
        cld.setInsets(new Insets(0, 4, 0, 4));

        // One listener serves both pressing enter in the search field and the search button, so
        // both run the same search.
        ActionListener listener = new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
              {
                EntityFetchControl efc = new EntityFetchControlImpl();
                // Deep search returning users, with full name and e-mail address both matched
                // against the query text.
                efc.setSearchDeep(true);
                efc.setReturnUsers(true);
                efc.setFullNameSearchable(true);
                efc.setEmailAddressSearchable(true);
                efc.setSearch(searchField.getText());
                searchString = searchField.getText();
                // Results are ordered by entity name ascending.
                efc.addOrder(MemberObjectConstants.SortField.ENTITY_NAME_ASC.getSort());

                // The search is limited to the workspace's unit.
                FetchResult fr = space.getUnit().getEntities(efc);
                searchResults = fr.getObjects();

                drawStepTwo();
              }
          };

        searchField = buildTextField(null, cld);
        searchField.addActionListener(listener);
        result.add(searchField);

        result.add(buildButton(INVITE_BUTTON_KEYWORD.getLocalized(), cld, listener));

        Button advanced = new Button(KeywordConstants.ADVANCED_UCASE.getLocalized(), RicliImages.BUTTON_NEXT.getImage());
        advanced.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
              {
                // Opens the advanced wizard and clears the query; the section itself stays on step
                // one.
                AddMemberWizard.showWizard(space);
                searchField.setText("");
              }
          });
        result.add(advanced);

        return result;
      }

    private Column buildCheckInfoColumn()
      {
        Column result = new Column();

        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 5));

        result.add(buildSeparator());

        result.add(buildLabel(KeywordConstants.INVITE_SIDEBAR_CHECK_MEMBER_INFO.getLocalized(), FontHelper.DEFAULT_BOLD_FONT, null));
        result.add(buildLabel(KeywordConstants.NAME_UCASE.getLocalized(), null, null));

        // A query that is a valid e-mail address prefills the e-mail field; any other query
        // prefills the name field.
        if (MailUtilities.isValidEmailAddress(searchString))
          {
            nameField = buildTextField(null, cld);
            emailField = buildTextField(searchString, cld);
          }
        else
          {
            nameField = buildTextField(searchString, cld);
            emailField = buildTextField(null, cld);
          }

        // Limits the typed e-mail address to 150 characters.
        emailField.setMaximumLength(150);

        // Both messages start hidden and are shown only by checkInfoFields.
        nameFieldMessage = buildInlineMessage(KeywordConstants.WARN_NAME_EMPTY);
        emailFieldMessage = buildInlineMessage(KeywordConstants.ENTER_VALID_EMAIL);

        result.add(nameField);
        result.add(nameFieldMessage);

        result.add(buildLabel(KeywordConstants.EMAILADDRESS_UCASE.getLocalized(), null, null));

        result.add(emailField);
        result.add(emailFieldMessage);

        return result;
      }

    private InlineMessage buildInlineMessage(KeywordConstants keyword)
      {
        InlineMessage result = InlineMessage.createErrorMessage(keyword.getLocalized());
        result.setVisible(false);

        return result;
      }

    private Column buildSearchresultsColumn()
      {
        Column result = new Column();

        result.add(buildSeparator());

        // A fresh overview is built on each step-two draw, and the OK listener reads the selection
        // from this one.
        overview = new AddMemberSearchOverview(new SearchResultsItemModel(searchResults));

        result.add(overview.getComponent());

        // Hidden until OK is pressed with no user selected.
        result.add(selectedFieldMessage = buildInlineMessage(KeywordConstants.ADD_NEW_MEMBER_SELECT_EXISTING_USER));

        return result;
      }

    private Component buildInviteButtons()
      {
        ActionListener okListener = new OkButtonListener();

        ActionListener cancelListener = new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
              {
                drawStepOne();
              }
          };

        Row result = new Row();
        result.setCellSpacing(new Extent(4));
        result.add(buildButton(KeywordConstants.OK_UCASE.getLocalized(), null, okListener));
        result.add(buildButton(KeywordConstants.CANCEL_UCASE.getLocalized(), null, cancelListener));

        return result;
      }

    private boolean checkInfoFields()
      {
        // Every check runs even after one fails, so each message's visibility is updated on every
        // press.
        boolean result = true;

        // A name made only of whitespace counts as empty.
        if (nameField.getText().trim().length() == 0)
          {
            result = false;
            nameFieldMessage.setVisible(true);
          }
        else
          {
            nameFieldMessage.setVisible(false);
          }

        String emailAddress = emailField.getText();

        // Format is checked before uniqueness, and the one message label is retargeted to
        // whichever check fails first.
        if (!MailUtilities.isValidEmailAddress(emailAddress))
          {
            emailFieldMessage.setText(KeywordConstants.ENTER_VALID_EMAIL.getLocalized());
            emailFieldMessage.setVisible(true);

            result = false;
          }
        else if (!UserHelper.isUserEmailAddressUnique(emailAddress))
          {
            emailFieldMessage.setText(KeywordConstants.WARN_THIS_EMAIL_ADDRESS_INUSE.getLocalized());
            emailFieldMessage.setVisible(true);

            result = false;
          }
        else
          {
            emailFieldMessage.setVisible(false);
          }

        return result;
      }

    private Component buildSeparator()
      {
        DefaultSeparator separator = new DefaultSeparator();
        separator.setOutsets(new Insets(0, 3, 0, 3));

        return separator;
      }

    private TextField buildTextField(String text, ColumnLayoutData layout)
      {
        TextField result = new TextField();

        // Every text field gets the same style name and percentage width.
        result.setStyleName("TextField");
        result.setWidth(ExtentHelper.TEXTFIELD_PERCENT);

        // Null text or layout leaves the component's default in place, which lets callers skip
        // either.
        if (text != null)
          result.setText(text);
        if (layout != null)
          result.setLayoutData(layout);

        return result;
      }

    private Label buildLabel(String text, Font font, ColumnLayoutData layout)
      {
        Label result = new Label(text);

        if (font != null)
          result.setFont(font);
        if (layout != null)
          result.setLayoutData(layout);
        result.setLineWrap(true);

        return result;
      }

    private WisButton buildButton(String text, ColumnLayoutData layout, ActionListener listener)
      {
        WisButton result = new WisButton(text);

        if (layout != null)
          result.setLayoutData(layout);
        if (listener != null)
          result.addActionListener(listener);

        return result;
      }

    /**
     * Resolves the user to invite, either the one selected from the search results or a newly
     * created one, then invites and adds that user and shows the confirmation.
     */
    private final class OkButtonListener implements ActionListener
      {
        @Override
        public void actionPerformed(ActionEvent e)
          {
            User user;

            Unit unit = space.getUnit();

            // Uses the same test that drawStepTwo used to pick its screen, so the overview exists
            // when this is true and the name and e-mail fields exist when it is false.
            boolean existingUsersFound = searchResults != null && searchResults.size() > 0;

            if (existingUsersFound)
              {
                // Uses the most recently selected item in the overview.
                UserItem userItem = (UserItem) overview.getItemSelectionModel().getLastSelectedItem();

                if (userItem == null)
                  {
                    // No selection shows the hint and leaves the screen as it is.
                    selectedFieldMessage.setVisible(true);
                    return;
                  }
                else
                  {
                    user = userItem.getUser();
                    selectedFieldMessage.setVisible(false);
                  }
              }
            else
              {
                // Verify filled in info fields if no search results were found.
                if (!checkInfoFields())
                  {
                    return;
                  }

                try
                  {
                    // The new user is created in the workspace's unit from the entered name and
                    // address.
                    user = UserFactoryImpl.getInstance().createUser(unit, nameField.getText(), emailField.getText());
                  }
                catch (Exception ve)
                  {
                    // A creation failure is reported and nothing is sent or added.
                    RicliApp.throwable(ve);
                    return;
                  }
              }

            // The invitation records whether the user already existed; after sending it the user
            // is added as a member and the confirmation is drawn.
            InvitationService.getInstance().sendInvitation(new WorkspaceMemberMailInvitation(user, space, existingUsersFound));

            space.addMember(user);

            drawConfirmation(user);
          }
      }
  }
