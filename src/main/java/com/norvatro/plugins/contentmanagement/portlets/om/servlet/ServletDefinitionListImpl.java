/*
 * Keeps servlet definitions in a HashMap keyed by servlet name. Lookup by name is a map get, while
 * lookup by class scans the values in HashMap order, which is unspecified.
 */
package com.norvatro.plugins.contentmanagement.portlets.om.servlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.pluto.om.servlet.ServletDefinition;
import org.apache.pluto.om.servlet.ServletDefinitionList;

public class ServletDefinitionListImpl implements ServletDefinitionList {

	private Map<String, ServletDefinition> servlets = new HashMap<String, ServletDefinition>();

	public void addServletDefinition(ServletDefinition servletDefinition) {
		// A second definition with an equal name replaces the first.
		servlets.put(servletDefinition.getServletName(), servletDefinition);
	}
	
	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinitionList#iterator()
	 */
	public Iterator iterator() {
		return servlets.values().iterator();
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinitionList#get(java.lang.String)
	 */
	public ServletDefinition get(String name) {
		return servlets.get(name);
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinitionList#getByClass(java.lang.String)
	 */
	public ServletDefinition getByClass(String className) {
		// Each entry is cast to ServletDefinitionImpl, so only that type may be added here. The
		// first definition whose class equals the argument wins, and null is returned when none
		// matches.
		Iterator it = iterator();
		while (it.hasNext()) {
			ServletDefinitionImpl servlet = (ServletDefinitionImpl)it.next();
			if (servlet.getServletClass().equals(className)) {
				return servlet;
			}
		}
		return null;
	}

}
