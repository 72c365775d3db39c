/*
 * Shows the last step of the first-login wizard, where the user reviews the chosen interface
 * language and, when the current user is not an ExternalUser, the full name and login name entered
 * on the LoginSettingsPanel, and then activates the account. The constructor builds the Echo
 * component tree once and picks the rows by whether the user is internal; setPositioning and
 * setStyling then touch only the labels that were created. aboutToDisplayPanel sets the button
 * states and refreshes every text each time the panel is shown. finish saves the login settings,
 * turns on assistant and mail notifications with hourly mail, sends an invitation mail when an
 * activation token exists, marks the user activated and loads the application. getThumbnail draws
 * a Swing preview of the same content.
 */
package com.norvatro.ricli.program.firstlogin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.thumb.WizardPanelThumbnail;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.server.BaseServer;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.invitation.InvitationService;
import com.norvatro.services.invitation.mail.MemberActivatedMailInvitation;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.notification.impl.assistant.AssistantDistributionMethod;
import com.norvatro.services.notification.impl.mail.MailDistributionMethod;
import com.norvatro.services.notification.impl.mail.MailDistributionMethodSettings;
import com.norvatro.services.notification.subscription.NotificationSubscriptionRegistry;

import java.awt.Color;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.layout.GridLayoutData;

public class CompleteFirstLoginPanel extends FirstLoginWizardPanelDescriptor implements WizardFinishAble<Object> {

	private Label introLabel;
	private Label interfaceLanguage;
	private Label clientLoginName;
	private Label choosenLanguage;
	/**
	 * loginSettings, nameLabel, loginNameLabel, clientName and clientLoginName are created only
	 * for internal users and stay null otherwise, so every access to them is guarded by
	 * isInternalUser().
	 */
	private Label loginSettings;
	private Label nameLabel;
	private Label loginNameLabel;
	private Label clientName;
	private Column mainColumn = new Column();
	private Grid settingsGrid;
	private RoundedGroupBox roundBox;

	/**
	 * These layout objects are static and shared by all instances, so changing one changes every
	 * panel that uses it.
	 */
	private static GridLayoutData itemHeaderLayout = new GridLayoutData();
	private static GridLayoutData itemPrefixLayout = new GridLayoutData();
	private static GridLayoutData nameLabelLayoutData = new GridLayoutData();
	private static GridLayoutData dataLayoutData = new GridLayoutData();
	static {
		// Spanning both grid columns makes each section header fill a whole row.
		itemHeaderLayout.setColumnSpan(2);
		itemHeaderLayout.setAlignment(new Alignment(Alignment.LEFT, Alignment.CENTER));

		itemPrefixLayout.setInsets(new Insets(20, 0, 0, 0));

		nameLabelLayoutData.setAlignment(AlignmentHelper.LEFT_TOP);
		// Reuses the 20-pixel left inset of itemPrefixLayout so the name label lines up under the
		// language value.
		nameLabelLayoutData.setInsets(itemPrefixLayout.getInsets());

		dataLayoutData.setInsets(new Insets(5, 0, 0, 0));
	}

	public CompleteFirstLoginPanel(DefaultWizardNavigatorHelper navigator) {
		super(navigator);
		setPanelComponent(mainColumn);

		introLabel = new Label();
		introLabel.setLineWrap(true);
		mainColumn.add(introLabel);

		roundBox = new RoundedGroupBox();
		mainColumn.add(roundBox);

		// Cells fill left to right two per row: the language header spans row 1, the language
		// value and a blank take row 2, then the login header, name and login-name pairs take rows
		// 3 to 5.
		settingsGrid = new Grid(2);
		roundBox.add(settingsGrid);
		settingsGrid.add(interfaceLanguage = new Label());
		settingsGrid.add(choosenLanguage = new Label());
		// The blank label fills the second cell of the language row, so the login header that
		// follows starts on a fresh row.
		settingsGrid.add(new Label());
		if (isInternalUser()) {
			settingsGrid.add(loginSettings = new Label());
			settingsGrid.add(nameLabel = new Label());
			settingsGrid.add(clientName = new Label());
			settingsGrid.add(loginNameLabel = new Label());
			settingsGrid.add(clientLoginName = new Label());
		}

		// Both calls need the labels above to exist.
		setPositioning();
		setStyling();
	}

