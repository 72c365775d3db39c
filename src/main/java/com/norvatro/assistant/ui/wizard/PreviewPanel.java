package com.norvatro.assistant.ui.wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEventAdapter;
import com.norvatro.swing.Colors;
import com.norvatro.swing.PreviewCreator;
import com.norvatro.swing.SwingImageCreator;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class functions as a small preview panel of all wizard panels. It shows
 * small thumbnails of all panels, which are included in the model
 */
public class PreviewPanel extends JPanel {

	/**
	 * This enumeration is used to mark the different states for the thumbnails.
	 * Each state has a different associated color<br>
	 * DONE: The associated wizard panel has already been completed<br>
	 * CURRENT: The associated wizard panel is currently visible to the user<br>
	 * TODO: The associated wizard panel will be displayed in the future<br>
	 */
	public enum State {
		/**
		 * Each color is used both as the thumbnail frame background and as the background painted
		 * into the captured image.
		 */
		DONE(new Color(0xffffff)), CURRENT(new Color(0xccdcf0)), TODO(new Color(
				0xf0f0f0));

		private Color color;

		private State(Color color) {
			this.color = color;
		}

		/**
		 * Get the associated color
		 * 
		 * @return The color
		 */
		public Color getColor() {
			return color;
		}
	}

	/**
	 * The default width of every natural sized thumbnail in pixel
	 */
	public static final int PREVIEW_WIDTH_PX = 150;

	/**
	 * Maps each WizardPanelDescriptor to an panel. This panel will function as
	 * the Container for the thumbnail of the WizardPanelDescriptor
	 */
	private Map<WizardPanelDescriptor, JPanel> thumbnailPanels;

	private FormLayout previewLayout;

	private final WizardModel model;

	/**
	 * Constructor, required for the PreviewPanel.
	 * 
	 * @param model
	 *            The model, containing all WizardPanelDescriptors
	 */
	public PreviewPanel(WizardModel model) {
		this.model = model;
		this.thumbnailPanels = new HashMap<WizardPanelDescriptor, JPanel>();
		this.initComponents();
		// An order change rebuilds every thumbnail; a current-panel change redraws only the old
		// and new panels, whose states changed.
		this.model.addWizardModelListener(new WizardModelEventAdapter() {
			@Override
			public void panelVisibleOrderChanged(WizardModel model,
					List<WizardPanelDescriptor> oldOrder,
					List<WizardPanelDescriptor> newOrder) {
				reinitPanels();
			}

			@Override
			public void currentPanelChanged(WizardModel model,
					WizardPanelDescriptor oldPanel,
					WizardPanelDescriptor newPanel) {
				if (oldPanel != null) {
					updateThumbnail(oldPanel);
				}
				updateThumbnail(newPanel);
			}
		});
	}

	/**
	 * Regenerate the UI of this panel according to the given panels
	 */
	public synchronized void reinitPanels() {
		this.removeAll();
		this.thumbnailPanels.clear();
		this.initComponents();
		// Iterates over a copy of the model's visible order.
		List<WizardPanelDescriptor> newPanels = new ArrayList<WizardPanelDescriptor>(
				this.model.getVisibleOrderPanels());
		for (WizardPanelDescriptor panel : newPanels) {
			this.addThumbnailPanel(panel);
			this.updateThumbnail(panel);
		}
	}

	/**
	 * One-shot listener: once the view's displayability changes it removes itself and schedules a
	 * thumbnail update on the event thread.
	 */
	private class PanelHierarchyListener implements HierarchyListener {

		private final WizardPanelDescriptor descriptor;

		public PanelHierarchyListener(WizardPanelDescriptor descriptor) {
			this.descriptor = descriptor;
		}

