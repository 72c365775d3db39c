/*
 * Builds a web application definition by parsing a web.xml file once, in the constructor. It reads
 * the display name, the description and the context-param pairs, and it creates one
 * ServletDefinitionImpl per servlet element. Each of these servlets gets this object as its owner
 * and the url pattern of its first servlet-mapping. Any failure to read the file is rethrown as
 * WisRuntimeException with the file in the message. The stored servlet context serves only as the
 * starting point for ServletContext.getContext with the context root, which the servlet
 * definitions use for dispatching.
 */
package com.norvatro.plugins.contentmanagement.portlets.om.servlet;

import com.norvatro.WisRuntimeException;
import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.DescriptionImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.DisplayNameImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.ParameterSetImpl;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlHelperList;

import java.io.File;
import java.util.Locale;

import javax.servlet.ServletContext;

import org.apache.pluto.om.common.Description;
import org.apache.pluto.om.common.DisplayName;
import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.common.ParameterSet;
import org.apache.pluto.om.common.SecurityRoleSet;
import org.apache.pluto.om.servlet.ServletDefinitionList;
import org.apache.pluto.om.servlet.WebApplicationDefinition;

public class WebApplicationDefinitionImpl implements
		WebApplicationDefinition {

	/**
	 * Wraps the id string; WebApplicationDefinitionListImpl.get compares ids of this kind.
	 */
	private ObjectID objectId;
	private ServletDefinitionListImpl servletDefinitionList;
	private String id;
	private DisplayNameImpl displayName;
	private DescriptionImpl description;
	/**
	 * Passed to ServletContext.getContext, which takes a path beginning with a slash.
	 */
	private String contextRoot;
	private ParameterSetImpl initParameterSet;
	/**
	 * The context this object was created from, used to reach the application's own context.
	 */
	private ServletContext servletContext;

	public WebApplicationDefinitionImpl(ServletContext servletContext, String id, String contextRoot, File webXmlFile) {
		this.servletContext = servletContext;
		this.id = id;
		this.contextRoot = contextRoot;
		XmlHelper webXml;
		// Every exception from parsing is wrapped, so callers see a single runtime exception type.
		try {
			webXml = new XmlHelper(webXmlFile);
		} catch (Exception e) {
			throw new WisRuntimeException("Unable to parse web.xml file (" + webXmlFile.toString() + ")", e);
		}
		this.objectId = new ObjectIDImpl(id);
		// Absolute paths from the document root, unlike the relative names used for each param and
		// servlet.
		this.displayName = new DisplayNameImpl(webXml.searchString("/web-app/display-name"));
		this.description = new DescriptionImpl(webXml.searchString("/web-app/description"));
		
		// parse context params
		this.initParameterSet = new ParameterSetImpl();
		// Context params are added in the order the helper returns them.
		XmlHelperList params = webXml.search("/web-app/context-param");
		for (int i = 0; i < params.getLength(); i++) {
			XmlHelper xmlParam = params.item(i);
			String initParam = xmlParam.searchString("param-name");
			String paramValue = xmlParam.searchString("param-value");
			initParameterSet.add(initParam, paramValue);
		}
		
		this.servletDefinitionList = new ServletDefinitionListImpl();
		XmlHelperList servlets = webXml.search("/web-app/servlet");
		for (int i = 0; i < servlets.getLength(); i++) {
			XmlHelper xmlServlet = servlets.item(i);
			// Passing this before the constructor finishes works here because the servlet
			// constructor only stores the reference.
			ServletDefinitionImpl servlet = new ServletDefinitionImpl(xmlServlet, this);
			servletDefinitionList.addServletDefinition(servlet);
			XmlHelperList xmlServletMappings = webXml.search("/web-app/servlet-mapping[./servlet-name[. = '" + servlet.getServletName() + "']]");
			// With no mapping, setUrlPattern is never called and the pattern stays null.
			if (xmlServletMappings.getLength() > 0) {
				XmlHelper xmlServletMapping = xmlServletMappings.item(0);
				servlet.setUrlPattern(xmlServletMapping.searchString("url-pattern"));
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.common.Attributes#getId()
	 */
	public ObjectID getId() {
		return objectId;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.common.Localizable#getDisplayName(java.util.Locale)
	 */
	public DisplayName getDisplayName(Locale locale) {
		return displayName;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.common.Localizable#getDescription(java.util.Locale)
	 */
	public Description getDescription(Locale locale) {
		return description;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.WebApplicationDefinition#getInitParameterSet()
	 */
	public ParameterSet getInitParameterSet() {
		return initParameterSet;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.WebApplicationDefinition#getServletDefinitionList()
	 */
	public ServletDefinitionList getServletDefinitionList() {
		return servletDefinitionList;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.WebApplicationDefinition#getServletContext(javax.servlet.ServletContext)
	 */
	public ServletContext getServletContext(ServletContext context) {
		// Per the servlet API, getContext may return null when the container denies access across
		// contexts.
		return context.getContext(getContextRoot());
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.WebApplicationDefinition#getContextRoot()
	 */
	public String getContextRoot() {
		return contextRoot;
	}

	public SecurityRoleSet getSecurityRoles() {
		return null;
	}

	/**
	 * Overload that uses the stored context; ServletDefinitionImpl.getRequestDispatcher depends on
	 * it.
	 */
	public ServletContext getServletContext() {
		return getServletContext(servletContext);
	}

}
