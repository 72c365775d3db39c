/*
 * Builds and runs a modal, undecorated wizard dialog with a title, a WizardPanel showing the
 * current step and a PreviewPanel of thumbnails. Steps come from WizardProvider OSGi services: a
 * service tracker adds each provider's panels to the model, and a model listener wraps every added
 * panel in a WizardPanelViewPort and hands it to the WizardPanel. When the current panel changes,
 * leave and display callbacks run and the next and finish buttons are rewired to the new panel.
 * Current-panel, order, settings and locale events are passed to every visible panel on the event
 * thread, and thumbnails are redrawn for panels that report a change. showWizardDialog blocks
 * until close disposes the dialog, then returns the exit code that close recorded.
 */
package com.norvatro.assistant.ui.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.wizard.buttons.WizardButtonController;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.assistant.ui.wizard.events.model.WizardCurrentPanelEvent;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEvent;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEventAdapter;
import com.norvatro.assistant.ui.wizard.events.model.WizardVisiblePanelOrderEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEventListener;
import com.norvatro.assistant.ui.wizard.events.system.WizardSystemLocaleChanged;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.BackgroundPanel;
import com.norvatro.swing.Colors;
import com.norvatro.swing.ComponentDragger;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.SwingUtil;

import java.awt.Font;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Provides the wizard user interface.
 */
public class Wizard {

	/**
	 * Message keys, resolved through getLocalizedString; the title is used for the dialog and the
	 * subtitle for the large label.
	 */
	static String TITLE_TEXT = "wizard.installWizard.title";
	static String SUBTITLE_TEXT = "wizard.installWizard.subTitle";

	private JDialog dialog;
	private JLabel titleLabel;
	private WizardPanel wizardPanel;
	private PreviewPanel previewPanel;
	private WizardModel model;
	/**
	 * Keeps the viewport built for each descriptor so that panelRemoved can take the same
	 * component out of the WizardPanel.
	 */
	private HashMap<WizardPanelDescriptor, WizardPanelViewPort> wrappedPanels;
	/**
	 * Stays null until close runs, either from the window listener or from the button controller.
	 */
	private WizardLauncher.WizardExitCode returnCode;

	private WizardButtonController buttonController;

	/**
	 * A single instance, so that the listener added to one panel can later be removed from that
	 * same panel.
	 */
	private NextFinishWizardDescriptorListener nextFinishWizardDescriptorListener = new NextFinishWizardDescriptorListener();
	/**
	 * Maps each provider to a copy of the panels it contributed; providers that return no panels
	 * are not recorded.
	 */
	private Map<WizardProvider, List<WizardPanelDescriptor>> providerPanels = new HashMap<WizardProvider, List<WizardPanelDescriptor>>();

	private ServiceTrackerCustomizer tracker = new ServiceTrackerCustomizer() {
		public Object addingService(ServiceReference reference) {
			BundleContext context = ServiceLocator
					.getService(OsgiLauncher.class).getBundleContext();
			WizardProvider service = (WizardProvider) context
					.getService(reference);
			// The provider's panels are only added to the model when the list is non-empty;
			// returning the service keeps it tracked.
			List<WizardPanelDescriptor> panels = service.getPanels(model);
			if (panels.size() > 0) {
				providerPanels.put(service, new ArrayList<WizardPanelDescriptor>(
						panels));
				for (WizardPanelDescriptor panel : panels) {
					model.addPanel(panel);
				}
			}
			return service;
		}

		public void modifiedService(ServiceReference reference, Object service) {
			// A modified provider is handled as a removal followed by a fresh add, so its panels
			// are asked for again.
			removedService(reference, service);
			addingService(reference);
		}

		public void removedService(ServiceReference reference, Object service) {
			WizardProvider wp = (WizardProvider) service;
			// Each panel is removed from the model, and the provider's bundle service reference is
			// then released.
			for (WizardPanelDescriptor panel : wp.getPanels(model)) {
				model.removePanel(panel);
			}
			providerPanels.remove(wp);
			ServiceLocator.getService(OsgiLauncher.class).getBundleContext()
					.ungetService(reference);
		}
	};

