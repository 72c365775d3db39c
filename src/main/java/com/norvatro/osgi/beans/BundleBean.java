package com.norvatro.osgi.beans;

import org.osgi.framework.Version;

/**
 * Describes an OSGi bundle offered to the assistant: its symbolic name and version, the query the
 * assistant must match, whether it needs a licence and its activator.
 * <p>
 * Two beans are equal when symbolic name and version are equal, so a bean built from a bundle
 * info array (name and version only) finds the bundle a locator recorded with all its headers.
 */
public class BundleBean {

	private String symbolicName;
	private Version version;
	private String assistantMatchQuery;
	private boolean licenseRequired;
	private String activator;

	public String getSymbolicName() {
		return symbolicName;
	}

	public void setSymbolicName(String symbolicName) {
		this.symbolicName = symbolicName;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * The Bundle-Assistant-Match-Query header; null when the bundle suits every assistant.
	 */
	public String getAssistantMatchQuery() {
		return assistantMatchQuery;
	}

	public void setAssistantMatchQuery(String assistantMatchQuery) {
		this.assistantMatchQuery = assistantMatchQuery;
	}

	/**
	 * The Require-License header: a bundle that needs a licence is only started when the licence
	 * allows its plugin.
	 */
	public boolean isLicenseRequired() {
		return licenseRequired;
	}

	public void setLicenseRequired(boolean licenseRequired) {
		this.licenseRequired = licenseRequired;
	}

	/**
	 * The Bundle-Activator header; its package names the plugin for the licence check.
	 */
	public String getActivator() {
		return activator;
	}

	public void setActivator(String activator) {
		this.activator = activator;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof BundleBean)) {
			return false;
		}
		BundleBean bean = (BundleBean) other;
		return (symbolicName == null ? bean.symbolicName == null : symbolicName.equals(bean.symbolicName))
				&& (version == null ? bean.version == null : version.equals(bean.version));
	}

	@Override
	public int hashCode() {
		return 31 * (symbolicName == null ? 0 : symbolicName.hashCode())
				+ (version == null ? 0 : version.hashCode());
	}

	@Override
	public String toString() {
		return symbolicName + (version == null ? "" : "/" + version);
	}
}
