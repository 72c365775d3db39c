/*
 * Collects the login name, the password twice, and the first, middle and last name for the current
 * user as one step of the first-login wizard, built as an Echo component tree. The constructor
 * lays out a two-column grid and pre-fills it from UserContext. Label texts stay empty until
 * aboutToDisplayPanel calls updateUI, which localizes them. checkFields validates the input, shows
 * inline errors and moves focus; aboutToHidePanel runs it on forward moves, and save runs it
 * before writing the fields to the user. getThumbnail draws a Swing snapshot of the current values
 * and any visible errors.
 */
package com.norvatro.ricli.program.firstlogin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.usermanagement.user.UserFactoryImpl;
import com.norvatro.plugins.usermanagement.user.UserHelper;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.thumb.WizardPanelThumbnail;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.PasswordField;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.GridLayoutData;

public class LoginSettingsPanel extends FirstLoginWizardPanelDescriptor {

	/**
	 * Keywords shared by updateUI and getThumbnail, so the live panel and its thumbnail use the
	 * same label texts.
	 */
	private static KeywordConstants loginnameKeyword = KeywordConstants.ACTIVATE_ACCOUNT_LOGINNAME;
	private static KeywordConstants passwordKeyword = KeywordConstants.ACTIVATE_ACCOUNT_PASSWORD;
	private static KeywordConstants password2Keyword = KeywordConstants.ACTIVATE_ACCOUNT_PASSWORD2;
	private static KeywordConstants displaynameKeyword = KeywordConstants.DISPLAY_NAME_UCASE;
	private static KeywordConstants firstnameKeyword = KeywordConstants.FIRSTNAME_UCASE;
	private static KeywordConstants lastnameKeyword = KeywordConstants.LASTNAME_UCASE;
	private Column mainArea = new Column();
	private Label verify;
	private Grid settingsArea;
	
	private TextField firstNameField;
	private TextField lastNameField;
	private TextField middleNameField;
	private TextField loginNameField;

	private Label firstNameLabel;
	private Label lastNameLabel;
	private Label loginNameLabel;
	private Label passwordLabel;
	private Label password2Label;

	private PasswordField passwordField;
	private PasswordField password2Field;

	private InlineMessage loginNameInvalid;
	private InlineMessage passwordInvalid;
	/**
	 * Layout data shared by both inline error messages so each fills a whole grid row instead of
	 * one cell; one static instance serves every panel instance.
	 */
	private static GridLayoutData span2cols = new GridLayoutData();
	static {
		span2cols.setColumnSpan(2);
	}

	public LoginSettingsPanel(DefaultWizardNavigatorHelper wizardNavigator) {
		super(wizardNavigator);
		mainArea.setInsets(InsetHelper.PROGRAM_LEFTPANE);

		ColumnLayoutData verifyLayout = new ColumnLayoutData();
		verifyLayout.setInsets(new Insets(0, 0, 0, 10));
		verify = new Label();
		verify.setFont(FontHelper.DEFAULT_FONT);
		verify.setLineWrap(true);
		verify.setLayoutData(verifyLayout);
		mainArea.add(verify);

		//create settings
		settingsArea = new Grid(2);
		// Fixes the label column at 130 pixels, with inputs in the second column. Grid(2) fills
		// cells left to right, so every add below must come in label/field pairs or as a
		// two-column span to keep the rows aligned.
		settingsArea.setColumnWidth(0, new Extent(130));
        settingsArea.setInsets(new Insets(2));
		mainArea.add(settingsArea);
		
		//login name
        settingsArea.add(loginNameLabel = new Label(""));
		loginNameLabel.setLineWrap(true);
        settingsArea.add(loginNameField = new TextField());
        // Built hidden with a default text; checkFields replaces the text with the actual reason
        // before showing it.
        loginNameInvalid = buildInlineMessage(KeywordConstants.WARN_NAME_EMPTY);
        loginNameInvalid.setLayoutData(span2cols);
        settingsArea.add(loginNameInvalid);

        //passwords
        settingsArea.add(passwordLabel = new Label(""));
        passwordLabel.setLineWrap(true);
        settingsArea.add(passwordField = new PasswordField());
        settingsArea.add(password2Label = new Label(""));
        password2Label.setLineWrap(true);
        settingsArea.add(password2Field = new PasswordField());
        passwordInvalid = buildInlineMessage(KeywordConstants.WARN_PASSWORD_EMPTY);
        passwordInvalid.setLayoutData(span2cols);
        settingsArea.add(passwordInvalid);
        
        // An empty label and a small spacer image fill one whole row, leaving a gap between the
        // password and name sections without breaking the pairing.
        settingsArea.add(new Label());
        settingsArea.add(new ImageIcon(RicliImages.SPACER_SMALL.getImage(), new Extent(5), new Extent(5)));

        //name
        settingsArea.add(firstNameLabel = new Label(""));
		// First and middle name share the second cell of one row, separated by a 10-pixel strut,
		// so the grid keeps its two columns.
		Row firstAndMiddleName = new Row();
		firstAndMiddleName.add(firstNameField = new TextField());
		firstAndMiddleName.add(new Strut(10, 1));
		firstAndMiddleName.add(middleNameField = new TextField());
		settingsArea.add(firstAndMiddleName);
		settingsArea.add(lastNameLabel = new Label(""));
		settingsArea.add(lastNameField = new TextField());

		setStyling();
        setPositioning();
        setPanelComponent(mainArea);
        
        // The login name is pre-filled only when ActivationService reports no token for the user;
        // with a token the field starts empty. The name fields are always pre-filled from the
        // user.
        User user = UserContext.currentUser();
        if (!ActivationService.getInstance().hasToken(user)) {
        	loginNameField.setText(user.getLoginName());
        }
        firstNameField.setText(user.getFirstName());
        middleNameField.setText(user.getMiddleName());
        lastNameField.setText(user.getLastName());
	}

