package com.norvatro.ricli.components.wizard;

import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.listeners.WizardActionListener;
import com.norvatro.services.context.RequestContext;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * The Wizard Controller provides the behavior underlying the wizard
 * component. The controller makes decisions based on the wizard model.<br>
 * This controller also provides a base listener to listen to a wizard. The
 * common functions are to tell the panel descriptor that AOPP has occurred.
 * 
 * 
 * @param <FinishedReturnType>
 *            This is the type of object that is returned from the finish
 *            function.
 */
public class WizardController<FinishedReturnType> {

	/**
	 * Service session attribute key.
	 */
	public static String WIZARD_CLOSE_OPERATION = "wizardCloseOperation";

	/**
	 * Finish operations.
	 *
	 */
	public enum FinishOperation {
		/**
		 * Simple finish.
		 */
		FINISH,
		/**
		 * Finish and open.
		 */
		FINISH_AND_OPEN,

		/**
		 * Finish and restart.
		 */
		FINISH_AND_RESTART;
	};

	/**
	 * Logger.
	 */
	private static final Logger logger = Logger.getLogger(WizardController.class);

	private Wizard wizard;

	/**
	 * Model backing the wizard.
	 */
	private WizardModel wizardModel;

	/**
	 * Listeners are called in the order they were added. Adding the same listener twice makes it
	 * fire twice.
	 */
	private ArrayList<WizardActionListener<FinishedReturnType>> wizardListeners = new ArrayList<WizardActionListener<FinishedReturnType>>();

	/**
	 * The finish operation is passed to finish(). It is kept in the session so later wizards start
	 * from the last choice.
	 */
	private FinishOperation currentFinishOperation;

	/**
	 * Creates a Wizard object with a default Wizard model.
	 *
	 */
	public WizardController() {
		this(new DefaultWizard());
	}

	/**
	 * This will wrap an existing wizard with a controller.
	 *
	 * @param wizard
	 *            The wizard component to wrap.
	 */
	public WizardController(Wizard wizard) {
		super();
		this.wizard = wizard;
		// The model is taken from the wizard once. Panels registered later all share this
		// instance.
		this.wizardModel = wizard.getModel();

		// Wire up the buttons
		wizard.addBackButtonActionListener(new BackButtonListener());
		wizard.addNextButtonActionListener(new NextButtonListener());
		wizard.addCancelButtonActionListener(new CancelButtonListener());
		// Do-finish runs with the current operation unchanged. The three buttons below first store
		// their own operation and then finish.
		wizard.addDoFinishButtonActionListener(new DoFinishButtonListener());
		wizard.addFinishButtonActionListener(new FinishButtonListener());
		wizard.addFinishAndOpenButtonActionListener(new FinishAndOpenButtonListener());
		wizard.addFinishAndRestartButtonActionListener(new FinishAndRestartButtonListener());

		// Restore the last finish operation chosen in this session
		currentFinishOperation = (FinishOperation) RequestContext.getSession().getAttribute(WIZARD_CLOSE_OPERATION);
		// With nothing stored in the session yet, the plain finish is used.
		if (currentFinishOperation == null) {
			currentFinishOperation = FinishOperation.FINISH;
		}

		wizard.setFinishOperation(currentFinishOperation);
	}

	/**
	 * This will set the finish operation on the wizard controller.
	 *
	 * @param operation
	 *            FinishOperation to be used when invoking
	 *            WizardFinishAble.finish().
	 */
	public void setFinishOperation(FinishOperation operation) {
		this.currentFinishOperation = operation;
		wizard.setFinishOperation(operation);
		// Storing the operation lets the next controller in this session restore it in its
		// constructor.
		RequestContext.getSession().setAttribute(WIZARD_CLOSE_OPERATION, operation);
	}

	/**
	 * This is a convenience method, so that we can register many panels at one go.
	 * 
	 * @param panelDescriptors
	 *            Collection of WizardPanelDescriptors to be registered with the
	 *            model.
	 */
	public void registerWizardPanels(Collection<WizardPanelDescriptor> panelDescriptors) {
		// Panels register in iteration order, so the first element becomes the displayed panel if
		// none is current yet.
		for (WizardPanelDescriptor panel : panelDescriptors) {
			registerWizardPanel(panel);
		}
	}

