package com.norvatro.ricli.program.workspace.object.properties;

import nextapp.echo.app.Component;

/**
 * Workspace properties controller.
 */
public interface ObjectPropertiesComponent {

	/**
	 * Retrieves the properties component.
	 * 
	 * @return the properties component.
	 */
	public Component getComponent();

	/**
	 * Whether the component has been changed since it was last persisted.
	 * Callers of this method may use the information value to assume it is
	 * <code>false</code> after the call to <code>save</code>.
	 * 
	 * @return <code>true</code> if the properties component has been modified.
	 */
	public boolean isDirty();

	/**
	 * Persist the properties.
	 * 
	 * @return <code>true</code> if the editing was successful. Note that often
	 *         editors invoke the validation procedures on the way so can fail
	 *         this way: return <code>false</code> to abort the save process and
	 *         pretend it never happened.
	 */
	public boolean save();

}