	private void setPositioning() {
		mainColumn.setCellSpacing(new Extent(10));
		mainColumn.setInsets(InsetHelper.PROGRAM_LEFTPANE);

		interfaceLanguage.setLayoutData(itemHeaderLayout);
		choosenLanguage.setLayoutData(itemPrefixLayout);

		if (isInternalUser()) {
			loginSettings.setLayoutData(itemHeaderLayout);
			nameLabel.setLayoutData(nameLabelLayoutData);
			loginNameLabel.setLayoutData(itemPrefixLayout);

			clientName.setLayoutData(dataLayoutData);
			clientLoginName.setLayoutData(dataLayoutData);
		}
	}

	/**
	 * The login and full names are read from the LoginSettingsPanel held in the wizard model, so
	 * the review shows what was typed on that step and not yet saved.
	 */
	private void updateUI() {
		introLabel.setText(KeywordConstants.REVIEW_FL.getLocalized());

		interfaceLanguage.setText(KeywordConstants.INTERFACE_LANGUAGE.getLocalized());
		// The language value uses the toString of the request's language, not a localized keyword.
		choosenLanguage.setText(RequestContext.getLanguage().toString());
		if (isInternalUser()) {
			loginSettings.setText(KeywordConstants.LOGIN_SETTINGS.getLocalized());
			loginNameLabel.setText(KeywordConstants.LOGINNAME_UCASE.getLocalized());
			nameLabel.setText(KeywordConstants.NAME_UCASE.getLocalized());
			clientLoginName.setText(getWizardModel().getPanel(LoginSettingsPanel.class).getLoginName());
			clientName.setText(getWizardModel().getPanel(LoginSettingsPanel.class).getFullName());
		}

		roundBox.setTitle(KeywordConstants.CURRENT_SETTINGS.getLocalized());
	}

	private void setStyling() {
		introLabel.setFont(FontHelper.DEFAULT_FONT);
		interfaceLanguage.setFont(FontHelper.DEFAULT_FONT);
		choosenLanguage.setFont(FontHelper.DEFAULT_FONT);
		if (isInternalUser()) {
			loginSettings.setFont(FontHelper.DEFAULT_FONT);
			loginNameLabel.setFont(FontHelper.DEFAULT_FONT);
			nameLabel.setFont(FontHelper.DEFAULT_FONT);

			clientName.setFont(FontHelper.DEFAULT_FONT);
			clientLoginName.setFont(FontHelper.DEFAULT_FONT);
		}
	}

	public String getTitle() {
		return KeywordConstants.ACTIVATE_ACCOUNT_FINISH.getLocalized();
	}