	/**
	 * This will register a panel descriptor with the backing model. Info is
	 * added to model for i.e. Next and previous panel info.
	 * 
	 * @param panel
	 *            WizardPanelDescriptor to be registered.
	 */
	public void registerWizardPanel(WizardPanelDescriptor panel) {
		// The panel is given its wizard, model and controller before the model registers it. These
		// stay null on an unregistered panel.
		panel.setWizard(getWizard());
		panel.setWizardModel(wizardModel);
		panel.setWizardController(this);
		wizardModel.registerPanel(panel);
		// Only the first registered panel is displayed. Later registrations leave the current
		// panel unchanged.
		if (wizardModel.getCurrentPanel() == null) {
			setCurrentPanel(panel.getClass(), true);
		}
	}

	/**
	 * This will get the wizard component managed by this controller.
	 *
	 * @return Wizard component managed by the controller.
	 */
	public Wizard getWizard() {
		return wizard;
	}

	/**
	 * Change the current panel to the panel defined in the param.
	 * 
	 * @param panelClass
	 *            - id for the next panel which is to be displayed.
	 * @param forward
	 *            Wether the wizard is moving foward in steps or backwards.
	 */
	public void setCurrentPanel(Class<? extends WizardPanelDescriptor> panelClass, boolean forward) {

		WizardPanelDescriptor oldPanel = wizardModel.getCurrentPanel();

		if (oldPanel != null) {
			// A veto returns before any state change: nothing is hidden, shown or reported to
			// listeners.
			boolean canContinuePanelChange = oldPanel.aboutToHidePanel(forward);
			if (!canContinuePanelChange) {
				return;
			}
			wizard.hidePanel(oldPanel);
		}
		// The model contract says an unregistered class throws IllegalArgumentException. By then
		// the old panel has already been hidden.
		wizardModel.setCurrentPanel(panelClass);
		// Buttons are reset before the new panel's callbacks run, so aboutToDisplayPanel and
		// displayingPanel can still change their enabled state.
		resetButtonsToPanelRules();
		WizardPanelDescriptor newPanel = wizardModel.getCurrentPanel();
		// The order is fixed: about-to-display, then show, then displaying.
		newPanel.aboutToDisplayPanel();
		wizard.showPanel(newPanel);
		newPanel.displayingPanel();

		// call listeners
		for (WizardActionListener<FinishedReturnType> listener : wizardListeners) {
			@SuppressWarnings("unchecked")
			WizardActionListener<FinishedReturnType> wizardListener = listener;
			// oldPanel is null when the first panel is shown.
			wizardListener.panelChange(oldPanel, newPanel);
		}
	}

	/**
	 * Reset the properties for each button based upon last panel and new panel
	 * configuration.
	 */
	private void resetButtonsToPanelRules() {
		WizardPanelDescriptor descriptor = wizardModel.getCurrentPanel();
		// A null identifier disables the matching button. Finish and cancel depend only on the
		// interfaces the panel implements.
		wizard.setBackButtonEnabled(descriptor.getPreviousPanelIdentifier() != null);
		wizard.setNextButtonEnabled(descriptor.getNextPanelIdentifier() != null);
		wizard.setFinishButtonEnabled(descriptor instanceof WizardFinishAble<?>);
		wizard.setCancelButtonEnabled(descriptor instanceof WizardCancelAble);
	}

	/**
	 * Sets the currently displayed panel to the previous panel.
	 */
	public void back() {
		WizardPanelDescriptor currentPanel = wizardModel.getCurrentPanel();
		if (currentPanel != null) {
			Class previousId = currentPanel.getPreviousPanelIdentifier();
			if (previousId != null) {
				// A null previous identifier makes back a no-op. Only a missing current panel is
				// an error.
				setCurrentPanel(previousId, false);
			}
		} else {
			throw new IllegalStateException(
					"There is currently no panel displayed on the wizard, so cannot display the previous.");
		}
	}

