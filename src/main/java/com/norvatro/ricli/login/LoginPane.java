/*
 * Builds the contents of the first-screen box. The constructor chooses one of two layouts. With no
 * listener it shows a login form whose fields are filled and focused from client variables. That
 * form also shows a locked notice or an invalid-token notice taken from app and session state.
 * With a listener it instead asks whether to continue as the user already logged in, passing yes
 * or no to that listener. The form's submit listener either unlocks the locked app or logs in,
 * then records the login name and language and loads the application; failures show inline or in
 * message windows and clear the password.
 */
package com.norvatro.ricli.login;

import com.norvatro.echo.app.Separator;
import com.norvatro.echo.app.Strut;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.ricli.ClientVariables;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.border.BorderHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.message.impl.ConfirmationActionListener;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.message.impl.ThrowableMessage;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultGridLabel;
import com.norvatro.ricli.components.styled.label.FormattingLabel;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.login.customization.LoginPaneCustomizer;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.browser.BrowserCheck;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.exceptions.InvalidCredentialsException;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.FillImageBorder;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.PasswordField;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.GridLayoutData;

import org.apache.log4j.Logger;

/**
 * The form fields below are only assigned in the constructor's login-form branch (null listener);
 * in the confirmation branch they stay null, so the helpers that touch them are only called from
 * that branch or from the submit listener it registers.
 */
public class LoginPane extends AbstractFirstScreen {
    private static final Logger logger = Logger.getLogger(LoginPane.class);

    /**
     * Shared by every instance; gives the three form controls test ids with the suffixes Name,
     * Password and Button.
     */
    private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("LoginPane");

    private Button submitButton;
    /**
     * Declared as TextField but always assigned a PasswordField in the constructor.
     */
    private TextField passwordField;
    private TextField loginNameField;
    private Label loginName, password, forgotPassword;
    private Label lockedMessage;
    private InlineMessage invalidTokenMessage;
    private InlineMessage invalidLoginMessage;
    /**
     * Starts true and is set false once validate() adds the browser warning window, so later
     * validations skip the check.
     */
    private boolean showBrowserWarning = true;

    /**
     * Top-grid background: the badge image sized to PERCENT_HECTO across, placed at vertical
     * offset 0 and drawn once.
     */
    private static final GridLayoutData topImageLayout;
    static {
        topImageLayout = new GridLayoutData();
        topImageLayout.setBackgroundImage(new FillImage(RicliImages.LOGIN_BADGE_BG.getImage(),
                ExtentHelper.PERCENT_HECTO, new Extent(0), FillImage.NO_REPEAT));
    }

    /**
     * The four-argument Insets are left, top, right, bottom, so plain labels get 5 px below, the
     * password label 7 above and 5 below, the admin label 10 above and messages 6 below.
     */
    private static final GridLayoutData placeLabel;
    static {
        placeLabel = new GridLayoutData();
        placeLabel.setInsets(new Insets(0, 0, 0, 5));
        placeLabel.setAlignment(AlignmentHelper.LEFT_CENTER);
    }
    private static final GridLayoutData placePwdLabel;
    static {
        placePwdLabel = new GridLayoutData();
        placePwdLabel.setInsets(new Insets(0, 7, 0, 5));
        placePwdLabel.setAlignment(AlignmentHelper.LEFT_CENTER);
    }
    private static final GridLayoutData placeAdminLabel;
    static {
        placeAdminLabel = new GridLayoutData();
        placeAdminLabel.setInsets(new Insets(0, 10, 0, 0));
        placeAdminLabel.setAlignment(AlignmentHelper.LEFT_CENTER);
    }
    private static final GridLayoutData placeMessage;
    static {
        placeMessage = new GridLayoutData();
        placeMessage.setInsets(new Insets(0, 0, 0, 6));
        placeMessage.setAlignment(AlignmentHelper.LEFT_CENTER);
    }

    private static final GridLayoutData submitButtonLayout;
    static {
        submitButtonLayout = new GridLayoutData();
        submitButtonLayout.setAlignment(AlignmentHelper.LEFT_CENTER);
    }

    /**
     * Without a confirmation listener the pane shows the login form.
     */
    public LoginPane() {
        this (null);
    }

