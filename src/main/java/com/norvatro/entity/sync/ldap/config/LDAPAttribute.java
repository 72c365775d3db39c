package com.norvatro.entity.sync.ldap.config;

/**
 * This class is used during the configuration phase to describe the 
 * LDAPAttribute for a given mapping.
 */
public class LDAPAttribute {
	private String name;
	private boolean binary;
	
	public LDAPAttribute(String name) {
		this(name, false);
	}
	
	public LDAPAttribute(String name, boolean binary) {
		this.name = name;
		this.binary = binary;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String attributeName) {
		this.name = attributeName;
	}
	
	/**
	 * Binary attributes are requested with the ";binary" option, e.g. "jpegPhoto" becomes
	 * "jpegPhoto;binary". getName stays unsuffixed.
	 */
	public String getFetchName() {
		if (binary) {
			return name + ";binary";
		} else {
			return name;
		}
	}
	
	public boolean isBinary() {
		return binary;
	}
	
	public void setBinary(boolean binary) {
		this.binary = binary;
	}
}
