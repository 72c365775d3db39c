/*
 * Holds web application definitions in a raw HashSet. Lookup scans every element and returns the
 * first whose id equals the given ObjectID, or null, in HashSet order, which is unspecified.
 */
package com.norvatro.plugins.contentmanagement.portlets.om.servlet;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.servlet.WebApplicationDefinition;
import org.apache.pluto.om.servlet.WebApplicationDefinitionList;

public class WebApplicationDefinitionListImpl extends HashSet implements WebApplicationDefinitionList {

	public WebApplicationDefinition get(ObjectID objectId) {
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			WebApplicationDefinition webApp = (WebApplicationDefinition)iterator.next();
			// Each element is cast to WebApplicationDefinition, so other types in the set throw
			// ClassCastException here.
			if (webApp.getId().equals(objectId)) {
				return webApp;
			}
		}
		return null;
	}

}