    /**
     * A non-null listener switches to the "already logged in" confirmation; null builds the full
     * login form and wires its actions.
     */
    public LoginPane(final ConfirmationActionListener listener) {
        super ();
        setFont(FontHelper.DEFAULT_FONT);

        // Studio mode gets its own welcome text; every other mode shares the workplace text.
        if (RicliApp.getInstance().getMode() == RicliAppMode.STUDIO) {
            setWelcomeText(KeywordConstants.AUTHENTICATE_FOR_WORKPLACE_STUDIO.getLocalized());
        } else {
            setWelcomeText(KeywordConstants.AUTHENTICATE_FOR_WORKPLACE.getLocalized());
        }

        boxContents.setInsets(InsetHelper.ZERO);
        // Two-column header of fixed height 49: the install name sits at the bottom-right of the
        // first cell and the version column fills the second, 60 px wide cell.
        final Grid topGrid = new Grid(2);
        topGrid.setWidth(ExtentHelper.PERCENT_HECTO);
        topGrid.setHeight(new Extent(49));
        topGrid.setColumnWidth(1, new Extent(60));
        topGrid.setLayoutData(topImageLayout);

        final Column versionCol = new Column();
        final GridLayoutData versionColLayout = new GridLayoutData();
        versionColLayout.setAlignment(AlignmentHelper.CENTER_TOP);
        versionCol.setLayoutData(versionColLayout);
        final Label versionTxt = new Label(
                KeywordConstants.VERSION_UCASE.getLocalized());
        versionTxt.setFont(FontHelper.BADGE_FONT);
        versionTxt.setForeground(new Color(0xD9D9D9));
        versionCol.add(versionTxt);
        final WorkplaceServerVersion wsv = ServiceLocator
                .getService(WorkplaceServerVersion.class);
        final InstallationVersionInfo info = wsv.getWarVersionInfo();
        final Label versionNr = new Label(info.getIdentifier());
        versionNr.setFont(FontHelper.BADGE_FONT_BIG);
        versionNr.setForeground(new Color(0xD9D9D9));
        versionCol.add(versionNr);

        final Label topText = new Label(ServiceLocator
                .getService(Install.class).getInstallName());
        topText.setFont(FontHelper.SMALL_FONT);
        topText.setForeground(ColorHelper.DODGERBLUE);
        final GridLayoutData topTextLayout = new GridLayoutData();
        topTextLayout.setAlignment(AlignmentHelper.RIGHT_BOTTOM);
        topTextLayout.setInsets(new Insets(0, 0, 5, 13));
        topText.setLayoutData(topTextLayout);

        topGrid.add(topText);
        topGrid.add(versionCol);

        boxContents.add(topGrid);

        /* LOGIN PANE CUSTOMIZER */
        final OsgiServiceRegistration osr = ServiceLocator.getService(OsgiServiceRegistration.class);
        // Each customizer overwrites logo in turn, so only the last one's result counts, even when
        // it is null; for example customizers A (returns a logo) then B (returns null) leave logo
        // null and the strut is used.
        List<LoginPaneCustomizer> lpCustomizers = osr.getServices(LoginPaneCustomizer.class);
        Component logo = null;
        for (LoginPaneCustomizer loginPaneCustomizer : lpCustomizers) {
            logo = loginPaneCustomizer.getCustomLogo();
        }
        // With no customizers or a null logo, a 1 x 22 strut keeps the vertical space the logo
        // would take.
        if (logo == null) {
            logo = new Strut(1, 22);
        }
        boxContents.add(logo);

        Label authenticateLabel = new Label(
                KeywordConstants.VISITING_REQUIRES_USER_AUTHENTICATION.getLocalized());
        authenticateLabel.setStyleName("LoginPane.AuthRequired");
        authenticateLabel.setLayoutData(placeMessage);
        boxContents.add(authenticateLabel);

        // One column, so every component added below lands on its own row in the order added.
        final Grid grid = new Grid(1);

        final GridLayoutData gridLayout = new GridLayoutData();
        gridLayout.setAlignment(new Alignment(Alignment.LEADING, Alignment.DEFAULT));
        grid.setLayoutData(gridLayout);
        boxContents.add(grid);

        if (listener == null) {
            grid.add(new Strut(1, 15));

            // locked message
            grid.add(lockedMessage = new Label(""));
            lockedMessage.setLineWrap(true);
            lockedMessage.setFont(FontHelper.DEFAULT_BOLD_FONT);
            lockedMessage.setForeground(ColorHelper.RED);
            lockedMessage.setLayoutData(placeMessage);

            // Both error messages start hidden: checkForInvalidToken() may reveal the token one,
            // and the submit listener reveals the login one on invalid credentials.
            grid.add(invalidTokenMessage = InlineMessage
                    .createErrorMessage(KeywordConstants.INVALID_ACTIVATION_TOKEN.getLocalized()));
            invalidTokenMessage.setVisible(false);
            invalidTokenMessage.setLayoutData(placeMessage);
            grid.add(invalidLoginMessage = InlineMessage
                    .createErrorMessage(KeywordConstants.INVALID_USERNAME_PASSWORD.getLocalized()));
            invalidLoginMessage.setVisible(false);
            invalidLoginMessage.setLayoutData(placeMessage);

            // loginname label
            grid.add(loginName = new DefaultGridLabel(
                    KeywordConstants.LOGINNAME_UCASE.getLocalized()));
            loginName.setFont(FontHelper.DEFAULT_BOLD_FONT);
            loginName.setLayoutData(placeLabel);

            // loginname TextField
            loginNameField = new TextField();
            TEST_ID_GENERATOR.assignTestId(loginNameField, "Name");
            loginNameField.setBorder(new Border(1, ColorHelper.WHITE, Border.STYLE_SOLID));
            loginNameField.setFont(FontHelper.DEFAULT_FONT);
            loginNameField.setWidth(new Extent(268));
            loginNameField.setHeight(new Extent(20));
            loginNameField.setBackgroundImage(new FillImage(RicliImages.LOGIN_INPUT_BG.getImage(),
                    ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
            loginNameField.setInsets(new Insets(8, 6, 8, 2));

            grid.add(loginNameField);

            // password label
            grid.add(password = new DefaultGridLabel(
                    KeywordConstants.PASSWORD_UCASE.getLocalized()));
            password.setLayoutData(placePwdLabel);
            password.setFont(FontHelper.DEFAULT_BOLD_FONT);

            // password textfield
            passwordField = new PasswordField();
            TEST_ID_GENERATOR.assignTestId(passwordField, "Password");
            passwordField.setBorder(new Border(1, ColorHelper.WHITE, Border.STYLE_SOLID));
            passwordField.setFont(FontHelper.DEFAULT_FONT);
            passwordField.setWidth(new Extent(268));
            passwordField.setHeight(new Extent(20));
            passwordField.setBackgroundImage(new FillImage(RicliImages.LOGIN_INPUT_BG.getImage(),
                    ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
            passwordField.setInsets(new Insets(8, 6, 8, 2));

            grid.add(passwordField);
            grid.add(new Strut(1, 8));

            // submit button
            grid.add(submitButton = new Button(KeywordConstants.LOGIN_UCASE
                    .getLocalized()));
            TEST_ID_GENERATOR.assignTestId(submitButton, "Button");
            submitButton.setBackgroundImage(new FillImage(
                    RicliImages.LOGIN_BUTTON_OUT.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO,
                    FillImage.NO_REPEAT));
            submitButton.setFont(FontHelper.DEFAULT_BOLD_FONT);
            submitButton.setForeground(ColorHelper.DIMGRAY);
            submitButton.setRolloverForeground(ColorHelper.ELEPHANTGRAY);
            submitButton.setHeight(new Extent(21));
            submitButton.setWidth(new Extent(102));
            submitButton.setAlignment(new Alignment(Alignment.CENTER, Alignment.CENTER));
            submitButton.setInsets(new Insets(0, 4, 0, 4));
            submitButton.setLayoutData(submitButtonLayout);

            grid.add(new Strut(1, 4));
            grid.add(createRule());

            // help label
            grid.add(forgotPassword = new Label(
                    KeywordConstants.FORGOT_PASSWORD.getLocalized()));
            forgotPassword.setLayoutData(placeAdminLabel);
            forgotPassword.setFont(FontHelper.SMALL_FONT);
            forgotPassword.setForeground(ColorHelper.lUXURYGRAY);

            Label contactAdmin = new Label(
                    KeywordConstants.CONTACT_ADMINISTRATOR.getLocalized());
            contactAdmin.setFont(FontHelper.SMALL_FONT);
            contactAdmin.setForeground(ColorHelper.lUXURYGRAY);
            contactAdmin.setLayoutData(placeLabel);
            grid.add(contactAdmin);

            // These calls need every field created above. fillInputs() runs last so its focus
            // choice is the one that stands.
            setActions();

            setLockedMessage();

            checkForInvalidToken();

            fillInputs();
        } else {
            // Confirmation branch: a user is already logged in, and the pane asks whether to
            // continue with that session.
            grid.add(new Strut(1, 10));

            // already logged in confirmation
            Column msgCol = new Column();
            Label titleLabel = new Label(KeywordConstants.LOGGEDIN_DOUBLE.getLocalized());
            titleLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
            msgCol.add(titleLabel);
            msgCol.add(new FormattingLabel(KeywordConstants.LOGGEDIN_DOUBLE_QUESTION.getLocalized()));
            grid.add(new BaseInlineMessage(BaseInlineMessage.Type.CONFIRM, msgCol));

            // loginname
            Row loginNameRow = new Row();
            loginNameRow.setCellSpacing(new Extent(3));
            Label loginNameLabel = new Label(KeywordConstants.LOGINNAME_UCASE.getLocalized() + ": ");
            loginNameLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
            loginNameRow.add(loginNameLabel);
            // Shows the login name of the session's current user, so this branch expects
            // UserContext to hold a user.
            loginNameRow.add(new Label(UserContext.currentUser().getLoginName()));
            grid.add(new Strut(1, 8));
            grid.add(loginNameRow);
            grid.add(new Strut(1, 8));
            grid.add(createRule());

            // yes/no buttons
            final Row btnRow = new Row();
            btnRow.setCellSpacing(new Extent(3));
            GridLayoutData btnRowLayout = new GridLayoutData();
            btnRowLayout.setAlignment(Alignment.ALIGN_RIGHT);
            btnRow.setLayoutData(btnRowLayout);
            final Button yesBtn = new WisButton(KeywordConstants.YES_UCASE.getLocalized());
            // Yes and no only forward to the caller's listener; the pane itself does nothing else
            // on either answer.
            yesBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    listener.confirmed();
                }
            });
            btnRow.add(yesBtn);
            final Button noBtn = new WisButton(KeywordConstants.NO_UCASE.getLocalized());
            noBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    listener.disconfirmed();
                }
            });
            btnRow.add(noBtn);
            grid.add(btnRow);

