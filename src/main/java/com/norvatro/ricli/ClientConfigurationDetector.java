/*
 * Builds a ClientConfiguration for the request of the currently active Echo web container
 * connection. It parses that request's User-Agent header into both the browser and the OS value.
 */
package com.norvatro.ricli;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo.webcontainer.WebContainerServlet;

public class ClientConfigurationDetector {

	private ClientConfigurationDetector() {
	}

	public static ClientConfiguration detectClientConfiguration() {
		HttpServletRequest request = WebContainerServlet.getActiveConnection().getRequest();
		ClientConfiguration config = new ClientConfiguration();
		// A missing header yields null, which both parsers map to UNKNOWN.
		String userAgent = request.getHeader("User-Agent");
		config.setBrowser(ClientConfiguration.BROWSER.parse(userAgent));
		config.setOs(ClientConfiguration.OS.parse(userAgent));
		return config;
	}
	
}
