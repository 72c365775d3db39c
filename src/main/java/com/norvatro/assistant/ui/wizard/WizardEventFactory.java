/*
 * Builds the events that WizardModelImpl fires to its listeners. Each static method returns an
 * anonymous implementation of one event interface whose getters hand back the arguments captured
 * at creation, with getSource returning the model argument. Nothing is copied or checked, so a
 * list passed in stays shared with the caller and a null argument comes back as null from its
 * getter.
 */
package com.norvatro.assistant.ui.wizard;

import com.norvatro.assistant.ui.wizard.events.model.WizardCurrentPanelEvent;
import com.norvatro.assistant.ui.wizard.events.model.WizardPanelAdded;
import com.norvatro.assistant.ui.wizard.events.model.WizardPanelOrderEvent;
import com.norvatro.assistant.ui.wizard.events.model.WizardPanelRemoved;
import com.norvatro.assistant.ui.wizard.events.model.WizardVisiblePanelOrderEvent;

import java.util.List;

public class WizardEventFactory {
	public static WizardPanelAdded createAdded(final WizardModel model,
			final WizardPanelDescriptor panel) {
		return new WizardPanelAdded() {
			public WizardPanelDescriptor getPanel() {
				return panel;
			}

			public WizardModel getSource() {
				return model;
			}
		};

	}

	public static WizardPanelRemoved createRemoved(final WizardModel model,
			final WizardPanelDescriptor panel) {
		return new WizardPanelRemoved() {
			public WizardPanelDescriptor getPanel() {
				return panel;
			}

			public WizardModel getSource() {
				return model;
			}
		};
	}

	/**
	 * oldPanel is null for the model's first current panel, since WizardModelImpl starts with no
	 * current panel.
	 */
	public static WizardCurrentPanelEvent createCurrent(final WizardModel model,
			final WizardPanelDescriptor oldPanel,
			final WizardPanelDescriptor currentPanel) {
		return new WizardCurrentPanelEvent() {

			public WizardModel getSource() {
				return model;
			}

			public WizardPanelDescriptor getCurrentPanel() {
				return currentPanel;
			}

			public WizardPanelDescriptor getOldPanel() {
				return oldPanel;
			}

		};
	}

	/**
	 * WizardModelImpl passes a snapshot taken before re-sorting as oldOrder and its own freshly
	 * built visible list as newOrder; the event holds those same list objects.
	 */
	public static WizardVisiblePanelOrderEvent createVisibleOrder(
			final WizardModel model,
			final List<WizardPanelDescriptor> oldOrder,
			final List<WizardPanelDescriptor> newOrder) {
		return new WizardVisiblePanelOrderEvent() {

			public WizardModel getSource() {
				return model;
			}

			public List<WizardPanelDescriptor> getNewVisiblePanelOrder() {
				return newOrder;
			}

			public List<WizardPanelDescriptor> getOldVisiblePanelOrder() {
				return oldOrder;
			}
		};
	}

	/**
	 * Same pairing as createVisibleOrder, but for the full sorted order, which includes hidden
	 * panels.
	 */
	public static WizardPanelOrderEvent createOrder(final WizardModel model,
			final List<WizardPanelDescriptor> oldOrder,
			final List<WizardPanelDescriptor> newOrder) {
		return new WizardPanelOrderEvent() {
			public WizardModel getSource() {
				return model;
			}

			public List<WizardPanelDescriptor> getNewPanelOrder() {
				return newOrder;
			}

			public List<WizardPanelDescriptor> getOldPanelOrder() {
				return oldOrder;
			}

		};
	}
}