	@Override
	public String getTitle() {
		return KeywordConstants.ACTIVATE_ACCOUNT_PROFILE.getLocalized(new String[] {});
	}

	/**
	 * Runs from aboutToDisplayPanel, so the labels take the locale in effect each time the step is
	 * shown, including after the user's locale has changed. The middle name has no label of its
	 * own because it sits beside the first name.
	 */
	private void updateUI() {
		getWizard().updateUI();
        verify.setText(KeywordConstants.ACTIVATE_ACCOUNT_PROFILE_INTRO.getLocalized(new String[] {}));
        loginNameLabel.setText(loginnameKeyword.getLocalized(new String[] {}));
        passwordLabel.setText(passwordKeyword.getLocalized(new String[] {}));
        password2Label.setText(password2Keyword.getLocalized(new String[] {}));
        firstNameLabel.setText(firstnameKeyword.getLocalized(new String[] {}));
        lastNameLabel.setText(lastnameKeyword.getLocalized(new String[] {}));
	}

	private void setStyling() {
        loginNameLabel.setStyleName("DefaultLabel.Plain");
        loginNameField.setStyleName("LoginPane.Box.TextField");
        passwordLabel.setStyleName("DefaultLabel.Plain");
        passwordField.setStyleName("LoginPane.Box.TextField");
        password2Label.setStyleName("DefaultLabel.Plain");
        password2Field.setStyleName("LoginPane.Box.TextField");

        firstNameField.setStyleName("LoginPane.Box.TextField");
        firstNameLabel.setStyleName("DefaultLabel.Plain");
        middleNameField.setStyleName("LoginPane.Box.TextField");
        lastNameLabel.setStyleName("DefaultLabel.Plain");
        lastNameField.setStyleName("LoginPane.Box.TextField");
	}

	

	private void setPositioning() {
		// Narrow fixed widths let the first and middle name fields fit side by side in one grid
		// cell.
		firstNameField.setWidth(new Extent(75));
		middleNameField.setWidth(new Extent(30));
	}

	@Override
	public boolean aboutToHidePanel(boolean forward) {
		// Moving back always succeeds; moving forward is blocked until checkFields passes, and
		// that same call shows the errors.
		return !forward || checkFields();
	}
	
	public String getLoginName() {
		// Returns the raw text, without the trimming that checkFields applies before validating.
		return loginNameField.getText();
	}
	
	public String getFullName() {
		// Adds the first and middle names only when they are non-empty, each followed by a space,
		// then always appends the last name. Example: "Ann", "", "Lee" gives "Ann Lee"; "Ann",
		// "B", "" gives "Ann B " with a trailing space.
		String name = "";
		if (!firstNameField.getText().equals("")) {
			name += firstNameField.getText() + " "; 
		}
		if (!middleNameField.getText().equals("")) {
			name += middleNameField.getText() + " "; 
		}
		name += lastNameField.getText();
		
		return name;
	}