	@Override
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		// As the final step Next is off and Finish is on.
		getWizard().setNextButtonEnabled(false);
		getWizard().setBackButtonEnabled(true);
		getWizard().setCancelButtonEnabled(true);
		getWizard().setFinishButtonEnabled(true);
		// Refreshing on every display picks up changes made after going Back to an earlier step.
		updateUI();
	}

	@Override
	public Object finish(WizardController.FinishOperation operation) throws NotFinishedException {
		if (isInternalUser()) {
			// If saving the login settings fails, the wizard jumps back to that panel and the
			// exception stops finish before any notification or activation change is made.
			if (!getWizardModel().getPanel(LoginSettingsPanel.class).save()) {
				getWizardController().setCurrentPanel(LoginSettingsPanel.class, false);
				throw new NotFinishedException(null);
			}
		}

		/* Turn on the assistant and mail notifications for the activated user.
		 */
		User user = UserContext.currentUser();
		NotificationPlugin notificationPlugin = BaseServer.getInstance().getStartedPlugin(NotificationPlugin.class);
		NotificationSubscriptionRegistry subscriptionRegistry = notificationPlugin.getSubscriptionRegistry();
		subscriptionRegistry.setEnabled(AssistantDistributionMethod.class, user, true);
		subscriptionRegistry.setEnabled(MailDistributionMethod.class, user, true);
		// Set mail delivery to once an hour
		MailDistributionMethodSettings mailSettings = new MailDistributionMethodSettings(subscriptionRegistry.getSettings(MailDistributionMethod.class, user));
		mailSettings.setAggregationType(MailDistributionMethodSettings.AggregationType.HOURLY);
		mailSettings.setAggregationDate(new Date());
		mailSettings.save(subscriptionRegistry, user);

		ActivationService activationService = ActivationService.getInstance();
		// The token check runs before markActivated, so it sees the user's state from before
		// activation.
		if (activationService.hasToken(user)) {
			InvitationService invitationService = InvitationService.getInstance();
			invitationService.sendInvitation(new MemberActivatedMailInvitation(user));
		}

		activationService.markActivated(user);

		// Loading the application comes last, after the user is activated.
		RicliApp.getInstance().loadApplication();
		return null;
	}

	/**
	 * Builds a Swing preview with JGoodies forms: the main layout puts the intro text in row 2 and
	 * the bordered settings box in row 4, with 5-pixel gaps.
	 */
	public WizardPanelThumbnail getThumbnail(int step, int currentStep) {

		WizardPanelThumbnail panel = new WizardPanelThumbnail(this, step, currentStep);
		FormLayout mainFormLayout = new FormLayout("l:p:g", "5px,p,5px,p,5px,p");
		CellConstraints cc = new CellConstraints();
		PanelBuilder mainBuilder = new PanelBuilder(mainFormLayout);

		// The draw panel is the builder's own panel, so content added to it afterwards still shows
		// in the thumbnail.
		panel.setDrawPanel(mainBuilder.getPanel());
		JLabel introLabel = new JLabel(KeywordConstants.REVIEW_FL.getLocalized());
		mainBuilder.add(introLabel, cc.xy(1, 2));

		// Columns are a 10-pixel margin, a 20-pixel indent, the label column, a 270-pixel value
		// column and a 10-pixel margin.
		FormLayout settingFormLayout = new FormLayout("10px,l:20px,l:p,l:270px,10px", "5px,p,p,p,p,p,p,p,p,p,5px");
		PanelBuilder settingsBuilder = new PanelBuilder(settingFormLayout);
		settingsBuilder.getPanel().setOpaque(false);
		settingsBuilder.setBorder(new LineBorder(Color.GRAY, 1));

		mainBuilder.add(settingsBuilder.getPanel(), cc.xy(1, 4));

		// Headers span columns 2 to 4; the language value starts at column 3, so it sits indented
		// by the 20-pixel column.
		settingsBuilder.add(new JLabel(KeywordConstants.INTERFACE_LANGUAGE.getLocalized()), cc.xyw(2, 2, 3));
		settingsBuilder.add(new JLabel(RequestContext.getLanguage().toString()), cc.xyw(3, 3, 2));

		// Unlike the live panel, this section is always drawn, and names come from
		// UserContext.currentUser() rather than the LoginSettingsPanel.
		settingsBuilder.add(new JLabel(KeywordConstants.LOGIN_SETTINGS.getLocalized()), cc.xyw(2, 6, 3));
		settingsBuilder.add(new JLabel(KeywordConstants.NAME_UCASE.getLocalized()), cc.xy(3, 7));
		settingsBuilder.add(new JLabel(UserContext.currentUser().getFullName()), cc.xy(4, 7));
		settingsBuilder.add(new JLabel(KeywordConstants.LOGINNAME_UCASE.getLocalized()), cc.xy(3, 8));
		settingsBuilder.add(new JLabel(UserContext.currentUser().getLoginName()), cc.xy(4, 8));

		return panel;
	}

	/**
	 * Internal here means the current user is not an ExternalUser instance.
	 */
	private boolean isInternalUser() {
		return !(UserContext.currentUser() instanceof ExternalUser);
	}
}