	/**
	 * Sets the currently displayed panel to the next panel.
	 */
	public void next() {
		WizardPanelDescriptor currentPanel = wizardModel.getCurrentPanel();
		if (currentPanel != null) {
			Class nextId = currentPanel.getNextPanelIdentifier();
			if (nextId != null) {
				// Passing forward=true tells the old panel's aboutToHidePanel that the user is
				// advancing.
				setCurrentPanel(nextId, true);
			}
		} else {
			throw new IllegalStateException(
					"There is currently no panel displayed on the wizard, so cannot display the next.");
		}
	}

	/**
	 * Sets the currently displayed panel an object finished.
	 */
	public void finish() {
		WizardPanelDescriptor currentPanel = wizardModel.getCurrentPanel();
		// On a panel that cannot finish, this does nothing and raises no error.
		if (currentPanel instanceof WizardFinishAble) {
			try {
				@SuppressWarnings("unchecked")
				WizardFinishAble<FinishedReturnType> wizardFinishAble = (WizardFinishAble<FinishedReturnType>) currentPanel;
				FinishedReturnType finishReturnValue = wizardFinishAble.finish(currentFinishOperation);

				for (WizardActionListener<FinishedReturnType> listener : wizardListeners) {
					// Listeners are told only after finish returns normally, and they receive its
					// return value.
					listener.wizardFinish(currentFinishOperation, finishReturnValue);
				}
			} catch (NotFinishedException e) {
				// Do nothing, don't display an error, that's a UI thing.
				if (logger.isDebugEnabled()) {
					// The panel is expected to show its own message. Here the exception stops
					// listener notification and is logged only at debug level.
					logger.debug("NotFinishedException thrown by wizard", e);
				}
			}
		}
	}

	/**
	 * Sets the currently displayed panel an object canceled.
	 */
	public void cancel() {
		WizardPanelDescriptor currentPanel = wizardModel.getCurrentPanel();
		if (currentPanel instanceof WizardCancelAble) {
			WizardCancelAble wizardCancelAble = (WizardCancelAble) currentPanel;
			// Listeners hear of a cancel only when the panel agrees to it by returning true.
			if (wizardCancelAble.cancel()) {
				for (WizardActionListener<FinishedReturnType> listener : wizardListeners) {
					listener.wizardCancel();
				}
			}
		}
	}

	/**
	 * Adds a listener to listen for actions from the wizard.
	 * 
	 * @param listener
	 *            a listener to listen to action from the wizard.
	 */
	public void addWizardActionListener(WizardActionListener<FinishedReturnType> listener) {
		wizardListeners.add(listener);
	}

	/**
	 * Removes a listener from listening for actions from the wizard.
	 * 
	 * @param listener
	 *            a previously registered listener.
	 */
	public void removeWizardActionListener(WizardActionListener<FinishedReturnType> listener) {
		// Removes one occurrence, so a listener added twice still fires once more.
		wizardListeners.remove(listener);
	}

	/**
	 * Simple listener to handle the back functionality of the wizard.
	 *
	 */
	private class BackButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			back();

		}
	}

	/**
	 * Simple listener to handle the next functionality of the wizard.
	 *
	 */
	private class NextButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			next();

		}
	}

	/**
	 * Simple listener to handle the cancel functionality of the wizard.
	 *
	 */
	private class CancelButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();

		}
	}

	/**
	 * Simple listener to handle calling the do finish of the wizard.
	 *
	 */
	private class DoFinishButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			finish();

		}
	}

	/**
	 * Simple listener to handle the finish functionality of the wizard.
	 *
	 */
	private class FinishButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The operation is stored, in the session too, before finish runs. The choice is kept
			// even when the panel throws NotFinishedException.
			setFinishOperation(FinishOperation.FINISH);
			finish();

		}
	}

	/**
	 * Simple listener to handle the finish and open functionality of the wizard.
	 *
	 */
	private class FinishAndOpenButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			setFinishOperation(FinishOperation.FINISH_AND_OPEN);
			finish();

		}
	}

	/**
	 * Simple listener to handle the finish and restart functionality of the wizard.
	 *
	 */
	private class FinishAndRestartButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			setFinishOperation(FinishOperation.FINISH_AND_RESTART);
			finish();

		}
	}
}