	/**
	 * Check all fields
	 * 
	 * @return true if no input violations
	 */
	public boolean checkFields() {
		// Validation works on trimmed copies, so input made only of spaces counts as empty.
		String loginName = loginNameField.getText().trim();
		String password = passwordField.getText().trim();
		String password2 = password2Field.getText().trim();
		
		boolean loginValid = true;
		boolean passwordValid = true;
		// Holds the field that should get focus. A login-name error wins, because the password
		// branches take focus only while loginValid is still true.
		Component focusComponent = null;
		// Check loginName field
		if (loginName.length() == 0) {
			loginValid = false;
			loginNameInvalid.setText(KeywordConstants.WARN_NAME_EMPTY.getLocalized(new String[] {}));
			focusComponent = loginNameField;
		}
		else {
			// A name held by another user is rejected. Finding the current user is allowed, so
			// keeping one's own login name passes.
			User user = UserFactoryImpl.getInstance().getUser(loginName);
			if (user != null && !user.equals(UserContext.currentUser())) {
				loginValid = false;
				loginNameInvalid.setText(KeywordConstants.WARN_LOGIN_NAME_INUSE.getLocalized(new String[] { loginName }));
				focusComponent = loginNameField;
			}
		}
		
		//validate password
		if (!UserHelper.isValidPassword(password)) {
			// An invalid password clears both password fields so they must be re-entered together;
			// a mismatch below clears only the repeat field.
			passwordValid = false;
			passwordField.setText("");
			password2Field.setText("");
			passwordInvalid.setText(KeywordConstants.WARN_PASSWORD_AT_LEAST.getLocalized(new Object[] { Integer.valueOf(6) }));
			if (loginValid) {
				focusComponent = passwordField;
			}
		}
		else if (!password.equals(password2)) {
			// Reached only when the first password is valid. The comparison uses trimmed values,
			// so "abc123 " and "abc123" match.
			passwordValid = false;
			password2Field.setText("");
			passwordInvalid.setText(KeywordConstants.WARN_PASSWORDS_DONT_MATCH.getLocalized(new String[] {}));
			if (loginValid) {
				focusComponent = password2Field;
			}
		}

		//update the ui for errors
		loginNameInvalid.setVisible(!loginValid);
		// Visibility is set on every call, so an error left from an earlier failed check is hidden
		// once its field passes.
		passwordInvalid.setVisible(!passwordValid);
		if (focusComponent != null) {
			RicliApp.getActive().setFocusedComponent(focusComponent);
		}
		
		//return status
		return loginValid && passwordValid;
	}

	/**
	 * Builds a hidden inline error message
	 * 
	 * @param keyword the keyword of the message text
	 * @return the hidden message
	 */
	private InlineMessage buildInlineMessage(KeywordConstants keyword) {
		InlineMessage result = InlineMessage.createErrorMessage(keyword.getLocalized(new String[] {}));
		result.setVisible(false);
		return result;
	}

