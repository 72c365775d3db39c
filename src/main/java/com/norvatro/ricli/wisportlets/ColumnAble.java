package com.norvatro.ricli.wisportlets;

import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;

/**
 * Objects whose column view can be set and read back.
 */
public interface ColumnAble {
	/**
	 * Set view of object
	 * @param objectView View to set
	 */
	public void setColumnView(ObjectView objectView);

	/**
	 * Get the current view of the object
	 * @return View of object
	 */
	public ObjectView getColumnView();

}
