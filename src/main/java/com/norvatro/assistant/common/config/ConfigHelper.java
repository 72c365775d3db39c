/*
 * Fetches the configuration file from the codebase, checks whether a local copy parses, and
 * supplies the JNLP BasicService. When the application runs outside Java Web Start, it supplies a
 * substitute service whose codebase comes from a system property. The download and the workplace
 * identifier both rely on that codebase. Any download failure surfaces as a RuntimeException.
 */
package com.norvatro.assistant.common.config;

import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.apache.log4j.Logger;

public class ConfigHelper {
	private static final Logger logger = Logger.getLogger(ConfigHelper.class);

	public static void ensureConfigExists(File configFile, String loginToken) throws TransformerFactoryConfigurationError {
		if (logger.isDebugEnabled()) {
			logger.debug("Ensure config-file exists");
		}
		// Only existence is checked here. A present but corrupt file is left alone, and
		// isConfigWellFormed is the check for that.
		if (!configFile.exists()) {
			downloadConfig(configFile, loginToken);
		}
	}

	public static void downloadConfig(File downloadTo, String loginToken) throws TransformerFactoryConfigurationError {
		BasicService bs = getBasicService();
		try {
			logger.info("Downloading config....");
			String configPath = "config.xml";

			// The token is appended without URL encoding.
			if(loginToken != null)
				configPath += "?assistantLoginToken=" + loginToken;
			// The codebase is joined to the file name by plain string concatenation, so it must
			// end with a slash.
			URL url = new URL(bs.getCodeBase() + configPath);
			URLConnection conn = url.openConnection();

			XmlHelper xmlDoc = new XmlHelper(conn.getInputStream());
			
			//Create folder if necessary
			downloadTo.getParentFile().mkdirs();
				
			// The downloaded XML is parsed before anything is written, so a bad response leaves
			// any existing file untouched.
			XmlUtilities.xml2file(xmlDoc, downloadTo);
		} catch (Exception e) {
			// Network, parse, and write errors, and a target with no parent folder, all end up
			// here.
			throw new RuntimeException("Failed to download new config file.", e);
		} 
	}

	public static boolean isConfigWellFormed(File configFile) {
		if (!configFile.exists()) {
			return false;
		}
		try {
			XMLParser.parse(configFile);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public static BasicService getBasicService()
	{
		BasicService bs;
		try {
			bs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
		} catch (UnavailableServiceException e) {
			// Fallback used when no JNLP service manager is available. It cannot open documents or
			// a browser.
			bs = new BasicService() {
				

				
				@Override
				public boolean showDocument(URL url) {
					return false;
				}
				
				@Override
				public boolean isWebBrowserSupported() {
					return false;
				}
				
				@Override
				public boolean isOffline() {
					// Offline when the codebase cannot be reached
					try {
						// Offline is decided by whether a connection to the codebase can be
						// opened.
						URLConnection conn = getCodeBase().openConnection();
						conn.connect();
						if (conn instanceof HttpURLConnection) {
							((HttpURLConnection) conn).disconnect();
						}
						return false;
					} catch (IOException e1) {
						return true;
					}
					
				}
				
				@Override
				public URL getCodeBase() {
					try {
						// An unset property gives a null spec, which also ends in the
						// MalformedURLException branch.
						return new URL(System.getProperty("com.norvatro.assistant.codebase"));
					} catch (MalformedURLException e) {
						throw new RuntimeException("Codebase is invalid. Specify codebase as system property at startup. (com.norvatro.assistant.codebase)", e);
					}
				}
			};
		}
		return bs;
	}
}
