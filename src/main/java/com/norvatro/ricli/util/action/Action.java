/*
 * Contract for named UI actions with icons that Echo components can invoke as ActionListeners. It
 * carries an enabled state and lets PropertyChangeListeners register. The string constants give
 * property names, including one for the test id generator.
 */
package com.norvatro.ricli.util.action;

import com.norvatro.ricli.components.testid.TestIdSupport;

import java.beans.PropertyChangeListener;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionListener;

public interface Action extends ActionListener, TestIdSupport {
	public static final String ID_PROPERTY_NAME = "id";
	public static final String NAME_PROPERTY_NAME = "name";
	public static final String ENABLED_PROPERTY_NAME = "enabled";
	public static final String ICON_PROPERTY_NAME = "icon";
	public static final String GENERATOR_PROPERTY_NAME = "testIdGenerator";

	public String getId();
	
	public void setId(String id);
	
	public String getName();
	
	public void setName(String name);
	
	public ImageReference getIcon();
	
	public void setIcon(ImageReference icon);
	
	/**
	 * Only a setter exists for the disabled icon; the interface offers no getter for it.
	 */
	public void setDisabledIcon(ImageReference disabledIcon);
	
	public boolean isEnabled();

	public void setEnabled(boolean enabled);

	public void addPropertyChangeListener(PropertyChangeListener listener);

	public void removePropertyChangeListener(PropertyChangeListener listener);
}