		public void hierarchyChanged(HierarchyEvent e) {
			if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
				descriptor.getWizardPanelView().getView()
						.removeHierarchyListener(this);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateThumbnail(descriptor);
					}
				});
			}
		}
	}

	/**
	 * Updates the preview panel thumbnail of the given panel. The displayed
	 * preview depends on its current state (DONE, CURRENT, TODO), meaning its
	 * position in the wizard. The components UI must be fully initialized to
	 * work properly.
	 * 
	 * @param panel
	 *            The panel to update its thumbnail
	 */
	public synchronized void updateThumbnail(final WizardPanelDescriptor panel) {
		// A view that is not displayable cannot be painted, so the update waits for the hierarchy
		// listener; each such call adds another listener.
		if (!panel.getWizardPanelView().getView().isDisplayable()) {
			panel.getWizardPanelView()
					.getView()
					.addHierarchyListener(new PanelHierarchyListener(panel));
			return;
		}
		JComponent wizardPanel = panel.getWizardPanelView().getView();
		// Without a root window no image is captured and the thumbnail stays unchanged.
		if (SwingImageCreator.getRootWindow(wizardPanel) == null) {
			return;
		}
		WizardPanelDescriptor current = this.model.getCurrentPanelDescriptor();
		// set the state of the panel
		State state = null;
		if (panel == current) {
			state = State.CURRENT;
		} else {
			List<WizardPanelDescriptor> panels = this.model
					.getVisibleOrderPanels();
			int currentIndex = panels.indexOf(current);
			int panelIndex = panels.indexOf(panel);
			if (panelIndex < currentIndex) {
				state = State.DONE;
			} else {
				state = State.TODO;
			}
		}
		// backup the color of the panel in order to set it on the original
		// panel
		// again, in order to avoid flickering design changes of the wizard.
		Color bg = wizardPanel.getBackground();
		// The view is made opaque with the state color only for the capture, then opacity and
		// background are restored.
		boolean isOpaque = wizardPanel.isOpaque();
		wizardPanel.setOpaque(true);
		wizardPanel.setBackground(state.getColor());
		BufferedImage tempImage = PreviewCreator
				.getComponentPreviewImage(wizardPanel);
		wizardPanel.setOpaque(isOpaque);
		wizardPanel.setBackground(bg);
		BufferedImage thumb = SwingImageCreator.createThumbnail(tempImage,
				PREVIEW_WIDTH_PX);
		// Requires addThumbnailPanel to have run for this descriptor; otherwise get returns null
		// and this throws.
		JPanel thumbnailPanel = thumbnailPanels.get(panel);
		thumbnailPanel.removeAll();
		thumbnailPanel.setBackground(state.getColor());
		thumbnailPanel.setBorder(new RoundedBorder(Colors.WIZARD_BORDER, state
				.getColor(), 1, 5));
		thumbnailPanel.add(new JLabel(new ImageIcon(thumb)));
	}

	private void initComponents() {
		// the length of the panel is defined by its content,
		// therefore, set an empty width
		this.previewLayout = new FormLayout("", "t:p");
		this.setLayout(previewLayout);
		this.setOpaque(false);
	}

	/**
	 * Adds a new panel to the preview panel. A new thumbnail
	 * {@link JPanel}-Container is added for the given wizard panel
	 * descriptor.
	 * 
	 * @param panelDescriptor
	 *            The panel to add to the preview panel
	 */
	private void addThumbnailPanel(final WizardPanelDescriptor panelDescriptor) {
		CellConstraints cc = new CellConstraints();
		// don't create an arrow if no panel exists yet.
		if (this.thumbnailPanels.size() > 0) {
			// A 25px arrow column goes before every thumbnail but the first, so n panels use 2n-1
			// columns.
			this.previewLayout.appendColumn(new ColumnSpec("c:25px"));
			final Icon arrow = new ImageIcon(AssistantImages.AssistantImage.WIZARD_ARROW
					.getImage());
			this.add(new JLabel(arrow), cc.xy(this.previewLayout
					.getColumnCount(), 1, "d, c"));
		}
		this.previewLayout.appendColumn(new ColumnSpec("p"));
		JPanel thumb = new JPanel();
		thumb.setOpaque(false);
		// 150 / 1.5555556 = 96.43, rounded to 96, so each thumbnail slot is 150 x 96 px.
		final float ratio = 1.5555556f;
		int width = Math.round((float) PREVIEW_WIDTH_PX / ratio);
		thumb.setPreferredSize(new Dimension(PREVIEW_WIDTH_PX, width));
		// The thumbnail goes into the column just appended.
		this.add(thumb, new CellConstraints(this.previewLayout.getColumnCount(),
				1));
		this.thumbnailPanels.put(panelDescriptor, thumb);
	}
}
