/*
 * Builds one wizard page: a title bar with a step-number icon and the page title, above the page's
 * own view component. It keeps itself current through two listeners, renumbering when the model's
 * visible order changes and retitling when the descriptor's title changes. The constructor creates
 * the labels first, since the listeners, setTitle and updateCount all use them, and lays out the
 * page last.
 */
package com.norvatro.assistant.ui.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEventAdapter;
import com.norvatro.swing.Colors;
import com.norvatro.swing.SwingUtil;

import java.awt.Font;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class WizardPanelViewPort extends JPanel {
	/**
	 * Also used for WizardPanel's column, so the page and its frame share one width.
	 */
	public static final int VIEW_WIDTH_DLU = 280;
	public static final int VIEW_HEIGHT_DLU = 180;
	private JLabel nrLabel;
	private JLabel titleLabel;
	private final WizardModel model;
	private final WizardPanelDescriptor panel;
	private WizardModelEventAdapter wizardPanelListener = new WizardModelEventAdapter() {
		@Override
		public void panelVisibleOrderChanged(WizardModel model,
				List<WizardPanelDescriptor> oldOrder,
				List<WizardPanelDescriptor> newOrder) {
			// A panel missing from the new visible order is skipped and keeps whatever step icon
			// it had.
			if (newOrder.contains(panel)) {
				updateCount();
			}
		}

	};

	public WizardPanelViewPort(WizardModel model, WizardPanelDescriptor panel) {
		this.model = model;
		this.panel = panel;
		initComponents();
		model.addWizardModelListener(wizardPanelListener);
		panel.addWizardPanelDescriptorListener(new WizardPanelDescriptorListener() {

			@Override
			public void canLeaveChanged(WizardPanelDescriptor panel,
					boolean canLeave) {
			}

			@Override
			public void titleChanged(WizardPanelDescriptor panel, String title) {
				WizardPanelViewPort.this.setTitle(title);
			}
		});
		setTitle(panel.getTitle());
		updateCount();
		build();
	}

	protected void updateCount() {
		// Step numbers are 1-based: with visible [A, B, C], panel B gets index 1 and step 2; a
		// hidden panel gets -1 + 1 = 0 and its icon is left unchanged.
		int i = model.getVisibleOrderPanels().indexOf(panel) + 1;
		if (i > 0) {
			nrLabel.setIcon(new ImageIcon(AssistantImages
					.getWizardStepImage(i, true)));
		}
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	private void initComponents() {
		nrLabel = new JLabel();
		titleLabel = new JLabel();
		titleLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
		titleLabel.setForeground(Colors.WIZARD_PAGE_TITLE);
		titleLabel.putClientProperty(SwingUtil.AA_TEXT_PROPERTY_KEY, true);
	}

	private void build() {
		// A title row at preferred height, a 7dlu gap, then the page view at VIEW_HEIGHT_DLU.
		FormLayout layout = new FormLayout("fill:" + VIEW_WIDTH_DLU + "dlu", "p, 7dlu, fill:" + VIEW_HEIGHT_DLU + "dlu");
		PanelBuilder builder = new PanelBuilder(layout, this);
		CellConstraints cc = new CellConstraints();
		setOpaque(false);
		builder.add(buildTitleBar(), cc.xy(1, 1));
		builder.add(panel.getWizardPanelView().getView(), cc.xy(1, 3));
	}

	private JComponent buildTitleBar() {
		FormLayout layout = new FormLayout("p, 4dlu, p", "center:p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setOpaque(false);
		CellConstraints cc = new CellConstraints();
		builder.add(nrLabel, cc.xy(1, 1));
		builder.add(titleLabel, cc.xy(3, 1));
		return builder.getPanel();
	}

}
