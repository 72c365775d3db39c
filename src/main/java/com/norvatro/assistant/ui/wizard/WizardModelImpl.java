/*
 * Keeps the wizard's registered panels, derives a sorted full order and a filtered visible order
 * from them, tracks the current panel and notifies listeners. addPanel and removePanel update the
 * panel list, fire an added or removed event, then call orderPanels, which rebuilds both order
 * lists and fires an order event for each list whose sequence changed. The navigation methods step
 * through the visible order around the current panel.
 */
package com.norvatro.assistant.ui.wizard;

import com.norvatro.assistant.ui.extension.ExtensionDescriptorSorter;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEvent;
import com.norvatro.assistant.ui.wizard.events.model.WizardModelEventListener;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WizardModelImpl implements WizardModel {

	private final String wizardIdentifier;

	/**
	 * Null until the first setCurrentPanel; navigation then finds index -1, so next gives the
	 * first visible panel and previous gives null.
	 */
	private WizardPanelDescriptor currentPanel;
	private WizardSettings wizardSettings = new WizardSettingsImpl();
	private List<WizardPanelDescriptor> orderPanels = new CopyOnWriteArrayList<WizardPanelDescriptor>();
	private List<WizardPanelDescriptor> visibleOrderPanels = new CopyOnWriteArrayList<WizardPanelDescriptor>();
	private List<WizardModelEventListener> wizardModelListeners = new CopyOnWriteArrayList<WizardModelEventListener>();

	private List<WizardPanelDescriptor> panels;

	public WizardModelImpl(String wizardIdentifier) {
		this.wizardIdentifier = wizardIdentifier;
		this.panels = new CopyOnWriteArrayList<WizardPanelDescriptor>();
	}

	private void orderPanels() {
		final List<WizardPanelDescriptor> original = new ArrayList<WizardPanelDescriptor>(
				orderPanels);
		final List<WizardPanelDescriptor> originalVisible = new ArrayList<WizardPanelDescriptor>(
				visibleOrderPanels);
		// The snapshots above must be taken first. orderPanels is replaced below, so a list that
		// earlier callers of getOrderPanels still hold is left untouched.

		ExtensionDescriptorSorter sorter = new ExtensionDescriptorSorter(
				"com.norvatro.assistant.wizard.start",
				"com.norvatro.assistant.wizard.end");

		// The visible list is built from a copy of the sorted result, so filtering it cannot
		// shrink orderPanels.
		orderPanels = sorter.sort(panels);
		visibleOrderPanels = new ArrayList<WizardPanelDescriptor>(
				getOrderPanels());
		CollectionsUtil.filterCollection(visibleOrderPanels,
				new ItemSelector<WizardPanelDescriptor>() {

					public boolean match(WizardPanelDescriptor descriptor) {
						return descriptor.isVisible();
					}

				});
		// Arrays.equals compares element by element, so only a changed sequence fires. Example:
		// full order [A, B] becomes [A, C, B] after adding a hidden C, so the order event fires
		// while the visible list stays [A, B] and its event does not.
		if (!Arrays.equals(original.toArray(), orderPanels.toArray())) {
			fireModelEvent(WizardEventFactory.createOrder(this, original,
					orderPanels));
		}
		if (!Arrays.equals(originalVisible.toArray(), visibleOrderPanels
				.toArray())) {
			fireModelEvent(WizardEventFactory.createVisibleOrder(this,
					originalVisible, visibleOrderPanels));
		}
	}

	@Override
	public String getWizardIdentifier() {
		return wizardIdentifier;
	}

	@Override
	public WizardSettings getWizardSettings() {
		return wizardSettings;
	}

	@Override
	public List<WizardPanelDescriptor> getOrderPanels() {
		return orderPanels;
	}

	@Override
	public List<WizardPanelDescriptor> getPanels() {
		return panels;
	}

	@Override
	public List<WizardPanelDescriptor> getVisibleOrderPanels() {
		return visibleOrderPanels;
	}

	@Override
	public WizardPanelDescriptor getCurrentPanelDescriptor() {
		return currentPanel;

	}

	@Override
	public WizardPanelDescriptor getNextPanelDescriptor() {
		// With visible [A, B, C]: current B gives index 1 and returns C; current C gives index 2,
		// and 3 is not below size 3, so null.
		int i = visibleOrderPanels.indexOf(getCurrentPanelDescriptor());
		if (i + 1 < visibleOrderPanels.size()) {
			return visibleOrderPanels.get(i + 1);
		}
		return null;
	}

	@Override
	public WizardPanelDescriptor getPreviousPanelDescriptor() {
		int i = visibleOrderPanels.indexOf(getCurrentPanelDescriptor());
		if (i > 0) {
			return visibleOrderPanels.get(i - 1);
		}
		return null;
	}

	@Override
	public WizardPanelDescriptor getPanel(String id) {
		for (WizardPanelDescriptor panel : panels) {
			if (panel.getIdentifier().equals(id)) {
				return panel;
			}
		}
		return null;
	}

	@Override
	public boolean setCurrentPanel(WizardPanelDescriptor newPanel) {
		if (newPanel == null) {
			throw new IllegalArgumentException("The panel may not be null");
		}

		WizardPanelDescriptor oldPanel = currentPanel;
		currentPanel = newPanel;

		// Compares by reference, so setting the same panel again fires nothing; the method returns
		// true whenever it does not throw.
		if (oldPanel != currentPanel) {
			fireModelEvent(WizardEventFactory.createCurrent(this, oldPanel,
					currentPanel));
		}

		return true;
	}

	/**
	 * Listeners of the added event already see the panel in getPanels but still get the old order
	 * lists, because orderPanels runs after the event.
	 */
	public synchronized void addPanel(final WizardPanelDescriptor panel) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				panels.add(panel);
				fireModelEvent(WizardEventFactory.createAdded(
						WizardModelImpl.this, panel));
				orderPanels();
			}
		};
		SwingUtil.invokeAndWaitSilent(r);
	}

	public void removePanel(WizardPanelDescriptor panel) {
		panels.remove(panel);
		fireModelEvent(WizardEventFactory.createRemoved(this, panel));
		orderPanels();
	}

	private void fireModelEvent(WizardModelEvent event) {
		// Listeners run synchronously in registration order; the copy-on-write list iterates a
		// snapshot, so a listener added or removed during dispatch does not affect this event.
		for (WizardModelEventListener l : wizardModelListeners) {
			l.eventFired(event);
		}
	}

	public void addWizardModelListener(WizardModelEventListener listener) {
		wizardModelListeners.add(listener);
	}

	public void removeWizardModelListener(WizardModelEventListener listener) {
		wizardModelListeners.remove(listener);
	}
}
