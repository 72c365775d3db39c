/*
 * Builds one servlet definition from a single servlet element of a web.xml, read through
 * XmlHelper: the constructor copies name, class, display name, description and every init-param
 * pair into fields once, and the getters only return them. The owning WebApplicationDefinitionImpl
 * creates each instance and then calls setUrlPattern with the first matching servlet-mapping
 * pattern. getRequestDispatcher resolves that pattern against the owner's servlet context, so the
 * pattern must be set before dispatching. The localized getters ignore the locale and return the
 * single parsed value.
 */
package com.norvatro.plugins.contentmanagement.portlets.om.servlet;

import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.DescriptionImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.DisplayNameImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.common.ParameterSetImpl;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlHelperList;

import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;

import org.apache.pluto.om.common.Description;
import org.apache.pluto.om.common.DisplayName;
import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.common.ParameterSet;
import org.apache.pluto.om.servlet.ServletDefinition;
import org.apache.pluto.om.servlet.WebApplicationDefinition;

public class ServletDefinitionImpl implements ServletDefinition {

	/**
	 * Owner that created this definition; both getWebApplicationDefinition and getWebApp return
	 * it, and dispatching goes through its servlet context.
	 */
	private WebApplicationDefinitionImpl webApp;
	private String servletName;
	/**
	 * Derived from the servlet name alone.
	 */
	private ObjectID objectId;
	private ParameterSetImpl initParameterSet;
	private DisplayNameImpl displayName;
	private DescriptionImpl description;
	private String servletClass;
	/**
	 * Stays null until setUrlPattern runs, and stays null for good when no servlet-mapping names
	 * this servlet.
	 */
	private String pattern;

	/**
	 * Element names here are relative to the servlet element, not to the document root. Each
	 * init-param adds one name and value pair in the order the helper returns them, so two
	 * init-param elements lead to two add calls.
	 */
	public ServletDefinitionImpl(XmlHelper xmlServlet, WebApplicationDefinitionImpl webApp) {
		this.webApp = webApp;
		this.servletName = xmlServlet.searchString("servlet-name");
		this.objectId = new ObjectIDImpl(servletName);
		this.servletClass = xmlServlet.searchString("servlet-class");
		this.displayName = new DisplayNameImpl(xmlServlet.searchString("display-name"));
		this.description = new DescriptionImpl(xmlServlet.searchString("description"));
		this.initParameterSet = new ParameterSetImpl();
		XmlHelperList params = xmlServlet.search("init-param");
		for (int i = 0; i < params.getLength(); i++) {
			XmlHelper xmlParam = params.item(i);
			String initParam = xmlParam.searchString("param-name");
			String paramValue = xmlParam.searchString("param-value");
			this.initParameterSet.add(initParam, paramValue);
		}
		
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.common.Attributes#getId()
	 */
	public ObjectID getId() {
		return objectId;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinition#getServletName()
	 */
	public String getServletName() {
		return servletName;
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
	 * @see org.apache.pluto.om.servlet.ServletDefinition#getServletClass()
	 */
	public String getServletClass() {
		return servletClass;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinition#getInitParameterSet()
	 */
	public ParameterSet getInitParameterSet() {
		return initParameterSet;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinition#getWebApplicationDefinition()
	 */
	public WebApplicationDefinition getWebApplicationDefinition() {
		return webApp;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinition#getRequestDispatcher(javax.servlet.ServletContext)
	 */
	public RequestDispatcher getRequestDispatcher(ServletContext context) {
		// The context argument is not consulted; the dispatcher comes from the owner's own
		// context, looked up through its context root, with the stored url pattern as the path.
		return webApp.getServletContext().getRequestDispatcher(pattern); // TODO is this context?
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinition#getAvailable()
	 */
	public long getAvailable() {
		// A fixed zero, so the servlet is always reported as available.
		return 0;
	}

	/* (non-Javadoc)
	 * @see org.apache.pluto.om.servlet.ServletDefinition#isUnavailable()
	 */
	public boolean isUnavailable() {
		return false;
	}

	/**
	 * Called by WebApplicationDefinitionImpl right after construction.
	 */
	public void setUrlPattern(String pattern) {
		this.pattern = pattern;
	}

	public WebApplicationDefinitionImpl getWebApp() {
		return webApp;
	}

}
