package com.norvatro.assistant.ui.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.norvatro.assistant.config.Config;
import com.norvatro.swing.MessagePanel;
import com.norvatro.swing.SwingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

/**
 * This class is only used to start instances of <code>Wizard</code>.
 * 
 * @see Wizard
 */
public class DefaultWizardLauncher implements WizardLauncher {

	/**
	 * Identifiers of wizards currently inside launchWizard, shared by all launchers; every access
	 * locks on the list itself.
	 */
	private static List<String> identifiers = new ArrayList<String>();

	/**
	 * Main wizard method
	 * 
	 * @param model
	 *            The model to use in the wizard
	 * @return the exit code. See {@link WizardExitCode}
	 * @throws WizardApplyException
	 */
	public WizardExitCode launchWizard(final WizardModel model)
			throws WizardApplyException {
		try {
			// The identifier is added before the dialog opens, so isRunning reports true for the
			// whole run, including while panels apply.
			synchronized (identifiers) {
				identifiers.add(model.getWizardIdentifier());
			}
			final Wizard wizard = new Wizard(model);
			WizardExitCode returnCode = SwingUtil
					.invokeAndWaitSilent(new Callable<WizardExitCode>() {
						public WizardExitCode call() throws Exception {
							// Starts at the first visible panel; an empty visible list makes
							// get(0) throw.
							model.setCurrentPanel(model.getVisibleOrderPanels()
									.get(0));
							return wizard.showWizardDialog();
						}
					});
			if (returnCode == WizardExitCode.FINISHED) {
				List<Exception> exceptions = new ArrayList<Exception>();
				// Every visible panel's apply runs even after an earlier one failed, so all errors
				// show in one dialog; any other exception ends the loop and propagates.
				for (WizardPanelDescriptor panel : model.getVisibleOrderPanels()) {
					try {
						panel.apply();
					} catch (WizardApplyMultiException e) {
						exceptions.addAll(e.getExceptions());
					}
				}
				if (!exceptions.isEmpty()) {
					showErrors(exceptions, wizard);
				}
			}
			return returnCode;
		} finally {
			// Runs on every exit, including exceptions; remove drops one occurrence, so two runs
			// with the same identifier keep it listed until both end.
			synchronized (identifiers) {
				identifiers.remove(model.getWizardIdentifier());
			}
			Config.getInstance().store();
		}
	}

	private void showErrors(final List<Exception> exceptions,
			final Wizard wizard) {
		SwingUtil.invokeAndWaitSilent(new Runnable() {
			public void run() {
				FormLayout layout = new FormLayout("p", "");
				PanelBuilder pb = new PanelBuilder(layout);
				CellConstraints cc = new CellConstraints();
				for (Exception e : exceptions) {
					layout.appendRow(new RowSpec("1dlu"));
					layout.appendRow(new RowSpec("p"));
					MessagePanel mp = new MessagePanel(
							MessagePanel.MessageType.WARNING, e.getMessage());
					pb.add(mp, cc.xy(1, layout.getRowCount()));
				}
				JOptionPane.showMessageDialog(wizard.getFrame(), pb.getPanel());
			}
		});
	}

	/**
	 * Checks whether a wizard with the given identifier is running
	 * 
	 * @param identifier
	 *            The identifier of the wizard running
	 * @return <code>true</code> if a wizard with the given identifier is
	 *         running
	 */
	public boolean isRunning(String identifier) {
		synchronized (identifiers) {
			return identifiers.contains(identifier);
		}
	}

}
