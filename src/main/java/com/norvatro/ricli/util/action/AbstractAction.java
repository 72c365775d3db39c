package com.norvatro.ricli.util.action;

import com.norvatro.ricli.components.testid.TestIdGenerator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Base class of actions: holds id, name, icons and enabled state, reports their changes to
 * property change listeners (e.g. the buttons connected by ButtonActionMapper) and notifies the
 * listeners added through addActionListener when a subclass calls fireActionPerformed.
 */
public abstract class AbstractAction implements NotifyingAction {

	private final PropertyChangeSupport changeSupport;
	private final List<ActionListener> actionListeners;

	private String id;
	private String name;
	private ImageReference icon;
	private ImageReference disabledIcon;
	private boolean enabled = true;

	private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;
	private String testId;

	public AbstractAction(String name) {
		this(name, null);
	}

	public AbstractAction(String name, ImageReference icon) {
		this(name, icon, null);
	}

	public AbstractAction(String name, ImageReference icon, ImageReference disabledIcon) {
		changeSupport = new PropertyChangeSupport(this);
		actionListeners = new ArrayList<>();
		// Like ActionMenuModel, an action gets a system id until setId is called.
		id = ApplicationInstance.generateSystemId();
		this.name = name;
		this.icon = icon;
		this.disabledIcon = disabledIcon;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		String oldValue = this.id;
		this.id = id;
		firePropertyChange(ID_PROPERTY_NAME, oldValue, id);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		String oldValue = this.name;
		this.name = name;
		firePropertyChange(NAME_PROPERTY_NAME, oldValue, name);
	}

	/**
	 * While the action is disabled the disabled icon is shown, if one is set.
	 */
	@Override
	public ImageReference getIcon() {
		if (disabledIcon != null && !isEnabled()) {
			return disabledIcon;
		}
		return icon;
	}

	@Override
	public void setIcon(ImageReference icon) {
		ImageReference oldValue = this.icon;
		this.icon = icon;
		firePropertyChange(ICON_PROPERTY_NAME, oldValue, icon);
	}

	@Override
	public void setDisabledIcon(ImageReference disabledIcon) {
		ImageReference oldValue = getIcon();
		this.disabledIcon = disabledIcon;
		firePropertyChange(ICON_PROPERTY_NAME, oldValue, getIcon());
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		boolean oldValue = this.enabled;
		this.enabled = enabled;
		firePropertyChange(ENABLED_PROPERTY_NAME, oldValue, enabled);
		if (oldValue != enabled && disabledIcon != null) {
			// The icon shown depends on the enabled state.
			firePropertyChange(ICON_PROPERTY_NAME, null, getIcon());
		}
	}

	/**
	 * The generator of this action: the one set with setTestIdGenerator, nested by the test id
	 * when one is set (e.g. a view's "View" and "FolderUp" give "ViewFolderUp").
	 */
	@Override
	public TestIdGenerator getTestIdGenerator() {
		if (testId == null) {
			return testIdGenerator;
		}
		return testIdGenerator.createNested(testId);
	}

	@Override
	public void setTestIdGenerator(TestIdGenerator generator) {
		TestIdGenerator oldValue = this.testIdGenerator;
		this.testIdGenerator = generator;
		firePropertyChange(GENERATOR_PROPERTY_NAME, oldValue, generator);
	}

	/**
	 * Sets the identifier this action adds to its generator's test ids.
	 */
	public void setTestId(String testId) {
		String oldValue = this.testId;
		this.testId = testId;
		firePropertyChange(GENERATOR_PROPERTY_NAME, oldValue, testId);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	@Override
	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

	/**
	 * Notifies the listeners added through addActionListener.
	 */
	protected void fireActionPerformed(ActionEvent event) {
		// A copy, so listeners may remove themselves while being notified.
		for (ActionListener listener : new ArrayList<>(actionListeners)) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * Notifies the listeners added through addActionListener with an event of the given source
	 * and command.
	 */
	protected void fireActionPerformed(Object source, String command) {
		fireActionPerformed(new ActionEvent(source, command));
	}
}