	@Override
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		// Whenever this step is shown, Back, Next and Cancel are enabled and Finish is disabled;
		// updateUI then refreshes the wizard and the localized texts.
		getWizard().setBackButtonEnabled(true);
		getWizard().setNextButtonEnabled(true);
		getWizard().setCancelButtonEnabled(true);
		getWizard().setFinishButtonEnabled(false);
		updateUI();
	}
	
	public boolean save() {
		// Writes to the user only after checkFields passes, using the untrimmed field texts. An
		// exception from user.update() goes to RicliApp.throwable, and the method then returns
		// false, as it does when validation fails.
		if (checkFields()) {
			User user = UserContext.currentUser();
			user.setFirstName(firstNameField.getText());
			user.setLastName(lastNameField.getText());
			user.setMiddleName(middleNameField.getText());
			user.setLoginName(loginNameField.getText());
			user.setPassword(passwordField.getText());
			try {
				user.update();
				return true;
			} catch (Exception e) {
				RicliApp.throwable(e);
			}
		}
		return false;
	}

	public WizardPanelThumbnail getThumbnail(int step, int currentStep) {
		// Mirrors the panel in Swing with a FormLayout of a label column, a 10-pixel gap and a
		// field column. Its rows hold the intro, the login name, the two passwords and the names.
		// Errors appear only when the matching inline message is visible, so the thumbnail
		// reflects the last checkFields result.
		WizardPanelThumbnail panel = new WizardPanelThumbnail(this, step, currentStep);
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(new FormLayout("left:pref,10px,left:pref",
																"pref,10px,pref,20px,pref,5px,pref,25px,pref"));
		panel.setDrawPanel(builder.getPanel());
		
		JTextArea introLabel = new JTextArea();
		introLabel.setText(KeywordConstants.ACTIVATE_ACCOUNT_PROFILE_INTRO.getLocalized(new String[] {}));
		introLabel.setOpaque(false);
		introLabel.setLineWrap(true);
		introLabel.setEditable(false);
		builder.add(introLabel, cc.xyw(1, 1, 3));
		
		JLabel loginnameLabel = new JLabel();
		loginnameLabel.setText(loginnameKeyword.getLocalized(new String[] {}));
		builder.add(loginnameLabel, cc.xy(1, 3));
		JTextField loginnameField = new JTextField();
		loginnameField.setText(loginNameField.getText());
		loginnameField.setPreferredSize(new Dimension(230, 20));
		builder.add(loginnameField, cc.xy(3, 3));
		// The login error goes into row 4, the 20-pixel gap under the login name, as white text on
		// red.
		if (loginNameInvalid.isVisible()) {
			JTextArea text = new JTextArea();
			text.setBackground(Color.RED);
			text.setForeground(Color.WHITE);
			text.setText(loginNameInvalid.getText());
			builder.add(text, cc.xy(3, 4));
		}

		JLabel passwordLabel = new JLabel();
		passwordLabel.setText(passwordKeyword.getLocalized(new String[] {}));
		builder.add(passwordLabel, cc.xy(1, 5));
		// A JPasswordField masks the copied password, as the Echo field does.
		JTextField passwordField = new JPasswordField();
		passwordField.setText(this.passwordField.getText());
		passwordField.setPreferredSize(new Dimension(230, 20));
		builder.add(passwordField, cc.xy(3, 5));
		JLabel password2Label = new JLabel();
		password2Label.setText(password2Keyword.getLocalized(new String[] {}));
		builder.add(password2Label, cc.xy(1, 7));
		JTextField password2Field = new JPasswordField();
		password2Field.setText(this.password2Field.getText());
		password2Field.setPreferredSize(new Dimension(230, 20));
		builder.add(password2Field, cc.xy(3, 7));
		// The password error goes into row 8, the 25-pixel gap below the repeat password.
		if (passwordInvalid.isVisible()) {
			JTextArea text = new JTextArea();
			text.setBackground(Color.RED);
			text.setForeground(Color.WHITE);
			text.setText(passwordInvalid.getText());
			builder.add(text, cc.xy(3, 8));
		}

		//display name
		JLabel displayLabel = new JLabel();
		displayLabel.setText(displaynameKeyword.getLocalized(new String[] {}));
		builder.add(displayLabel, cc.xy(1, 9));
		
		// The names go in a nested form inside cell (3, 9): first and middle name on its row 1,
		// and the last name spanning columns 3 to 5 on row 3.
		CellConstraints cc2 = new CellConstraints();
		PanelBuilder builder2 = new PanelBuilder(new FormLayout("left:pref,10px,left:pref:grow,10px,left:50px",
																"pref,10px,pref"));
		builder2.getPanel().setOpaque(false);
		builder.add(builder2.getPanel(), cc.xy(3, 9));

		//first name and middle name
		JLabel firstnameLabel = new JLabel();
		firstnameLabel.setText(firstnameKeyword.getLocalized(new String[] {}));
		builder2.add(firstnameLabel, cc2.xy(1, 1));
		JTextField firstnameField = new JTextField();
		firstnameField.setText(firstNameField.getText());
		firstnameField.setPreferredSize(new Dimension(100, 20));
		builder2.add(firstnameField, cc2.xy(3, 1));
		JTextField middlenameField = new JTextField();
		middlenameField.setText(middleNameField.getText());
		middlenameField.setPreferredSize(new Dimension(50, 20));
		builder2.add(middlenameField, cc2.xy(5, 1));
		
		//last name
		JLabel lastnameLabel = new JLabel();
		lastnameLabel.setText(lastnameKeyword.getLocalized(new String[] {}));
		builder2.add(lastnameLabel, cc2.xy(1, 3));
		JTextField lastnameField = new JTextField();
		lastnameField.setText(lastNameField.getText());
		lastnameField.setPreferredSize(new Dimension(160, 20));
		builder2.add(lastnameField, cc2.xyw(3, 3, 3));
		
		return panel;
	}
}
