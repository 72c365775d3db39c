/*
 * Stores portlet windows in a raw HashSet and finds one by scanning for an equal id. Removal by id
 * looks the window up first and then removes that object, so set membership still rests on the
 * windows' own equals and hashCode.
 */
package com.norvatro.plugins.contentmanagement.portlets.om.window;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.om.window.PortletWindowList;
import org.apache.pluto.om.window.PortletWindowListCtrl;

/**
 * Set-backed list of portlet windows.
 */
public class PortletWindowListImpl extends HashSet implements PortletWindowList,
		PortletWindowListCtrl {

	public PortletWindow get(ObjectID objectId) {
		Iterator it = iterator();
		while (it.hasNext()) {
			PortletWindow window = (PortletWindow)it.next();
			if (window.getId().equals(objectId)) {
				return window;
			}
		}
		return null;
	}
	
	public void remove(ObjectID objectId) {
		// An unknown id makes get return null, and HashSet.remove(null) returns false unless a
		// null element was added.
		remove(get(objectId));
	}

	public void add(PortletWindow window) {
		// HashSet.add ignores a window equal to one already held.
		super.add(window);
	}
	

}
