package com.norvatro.ricli.program.workspace.object.edit;

import com.norvatro.ricli.components.PixelExtent;

import nextapp.echo.app.Component;

/**
 * Workspace editor controller.
 */
public interface ObjectEditComponent {

	/**
	 * Retrieves the content type component.
	 * 
	 * @return the content component.
	 */
	public Component getWindowComponent();

	/**
	 * Whether the component has been changed since it was last persisted.
	 * Callers of this method may use the information value to assume it is
	 * <code>false</code> after the call to <code>save</code>.
	 * 
	 * @return <code>true</code> if the content component has been modified.
	 */
	public boolean isDirty();

	/**
	 * Whether the component edit functionality is available and should be
	 * enabled.
	 * 
	 * @return <code>true</code> if edit is enabled
	 */
	public boolean mayEditComponent();

	/**
	 * Retrieves the component to show in a window tab.
	 * 
	 * @return the tab component.
	 */
	public Component getTabComponent();

	/**
	 * Retrieve the desired window title.
	 * 
	 * @return the window title.
	 */
	public String getWindowTitle();

	/**
	 * Persist the properties.
	 * 
	 * @return <code>true</code> if the editing was successful. Note that often
	 *         editors invoke the validation procedures on the way so can fail
	 *         this way: return <code>false</code> to abort the save process and
	 *         pretend it never happened.
	 */
	public boolean save();

	/**
	 * Retrieve the desired window height.
	 * 
	 * @return the window height.
	 */
	public PixelExtent getWindowComponentHeight();

	/**
	 * Retrieve the desired window width.
	 * 
	 * @return the window width.
	 */
	public PixelExtent getWindowComponentWidth();

}
