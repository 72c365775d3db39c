package com.norvatro.assistant.ui.wizard.events.model;

import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;

import java.util.List;

/**
 * Wizard model event listener which dispatches the events to methods with empty implementations.
 */
public class WizardModelEventAdapter implements WizardModelEventListener {

	/**{@inheritDoc}*/
	@Override
	public void eventFired(WizardModelEvent event) {

		// Only the first matching branch runs. An event implementing several of these interfaces
		// reaches just the earliest handler here, and an event matching none is ignored.
		if (event instanceof WizardPanelAdded) {
			WizardPanelAdded e = (WizardPanelAdded)event;
			// The model comes from getSource(). The handler methods are empty, so subclasses
			// override only the ones they need.
			this.panelAdded(e.getSource(), e.getPanel());
		} else if (event instanceof WizardPanelRemoved) {
			WizardPanelRemoved e = (WizardPanelRemoved)event;
			this.panelRemoved(e.getSource(), e.getPanel());
		} else if (event instanceof WizardPanelOrderEvent) {
			WizardPanelOrderEvent e = (WizardPanelOrderEvent)event;
			this.panelOrderChanged(e.getSource(), e.getOldPanelOrder(), e.getNewPanelOrder());
		} else if (event instanceof WizardCurrentPanelEvent) {
			WizardCurrentPanelEvent e = (WizardCurrentPanelEvent)event;
			this.currentPanelChanged(e.getSource(), e.getOldPanel(), e.getCurrentPanel());
		} else if (event instanceof WizardVisiblePanelOrderEvent) {
			WizardVisiblePanelOrderEvent e = (WizardVisiblePanelOrderEvent)event;
			this.panelVisibleOrderChanged(e.getSource(), e.getOldVisiblePanelOrder(), e.getNewVisiblePanelOrder());
		}

	}


	/**
	 * Called if a panel was added to the wizard model.
	 */
	public void panelAdded(WizardModel model, WizardPanelDescriptor panel) {}


	/**
	 * Called if a panel was removed from the wizard model.
	 */
	public void panelRemoved(WizardModel model, WizardPanelDescriptor panel) {}


	/**
	 * Called if the panel order of the wizard model changed.
	 */
	public void panelOrderChanged(WizardModel model, List<WizardPanelDescriptor> oldOrder, List<WizardPanelDescriptor> newOrder) {}


	/**
	 * Called if the visible panel order of the wizard model changed.
	 */
	public void panelVisibleOrderChanged(WizardModel model, List<WizardPanelDescriptor> oldOrder, List<WizardPanelDescriptor> newOrder) {}


	/**
	 * Called if the current panel of the wizard model changed.
	 */
	public void currentPanelChanged(WizardModel model, WizardPanelDescriptor oldPanel, WizardPanelDescriptor currentPanel) {}

}
