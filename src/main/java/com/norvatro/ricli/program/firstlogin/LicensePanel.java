/*
 * Wizard step that shows the license text from LicenseManager's bundle and a checkbox that must be
 * ticked before Next is enabled. The constructor stacks header, text area, footer and checkbox in
 * a one-column grid, and the checkbox's listener keeps Next in step with its state.
 * aboutToDisplayPanel sets the localized texts, disables Finish and syncs Next again. getThumbnail
 * renders a Swing copy that includes the checkbox's current state.
 */
package com.norvatro.ricli.program.firstlogin;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.thumb.WizardPanelThumbnail;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.LicenseManager;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.GridLayoutData;

public class LicensePanel extends FirstLoginWizardPanelDescriptor {
	
	private Grid grid = new Grid(1);
	private BitmaskCheckBox accept;
	private Label header = new Label();
	private Label footer;

	public LicensePanel(DefaultWizardNavigatorHelper wizardNavigator) {
		super(wizardNavigator);
		header.setLineWrap(true);
		grid.add(header);
		
		TextArea area = new TextArea();
		// The regex turns each CRLF pair into a single newline before display; the thumbnail uses
		// the bundle text unchanged.
		area.setText(LicenseManager.getBundle().getString("license").replaceAll("\\r\\n", "\n"));
		area.setWidth(ExtentHelper.TEXTFIELD_PERCENT);
		area.setHeight(new Extent(200));
		area.setFont(FontHelper.WIDTH_FONT_SMALL);
		grid.add(area);
		
		footer = new Label();
		footer.setLineWrap(true);
		grid.add(footer);

		accept = new BitmaskCheckBox<>();
		// Every click re-evaluates Next from the checkbox's new state.
		accept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setNextButton();
			}
		});
		grid.add(accept);

		setPanelComponent(grid);
		
		// Both run after all components exist.
		setStyle();
		setPositioning();
	}

	public String getTitle() {
		return KeywordConstants.USAGE_AGREEMENT.getLocalized();
	}
	
	private void setStyle() {
		header.setFont(FontHelper.DEFAULT_FONT);
		GridLayoutData footerLayout = new GridLayoutData();
		// Echo Insets take left, top, right, bottom, so the footer gets 5 pixels above and 10
		// below.
		footerLayout.setInsets(new Insets(0, 5, 0, 10));
		footer.setFont(FontHelper.DEFAULT_FONT);
		footer.setLayoutData(footerLayout);
	}
	
	private void setPositioning() {
		GridLayoutData headerLayout = new GridLayoutData();
		// Gives the header 10 pixels of space below.
		headerLayout.setInsets(new Insets(0, 0, 0, 10));
		
		grid.setWidth(ExtentHelper.PERCENT_HECTO);
		// The single column takes the full grid width, so the wrapping header and footer use all
		// the width available.
		grid.setColumnWidth(1, ExtentHelper.PERCENT_HECTO);
		header.setLayoutData(headerLayout);
		accept.setInsets(new Insets(5));
	}
	
	/**
	 * Next is on exactly when the checkbox is ticked.
	 */
	private void setNextButton(){
		getWizard().setNextButtonEnabled(accept.isSelected());
	}

	private void updateUI() {
		header.setText(KeywordConstants.USAGE_AGREEMENT_HEADER.getLocalized());
		String agree = KeywordConstants.AGREE_TOU.getLocalized();
		// The footer text is formatted with the same agree wording that labels the checkbox.
		footer.setText(KeywordConstants.USAGE_AGREEMENT_FOOTER.getLocalized(agree));
		accept.setText(agree);
		// Asks the wizard to refresh after the texts change.
		getWizard().updateUI();
	}

	@Override
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		getWizard().setBackButtonEnabled(true);
		getWizard().setCancelButtonEnabled(true);
		getWizard().setFinishButtonEnabled(false);
		updateUI();
		// Runs last, so Next matches the checkbox whenever the panel is shown, including on
		// returning from a later step.
		setNextButton();
	}

	public WizardPanelThumbnail getThumbnail(int step, int currentStep){
		WizardPanelThumbnail panel = new WizardPanelThumbnail(this, step, currentStep);
		
		// Rows hold the header, a 140-pixel text area, the footer and the checkbox, separated by
		// 3-pixel gaps.
		FormLayout formLayout = new FormLayout("left:pref", "pref,3px,140px,3px,pref,3px,pref");
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(formLayout);

		JLabel headerLabel = new JLabel(KeywordConstants.USAGE_AGREEMENT_HEADER.getLocalized());
		builder.add(headerLabel, cc.xy(1, 1));
		
		JTextArea textArea = new JTextArea();
		textArea.setText(LicenseManager.getBundle().getString("license"));
		textArea.setBorder(new LineBorder(Color.BLACK, 1));
		builder.add(textArea, cc.xy(1, 3));
		
		JLabel footerLabel = new JLabel(KeywordConstants.USAGE_AGREEMENT_FOOTER.getLocalized(KeywordConstants.AGREE_TOU.getLocalized()));
		builder.add(footerLabel, cc.xy(1, 5));
		
		// The preview checkbox starts with the live checkbox's current selection and is
		// transparent so the thumbnail background shows through.
		JCheckBox jcb = new JCheckBox(KeywordConstants.AGREE_TOU.getLocalized(), accept.isSelected());
		jcb.setOpaque(false);
		builder.add(jcb, cc.xy(1, 7));
		
		panel.setDrawPanel(builder.getPanel());
		return panel;
	}
}
