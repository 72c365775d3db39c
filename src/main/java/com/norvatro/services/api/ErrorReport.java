package com.norvatro.services.api;

/**
 * Where users report errors to, as configured.
 */
public interface ErrorReport {

	String getErrorReportPhone();

	String getErrorReportEmail();

	String getErrorReportSite();

	String getErrorReportUrl();
}
