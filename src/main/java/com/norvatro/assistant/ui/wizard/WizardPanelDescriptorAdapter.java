package com.norvatro.assistant.ui.wizard;

import com.norvatro.util.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults: always visible, can always leave, no subtract, empty hooks and apply. Subclasses
 * override only what differs.
 */
public abstract class WizardPanelDescriptorAdapter implements WizardPanelDescriptor {

	/**
	 * Null unless a relative constructor was used; null means a terminal position.
	 */
	private KeyValuePair<String, Boolean> relative;
	
	/**
	 * Null when constructed with the model only or with the three-argument relative constructor.
	 */
	private String identifier;
	
	private final WizardModel model;
	
	private List<WizardPanelDescriptorListener> listeners;
	
	public WizardPanelDescriptorAdapter(WizardModel model) {
		// Plain list: a listener added twice is notified twice, and remove drops one occurrence.
		this.listeners = new ArrayList<WizardPanelDescriptorListener>();
		this.model = model;
	}
	
	public WizardPanelDescriptorAdapter(WizardModel model, String identifier) {
		this(model);
		
		this.identifier = identifier;
	}
	
	/**
	 * Tries to decide where within the chain of panels, this panel is
	 * located. Either before or after a given relative panel identifier.
	 * 
	 * @param model the model of the wizard
	 * @param relativePanelIdentifier the panel identifier of the other panel
	 * to whom we are a relative. So one expressed with 'which other panel are
	 * you (before|after)'.
	 * @param before boolean specifying whether we are before or after that
	 * other panel's identifier. If this value is <code>true</code> we are handled
	 * as being a relative before and otherwise <code>false</code> relative after.
	 */
	public WizardPanelDescriptorAdapter(WizardModel model, String relativePanelIdentifier, boolean before) {
		// Chained so the listener list always exists before relative is set.
		this(model);
		
		this.relative = new KeyValuePair<String, Boolean>(relativePanelIdentifier, before);
	}

	/**
	 * Tries to decide where within the chain of panels, this panel is
	 * located. Either before or after a given relative panel identifier.
	 * 
	 * @param model the model of the wizard
	 * @param relativePanelIdentifier the panel identifier of the other panel
	 * to whom we are a relative. So one expressed with 'which other panel are
	 * you (before|after)'.
	 * @param before boolean specifying whether we are before or after that
	 * other panel's identifier. If this value is <code>true</code> we are handled
	 * as being a relative before and otherwise <code>false</code> relative after.
	 */
	public WizardPanelDescriptorAdapter(WizardModel model, String identifier, String relativePanelIdentifier, boolean before) {
		// Example: (model, "p2", "p1", true) names this panel p2 and places it before p1.
		this(model, relativePanelIdentifier, before);
		
		this.identifier = identifier;
	}
	
	public WizardModel getModel() {
		return model;
	}
	
	@Override
	public String getIdentifier() {
		return identifier;
	}
	
	@Override
	public void aboutToDisplay() {
		
	}
	
	@Override
	public void aboutToLeave() {
		
	}
	
	@Override
	public void apply() throws WizardApplyMultiException, WizardApplyException {
	}
	
	/**
	 * Indicates whether the user can proceed with continuing the finish which
	 * results apply the changes. This method is invoked while dealing with the
	 * user leaving panel navigation. In other words, if the user was close to
	 * click in main frame next or finish, this method is called. If {@code false}
	 * is returned, the user is prevented continuing.
	 * 
	 * @return <code>boolean</code> indicating if the user is allowed to go next
	 * or finish
	 */
	@Override
	public boolean canLeave() {
		// A subclass returning false here should call fireCanLeaveChange when the answer flips, so
		// the wizard can update navigation.
		return true;
	}

	/**
	 * Tries to decide where within the chain of panels, this panel is
	 * located. Either before or after a given relative panel identifier.
	 * 
	 * @return the relative identifier a relative position expressed with
	 * the key/value pair. The key represents the panel identifier on which
	 * we are relative. And the value expresses the relative position of
	 * either (before \ after) the value <code>true</code> is before 
	 * otherwise <code>false</code> indicates that we are relative after.
	 * Or <code>null</code> if terminal position.
	 */
	@Override
	public KeyValuePair<String, Boolean> getRelativeIdentifier() {
		return relative;
	}

	@Override
	public String getSubtract() {
		return null;
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}
	
	@Override
	public void addWizardPanelDescriptorListener(WizardPanelDescriptorListener l) {
		listeners.add(l);
	}
	
	@Override
	public void removeWizardPanelDescriptorListener(WizardPanelDescriptorListener l) {
		listeners.remove(l);
	}
	
	/**
	 * Notify all listeners that have registered interest for
	 * notification
	 * 
	 * @param title the title which should be spread
	 */
    protected void fireTitleChange(String title) {
		// Iterates the live list, so a listener that adds or removes listeners during notification
		// makes the loop throw ConcurrentModificationException.
		for (WizardPanelDescriptorListener l : this.listeners) {
			l.titleChanged(this, title);
		}
	}
    
	/**
	 * Notify all listeners that have registered interest for
	 * notification
	 * 
	 * @param canLeave
	 */
    protected void fireCanLeaveChange(boolean canLeave) {
		for (WizardPanelDescriptorListener l : this.listeners) {
			l.canLeaveChanged(this, canLeave);
		}
	}

}