	/**
	 * On a locale change, sends every visible panel a WizardSystemLocaleChanged event, then resets
	 * the subtitle, waiting on the event thread for both. The new locale is read from the client
	 * config and the old one is the change's previous value.
	 */
	private ConfigChangeListener localeListener = new ConfigChangeListener() {

		public void configChanged(ConfigChange change, final Object oldValue) {
			SwingUtil.invokeAndWaitSilent(new Runnable() {
				public void run() {
					updateGUI(new WizardSystemLocaleChanged() {

						public Locale getNewLocale() {
							return Config.getClientConfig().getLocale();
						}

						public Locale getOldLocale() {
							return (Locale) oldValue;
						}

						public Object getSource() {
							return Assistant.getInstance();
						}
					});
					setTitleLabel();
				}
			});
		}
	};

	private JFrame frame;

	/**
	 * Keeps the next and finish actions enabled exactly while the current panel reports that it
	 * can be left; setCurrentPanel attaches it only to the current panel.
	 */
	private class NextFinishWizardDescriptorListener implements
			WizardPanelDescriptorListener {

		public void canLeaveChanged(WizardPanelDescriptor panel,
				boolean canLeave) {
			buttonController.getNextAction().setEnabled(canLeave);
			buttonController.getFinishAction().setEnabled(canLeave);
		}

		public void titleChanged(WizardPanelDescriptor panel, String title) {

		}

	}

