package com.norvatro.services.api;

/**
 * The vendor of this installation, as configured.
 */
public interface Vendor {

	String getVendor();

	String getVendorTitle();

	String getVendorUrl();

	/**
	 * @return the URL the server asks for newer versions
	 */
	String getVendorUpdateUrl();
}