            // Initial focus goes to the yes button.
            ApplicationInstance.getActive().setFocusedComponent(yesBtn);
        }

        // Trailing spacer added after either branch.
        grid.add(new Strut(1, 10));
    }

    @Override
    protected FillImage createBackground() {
        return new FillImage(RicliImages.LOGIN_BOX_BG.getImage(), ExtentHelper.PERCENT_HECTO,
                new Extent(10), FillImage.NO_REPEAT);
    }

    @Override
    protected FillImageBorder createBorder() {
        // Starts from the superclass border and only overrides its insets and the top edge image.
        FillImageBorder border = super.createBorder();
        border.setBorderInsets(new Insets(11, 21, 19, 19));
        border.setFillImage(FillImageBorder.TOP, new FillImage(RicliImages.LOGIN_BADGE_FIB_TOP.getImage(),
                ExtentHelper.PERCENT_HECTO, null, FillImage.NO_REPEAT));
        return border;
    }

    /**
     * Horizontal rule drawn as a single-sided 1 px solid blue border on a Separator; used between
     * form sections in both branches.
     */
    private Separator createRule() {
        Separator hrule = new Separator();
        hrule.setBorder(BorderHelper.createSingleSidedBorder(new Border.Side(1, ColorHelper.DODGERBLUE,
                Border.STYLE_SOLID), 0));
        return hrule;
    }

    /**
     * Reads a one-shot session flag: the attribute is removed whenever present, so the message
     * shows for at most one construction per setting. Only a Boolean true shows it; false or any
     * other type hides it.
     */
    private void checkForInvalidToken() {
        Object tokenAttr = RequestContext.getSession().getAttribute("invalidActivationToken");
        if (tokenAttr != null) {
            RequestContext.getSession().removeAttribute("invalidActivationToken");

            // Example: an attribute holding the String "true" is removed but fails the instanceof
            // test, so the message stays hidden.
            if (tokenAttr instanceof Boolean && ((Boolean) tokenAttr).booleanValue()) {
                invalidTokenMessage.setVisible(true);
                return;
            }
        }

        invalidTokenMessage.setVisible(false);
    }

    /**
     * Fills the form inputs with values provided by ClientVariables.
     * Focuses the loginNameField if no login name is known, otherwise the passwordField.
     */
    private void fillInputs() {
        // Prefills the login name remembered by the submit listener after an earlier successful
        // login.
        loginNameField.setText(ClientVariables.getUsedLoginName());

        // An empty name puts focus on the name field; any known name skips straight to the
        // password, e.g. a remembered "jdoe" focuses the password field.
        if (loginNameField.getText().equals("")) {
            RicliApp.getInstance().setFocusedComponent(loginNameField);
        } else {
            focusPassword();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Login form inputs filled from client variables");
        }
    }

    private void focusPassword() {
        RicliApp.getInstance().setFocusedComponent(passwordField);
    }

    /**
     * Used after every failed submit so the user retypes only the password while the name stays.
     */
    private void clearAndFocusPassword() {
        passwordField.setText(null);
        focusPassword();
    }

    /**
     * Fills the lock notice with the current user's display name and an expiry clock time when the
     * app is locked; otherwise hides the label.
     */
    private void setLockedMessage() {
        if (RicliApp.getInstance().isLocked()) {
            Calendar cal = Calendar.getInstance();
            // The session's max inactive interval is in seconds and integer division drops the
            // remainder. Example: 1800 s adds 30 minutes, so at 14:05 the text says 14:35; 90 s
            // adds only 1 minute.
            cal.add(Calendar.MINUTE, RequestContext.getSession().getMaxInactiveInterval() / 60);
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            lockedMessage.setText("This workplace is locked by "
                    + UserContext.currentUser().getDisplayName()
                    + ". Please remember your session will expire at " + df.format(cal.getTime())
                    + " if you remain inactive");
        } else {
            lockedMessage.setVisible(false);
        }
    }

    /**
     * Sets the action to the ActionListener from the submitButton.
     */
    private void setActions() {
        // Adds ActionListener to all elements that need to submit, so enter key causes the same action.
        final SubmitButtonPerformed action = new SubmitButtonPerformed();
        // One shared listener instance, so Enter in either field and a button click run the same
        // submit logic.
        loginNameField.addActionListener(action);
        passwordField.addActionListener(action);
        submitButton.addActionListener(action);
    }

    /**
     * Add a message if an unsupported browser is detected.
     */
    @Override
    public void validate() {
        // The browser check runs on every validation until a warning has been added.
        super.validate();
        // Cleared as soon as the warning window is added, so validate() adds at most one warning
        // window.
        if (!showBrowserWarning) {
            return;
        }
        BrowserCheck browserCheck = new BrowserCheck();
        if (browserCheck.shouldShowWarning()) {
            // Cleared before the window is added, so a later validation during the same pane's
            // life never adds a second warning.
            showBrowserWarning = false;
            NotificationMessage warningMessage = browserCheck.createWarning();
            warningMessage.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showBrowserWarning = false;
                }
            });
            // The warning window is added as a child of this pane.
            add(warningMessage.getWindow());
        }
    }

    /**
     * Login button.
     */
    private class SubmitButtonPerformed implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent evt) {
            try {
                // A locked app is unlocked with the entered credentials. This path neither stores
                // the login name nor calls loadApplication().
                if (RicliApp.getInstance().isLocked()) {
                    RicliApp.getInstance().unlock(loginNameField.getText(), passwordField.getText());
                } else {
                    AuthFactory.login(loginNameField.getText(), passwordField.getText());
                    // The studio check runs only after a successful login, so an unauthorized
                    // studio user stays logged in but sees a notice. The method then returns
                    // before the name is stored or the application loads.
                    if (RicliApp.getInstance().getMode() == RicliAppMode.STUDIO && !RicliApp.isStudioAllowed()) {
                        add(new NotificationMessage(KeywordConstants.LOGIN_UCASE.getLocalized(),
                            KeywordConstants.UNAUTHORIZED_STUDIO_LOGIN.getLocalized()).getWindow());
                        return;
                    }
                    // Remembering the name lets fillInputs() prefill it and focus the password on
                    // the next login screen; the language follows the logged-in user's locale.
                    ClientVariables.setUsedLoginName(loginNameField.getText());
                    ClientVariables.setLanguage(Language.get(UserContext.currentUser().getLocale()));
                    RicliApp.getInstance().loadApplication();
                }
            } catch (InvalidCredentialsException ex) {
                // Wrong credentials from either unlock or login show the inline error and clear
                // the password; the button text is left unchanged.
                invalidLoginMessage.setVisible(true);
                clearAndFocusPassword();
            } catch (Exception ex) {
                logger.error(ex, ex);
                if (logger.isDebugEnabled()) {
                    add(new ThrowableMessage(ex).getWindow());
                } else {
                    add(new NotificationMessage(KeywordConstants.LOGIN_UCASE.getLocalized(),
                            ex.getLocalizedMessage()).getWindow());
                }
                submitButton.setText(KeywordConstants.TRY_AGAIN_UCAUSE.getLocalized());
                clearAndFocusPassword();
            }
        }
    }

}