	/**
	 * Creates new form Wizard
	 */
	public Wizard(WizardModel model) {
		this.model = model;
		this.buttonController = new WizardButtonController(this, model);
		this.frame = new JFrame();
		frame.setIconImage(AssistantImages.AssistantImage.TRAY.getImage());
		// The dialog's owner is a hidden frame that carries the tray icon; getFrame exposes it so
		// other dialogs can use it as a parent.
		dialog = new JDialog(frame, getLocalizedString(TITLE_TEXT));
		dialog.addWindowListener(new WindowClosingListener());
		ComponentDragger.enableDragging(dialog);
		initComponents();
		initModel(model);
		// Ties the locale listener to the dialog's life: it is registered when the dialog becomes
		// displayable and removed when disposal makes it undisplayable.
		dialog.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
					if (dialog.isDisplayable()) {
						Config.getConfigChangeHandler().addListener(
								ConfigChange.LOCALE, localeListener);
					} else {
						Config.getConfigChangeHandler().removeListener(
								ConfigChange.LOCALE, localeListener);
					}
				}
			}
		});
		// Must exist before the tracker below starts, because each panel a provider adds fires
		// panelAdded, which writes into this map.
		wrappedPanels = new HashMap<WizardPanelDescriptor, WizardPanelViewPort>();
		ServiceLocator.getService(OsgiLauncher.class)
				.createServiceTracker(WizardProvider.class, tracker);
	}

	private void initModel(WizardModel model) {
		model.addWizardModelListener(new WizardModelEventAdapter() {
			@Override
			public void eventFired(WizardModelEvent event) {
				// Only current-panel and visible-order events go to the panels here; the event is
				// then passed on to the adapter's own handling.
				if (event instanceof WizardCurrentPanelEvent
						|| event instanceof WizardVisiblePanelOrderEvent) {
					updateGUI((WizardEvent<?>) event);
				}
				super.eventFired(event);
			}

			public void panelAdded(WizardModel model, WizardPanelDescriptor panel) {
				wrappedPanels.put(panel, new WizardPanelViewPort(Wizard.this.model,
						panel));
				wizardPanel.addPanel(wrappedPanels.get(panel), panel
						.getIdentifier());
			}

			public void panelRemoved(WizardModel model, WizardPanelDescriptor panel) {
				// The wrapper has to be looked up before its map entry is deleted, otherwise the
				// WizardPanel would be given null.
				wizardPanel.removePanel(wrappedPanels.get(panel));
				wrappedPanels.remove(panel);
			}

			public void currentPanelChanged(WizardModel model,
					WizardPanelDescriptor oldPanel, WizardPanelDescriptor newPanel) {
				setCurrentPanel(oldPanel, newPanel);
			}
		});

		model.getWizardSettings().addWizardSettingsEventListener(
				new WizardSettingsEventListener() {

					public void eventFired(WizardSettingsEvent event) {
						updateGUI((WizardEvent<?>) event);
					}
				});
	}

	/**
	 * Runs on the event thread and waits. Every visible panel receives the event, but only panels
	 * whose update returns true get their thumbnail redrawn.
	 */
	private void updateGUI(final WizardEvent<?> event) {
		Runnable r = new Runnable() {
			public void run() {
				for (WizardPanelDescriptor panel : model
						.getVisibleOrderPanels()) {
					if (panel.update(event)) {
						previewPanel.updateThumbnail(panel);
					}
				}
			}
		};
		SwingUtil.invokeAndWaitSilent(r);
	}

	private void setCurrentPanel(WizardPanelDescriptor oldPanelDescriptor,
			WizardPanelDescriptor panel) {

		// A null new panel is rejected, whereas a null old panel is allowed for the first step.
		if (panel == null) {
			throw new IllegalArgumentException("The given panel is null");
		}

		// The model already holds the new panel when this runs, so the leaving panel comes from
		// the event.
		if (oldPanelDescriptor != null) {
			// The leaving panel is told first and detached from the button listener, so it no
			// longer drives the buttons.
			oldPanelDescriptor.aboutToLeave();
			oldPanelDescriptor
					.removeWizardPanelDescriptorListener(nextFinishWizardDescriptorListener);
		}

		// Sets the initial button state from the new panel; later changes arrive through the
		// listener attached below.
		buttonController.getNextAction().setEnabled(panel.canLeave());
		buttonController.getFinishAction().setEnabled(panel.canLeave());
		WizardPanelDescriptor currentPanel = model.getCurrentPanelDescriptor();
		currentPanel
				.addWizardPanelDescriptorListener(nextFinishWizardDescriptorListener);
		// The panel is prepared before the WizardPanel makes it visible.
		currentPanel.aboutToDisplay();
		wizardPanel.setCurrentPanel(panel);
	}

	/**
	 * Closes the wizard dialog with the given exit code, releasing all
	 * resources allocated.
	 * 
	 * @param exitCode
	 *            the exit code returned by {@link #showWizardDialog()}
	 */
	public void close(WizardLauncher.WizardExitCode exitCode) {
		// The code is stored before dispose, because disposing ends the modal setVisible call in
		// showWizardDialog, which then returns this value.
		returnCode = exitCode;
		dialog.dispose();
	}

	/**
	 * Runs the modal wizard dialog
	 * 
	 * @return the exit code set when the wizard was closed
	 */
	public WizardLauncher.WizardExitCode showWizardDialog() {
		dialog.pack();
		dialog.setAlwaysOnTop(true);
		// Modality is set before setVisible, so the call blocks the caller until close disposes
		// the dialog.
		dialog.setModal(true);
		SwingUtil.center(dialog);
		dialog.setVisible(true);
		return returnCode;
	}

	private void setTitleLabel() {
		titleLabel.setText(getLocalizedString(SUBTITLE_TEXT));
	}

	private void initComponents() {
		BackgroundPanel background = new BackgroundPanel(
				AssistantImages.AssistantImage.WIZARD_MAIN_BACKGROUND.getImage());
		dialog.setUndecorated(true);
		dialog.setContentPane(background);
		background.setFont(Fonts.PLAIN_FONT);
		// One growing column holds three rows: the title, the wizard panel and the preview strip,
		// separated by 7dlu gaps.
		FormLayout layout = new FormLayout("left:pref:g",
				"p, 7dlu, fill:pref, 7dlu, p");
		PanelBuilder builder = new PanelBuilder(layout, background);
		CellConstraints cc = new CellConstraints();
		this.titleLabel = new JLabel();
		this.setTitleLabel();
		titleLabel.setForeground(Colors.WIZARD_TITLE);
		Font titleFont = new Font("Tahoma", Font.PLAIN, 36);
		titleLabel.setFont(titleFont);
		titleLabel.putClientProperty(SwingUtil.AA_TEXT_PROPERTY_KEY, true);
		wizardPanel = new WizardPanel();
		wizardPanel.setNextAction(buttonController.getNextAction());
		wizardPanel.setBackAction(buttonController.getBackAction());
		wizardPanel.setCancelAction(buttonController.getCancelAction());
		previewPanel = new PreviewPanel(model);
		builder.setDefaultDialogBorder();
		builder.add(titleLabel, cc.xy(1, 1, "center, default"));
		builder.add(wizardPanel, cc.xy(1, 3, "center, default"));
		builder.add(previewPanel, cc.xy(1, 5));
	}

	private IMessages getMessages() {
		return ApplicationContext.getMessages();
	}

	private String getLocalizedString(String key) {
		// The message has no format arguments, so an empty array is passed.
		return getMessages().getString(key, new Object[0]);
	}

	public void setNextAction(Action nextAction) {
		wizardPanel.setNextAction(nextAction);
	}

	private class WindowClosingListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			// Any request to close the window ends the wizard as cancelled.
			close(WizardLauncher.WizardExitCode.CANCELLED);
		}

	}

	public JFrame getFrame() {
		return frame;
	}

}
