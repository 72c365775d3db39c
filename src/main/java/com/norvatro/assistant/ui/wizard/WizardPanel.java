/*
 * Rounded white frame that shows one wizard page at a time above a separator and a Back, Next and
 * Cancel button bar. Pages are cards in a CardLayout keyed by identifier, and setCurrentPanel
 * shows the card whose key equals the descriptor's identifier, so a page must be added under that
 * same identifier. The buttons get their text and behaviour only from the actions set on them.
 */
package com.norvatro.assistant.ui.wizard;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.swing.Colors;
import com.norvatro.swing.RoundedPanel;
import com.norvatro.swing.TransparentJButton;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class WizardPanel extends RoundedPanel {
	/**
	 * Passed both to the rounded background and to the rounded outline so their corners match.
	 */
	private static final int BORDER_ARC = 10;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JButton backButton;
	private JButton nextButton;
	private JButton cancelButton;

	public WizardPanel() {
		super(BORDER_ARC);
		initComponents();
	}

	public void addPanel(WizardPanelViewPort view, String identifier) {
		cardPanel.add(view, identifier);
	}

	public void removePanel(WizardPanelViewPort view) {
		cardPanel.remove(view);
	}

	public void setCurrentPanel(WizardPanelDescriptor descriptor) {
		// CardLayout.show does nothing when no card has this name, so an unknown identifier leaves
		// the previous page showing.
		cardLayout.show(cardPanel, descriptor.getIdentifier());
	}

	public void setNextAction(Action nextAction) {
		nextButton.setAction(nextAction);
	}

	public void setBackAction(Action backAction) {
		backButton.setAction(backAction);
	}

	public void setCancelAction(Action cancelAction) {
		cancelButton.setAction(cancelAction);
	}

	private void initComponents() {
		// The column width matches the page width of WizardPanelViewPort; rows are the 210dlu page
		// area, a 2dlu gap, the separator, another gap and the button bar.
		FormLayout layout = new FormLayout("fill:" + WizardPanelViewPort.VIEW_WIDTH_DLU + "dlu",
				"fill:210dlu, 2dlu, p, 2dlu, p");
		this.setBackground(Color.WHITE);
		this.setOpaque(true);
		this.setBorder(BorderFactory.createCompoundBorder(new RoundedBorder(
				Colors.WIZARD_BORDER, 1, BORDER_ARC), Borders.DIALOG_BORDER));
		PanelBuilder builder = new PanelBuilder(layout, this);
		CellConstraints cc = new CellConstraints();

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setOpaque(false);
		cardPanel.setBorder(null);
		builder.add(cardPanel, cc.xy(1, 1));
		builder.addSeparator("", cc.xy(1, 3));
		builder.add(buildButtonBar(), cc.xy(1, 5));
	}

	private JPanel buildButtonBar() {
		backButton = new TransparentJButton();
		nextButton = new TransparentJButton();
		cancelButton = new TransparentJButton();

		ButtonBarBuilder builder = new ButtonBarBuilder();
		// Leading glue pushes the buttons to the right; Back and Next sit a related gap apart,
		// with a wider unrelated gap before Cancel.
		builder.addGlue();
		builder.addGridded(backButton);
		builder.addRelatedGap();
		builder.addGridded(nextButton);
		builder.addUnrelatedGap();
		builder.addGridded(cancelButton);
		JPanel buttonBar = builder.getPanel();
		buttonBar.setOpaque(false);
		return buttonBar;
	}
}
