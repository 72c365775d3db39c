/*
 * Shows a personal welcome, a guide text that includes the wizard's step count, and a drop-down
 * for the interface language. Choosing a language sets the current user's locale and re-runs
 * updateUI, which rebuilds the menu and re-localizes every text and the wizard itself;
 * aboutToDisplayPanel triggers the same refresh. getThumbnail draws a static Swing picture of this
 * content with the language as plain text. Outside code can follow language changes through the
 * add and remove listener methods.
 */
package com.norvatro.ricli.program.firstlogin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.thumb.WizardPanelThumbnail;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;

import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

public class WelcomePanel extends FirstLoginWizardPanelDescriptor {

	private Column col = new Column();
	private Label intro;
	private ObjectDropDownMenu languageMenu;
	private Label selectLanguage;
	private Label guide;
	private RoundedGroupBox box;

	public WelcomePanel(DefaultWizardNavigatorHelper wizardNavigator) {
		super(wizardNavigator);
		col.setInsets(InsetHelper.POPUP_INSIDE);
		col.setFont(FontHelper.DEFAULT_FONT);
		setPanelComponent(col);

		intro = new Label();
		col.add(intro);

		ColumnLayoutData guideLayout = new ColumnLayoutData();
		guideLayout.setInsets(new Insets(0, 20, 0, 10));
		guide = new Label();
		guide.setLayoutData(guideLayout);
		col.add(guide);

		box = new RoundedGroupBox();
		col.add(box);
		Column c = new Column();
		c.setInsets(new Insets(10));
		c.setCellSpacing(new Extent(10, 1));
		box.add(c);

		selectLanguage = new Label();
		c.add(selectLanguage);

		languageMenu = new ObjectDropDownMenu();
		languageMenu.setWidth(new Extent(100));
		languageMenu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Applies at once: the selected Language's locale goes onto the current user, and
				// updateUI re-localizes the panel. The cast relies on every menu item being a
				// Language, as in the model built by updateUI.
				UserContext.currentUser().setLocale(
						((Language) languageMenu.getSelectedItem()).getLocale());
				updateUI();
			}
		});
		c.add(languageMenu);
	}

	@Override
	public String getTitle() {
		return KeywordConstants.WELCOME_INTRODUCTION.getLocalized(new String[] {});
	}

	private void updateUI() {
		// The model is rebuilt on every call, and the selection comes from
		// RequestContext.getLanguage(), not from the previous choice. The texts stay empty until
		// the first call.
		ObjectMenuModel model = new DefaultObjectMenuModel();
		model.addItems(Language.getUILanguages());
		languageMenu.setModel(model);
		languageMenu.setSelectedItem(RequestContext.getLanguage());

		{
			String introtext = "";
			introtext = KeywordConstants.ACTIVATE_ACCOUNT_PERSONAL_WELCOM
					.getLocalized(new String[] { UserContext.currentUser()
							.getFullName() });
			intro.setText(introtext);
		}

		box.setTitle(KeywordConstants.INTERFACE_LANGUAGE.getLocalized(new String[] {}));
		selectLanguage.setText(KeywordConstants.SELECT_INTERFACE_LANGUAGE.getLocalized(new String[] {}));
		// The step count from the wizard model is passed as a string argument; for example, 3
		// steps gives "3".
		guide.setText(KeywordConstants.ACTIVATE_ACCOUNT_GUIDE.getLocalized(new String[] { getWizardModel()
				.getSteps()
				+ "" }));
		getWizard().updateUI();
	}

	@Override
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		// Back is disabled while this step is shown; Next and Cancel stay available and Finish is
		// off.
		getWizard().setBackButtonEnabled(false);
		getWizard().setCancelButtonEnabled(true);
		getWizard().setFinishButtonEnabled(false);
		getWizard().setNextButtonEnabled(true);
		updateUI();
	}

	public WizardPanelThumbnail getThumbnail(int step, int currentStep) {
		// Fixed content rather than live state: the intro uses FIRST_LOGIN_INTRO_WITH_LICENSE
		// instead of the personal welcome, and the current language appears as a label inside a
		// gray line border.
		WizardPanelThumbnail panel = new WizardPanelThumbnail(this, step,
				currentStep);
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(new FormLayout(
				"left:pref:grow", "pref,10px,pref,25px,top:pref:grow"));
		panel.setDrawPanel(builder.getPanel());

		{
			JTextPane introLabel = new JTextPane();
			introLabel.setText(KeywordConstants.FIRST_LOGIN_INTRO_WITH_LICENSE
					.getLocalized(new String[] {}));
			introLabel.setOpaque(false);
			introLabel.setEditable(false);
			builder.add(introLabel, cc.xy(1, 1));
		}
		{
			JLabel guideLabel = new JLabel(
					KeywordConstants.ACTIVATE_ACCOUNT_GUIDE
							.getLocalized(new String[] { getWizardModel()
									.getSteps()
									+ "" }));
			builder.add(guideLabel, cc.xy(1, 3));
		}

		{
			PanelBuilder builder2 = new PanelBuilder(new FormLayout("10px,left:300px,10px",
																	"10px,pref,10px,pref,10px"));
			builder2.getPanel().setOpaque(false);
			builder2.setBorder(new LineBorder(Color.GRAY, 1));
			builder.add(builder2.getPanel(), cc.xy(1, 5));
			{
				JLabel selectLangLabel = new JLabel(
						KeywordConstants.SELECT_INTERFACE_LANGUAGE
								.getLocalized(new String[] {}));
				builder2.add(selectLangLabel, cc.xy(2, 2));
			}
			{
				JLabel currentLangLabel = new JLabel(RequestContext.getLanguage().getDisplayName());
				currentLangLabel.setBackground(Color.WHITE);
				builder2.add(currentLangLabel, cc.xy(2, 4));
			}
		}

		return panel;
	}

	public void addLanguageChangeListener(ActionListener listener) {
		// Added listeners sit on the same menu as the constructor's listener, so they fire on each
		// language selection along with the locale change.
		languageMenu.addActionListener(listener);
	}

	public void removeLanguageChangeListener(ActionListener listener) {
		languageMenu.removeActionListener(listener);
	}
}
