/*
 * Holds the state shared by every OsgiServlet and the HTTP service: the list of live front
 * servlets, the servlet and resource alias stores, and the alias validator. One instance is
 * created lazily and reached through getInstance; the setters let the stores and validator be
 * swapped, after which every caller sees the replacements.
 */
package com.norvatro.osgi.services.http;

import com.norvatro.osgi.services.http.alias.AliasStore;
import com.norvatro.osgi.services.http.alias.AliasStoreImpl;
import com.norvatro.osgi.services.http.alias.AliasValidationHelper;
import com.norvatro.osgi.services.http.alias.AliasValidationHelperImpl;

import java.util.ArrayList;
import java.util.List;

public class OsgiServletHelper {

	private static OsgiServletHelper instance;

	private List<OsgiServlet> servlets = new ArrayList<OsgiServlet>();

	private AliasStore<HttpServletMapping> servletsStore;

	private AliasStore<HttpResourceMapping> resourcesStore;

	private AliasValidationHelper aliasValidationHelper;

	/**
	 * Creates the instance on first call; later calls return the same object until setInstance
	 * replaces it.
	 */
	public static OsgiServletHelper getInstance() {
		if (instance == null) {
			setInstance(new OsgiServletHelper());
		}
		return instance;
	}

	public static void setInstance(OsgiServletHelper osgiServletHelper) {
		instance = osgiServletHelper;
	}

	private OsgiServletHelper() {
		this.servletsStore = new AliasStoreImpl<HttpServletMapping>();
		this.resourcesStore = new AliasStoreImpl<HttpResourceMapping>();
		this.aliasValidationHelper = new AliasValidationHelperImpl();
	}

	public void setServletsStore(AliasStore<HttpServletMapping> servletsStore) {
		this.servletsStore = servletsStore;
	}

	public AliasStore<HttpServletMapping> getServletsStore() {
		return servletsStore;
	}

	public void setResourcesStore(AliasStore<HttpResourceMapping> resourcesStore) {
		this.resourcesStore = resourcesStore;
	}

	public AliasStore<HttpResourceMapping> getResourcesStore() {
		return resourcesStore;
	}

	public void setAliasValidationHelper(AliasValidationHelper aliasValidationHelper) {
		this.aliasValidationHelper = aliasValidationHelper;
	}

	public AliasValidationHelper getAliasValidationHelper() {
		return aliasValidationHelper;
	}

	public void addServlet(OsgiServlet servlet) {
		servlets.add(servlet);
	}

	/**
	 * Returns the list itself, so WorkplaceHttpService iterating it sees servlets added or removed
	 * by init and destroy.
	 */
	public List<OsgiServlet> getServlets() {
		return servlets;
	}

	public void removeServlet(OsgiServlet osgiServlet) {
		servlets.remove(osgiServlet);
	}
}
