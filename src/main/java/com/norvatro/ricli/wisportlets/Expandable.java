package com.norvatro.ricli.wisportlets;

import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;

/**
 * Objects whose expanded view can be set and read back on its own.
 */
public interface Expandable {
	/**
	 * Set view of object
	 * @param objectView View to set
	 */
	public void setExpandedView(ObjectView objectView);

	/**
	 * Get the current view of the object
	 * @return View of object
	 */
	public ObjectView getExpandedView();

}
