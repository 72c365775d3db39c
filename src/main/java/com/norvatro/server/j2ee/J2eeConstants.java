/*
 * Gathers init-parameter names and related keys as string constants in an interface, so
 * implementing classes share them.
 */
package com.norvatro.server.j2ee;

/**
 * This class provides a number of constants, such as values that can be specified as init-param in the web.xml.
 */
public interface J2eeConstants {
	public final static String DATA_LOCATION = "wis-data-location";
	public final static String TEMP_LOCATION = "wis-temp-location";
	public final static String INSTALLATION_NAME = "install-name";

	public final static String VENDOR = "vendor";
	public final static String VENDOR_TITLE = "vendor-title";
	public final static String VENDOR_URL = "vendor-url";
	public final static String VENDOR_UPDATE_URL = "vendor-update-url";

	public final static String ERROR_REPORT_PHONE = "error-report-phone";
	public final static String ERROR_REPORT_SITE = "error-report-site";
	public final static String ERROR_REPORT_EMAIL = "error-report-email";
	public final static String ERROR_REPORT_URL = "error-report-url";

	public final static String ONLINE_HELP_BASE_URL = "wis-online-help-base-url";

	/**
	 * J2EERegistrationHandler reads these three as servlet-context init parameters, and its
	 * constructor throws if any of them is absent.
	 */
	public final static String JNDI_ROOT_CONTEXT = "jndi-root-context";
	public final static String JNDI_JDBC_CONTEXT = "jndi-jdbc-context";
	public final static String JNDI_TRANSACTION_CONTEXT = "jndi-transaction-context";

	public final static String STYLE_NAME = "wis-stylename";

	public final static String STUDIO_START_MAPPING = "wis-studio-start";
	public final static String SPACES_START_MAPPING = "wis-spaces-start";

	/**
	 * The same name that WisBootstrapServlet reads from its servlet config to pick the lifecycle
	 * manager class; that servlet uses the literal string, not this constant.
	 */
	public final static String BOOTSTRAPPER = "wis-bootstrap-class";

	public static final String DEFAULT_LANGUAGE = "default-language";
}
