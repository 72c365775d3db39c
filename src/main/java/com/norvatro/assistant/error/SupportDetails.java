package com.norvatro.assistant.error;

import java.net.URL;

/**
 * Where users get support, as given on the command line (-errorReportUrl, -errorReportPhone,
 * -errorReportEmail, -errorReportSite). Without a URL the error report cannot be sent and can
 * only be saved; the phone, e-mail and site are shown to the user after a report.
 */
public class SupportDetails {

	private final URL url;
	private final String phone;
	private final String email;
	private final String site;

	public SupportDetails(URL url, String phone, String email, String site) {
		this.url = url;
		this.phone = phone;
		this.email = email;
		this.site = site;
	}

	/**
	 * @return the URL error reports are posted to, or null when there is none.
	 */
	public URL getUrl() {
		return url;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getSite() {
		return site;
	}
}
