/*
 * Turns the command-line arguments into settings once, during construction, and then serves them
 * through getters. parse splits each switch into a key and a value and passes the pair to
 * parseSingle. parseSingle stores known keys in fields, gathers the version keys into a Properties
 * object and appends plugin updates to a list. After the loop, parse builds the installation
 * version from those properties or from a fixed default, and fills in a default vendor when none
 * was given.
 */
package com.norvatro.assistant;

import com.norvatro.assistant.update.OfficePluginUpdatable;
import com.norvatro.version.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CmdArguments {
	private File configFile;
	private String userName;
	private String loginToken;
	private VersionInfo version;
	/**
	 * Holds only the version.* keys that were seen; if it stays empty, parse uses the fixed
	 * default version instead.
	 */
	private Properties versionProperties;
	private String installName;
	private String vendor;
	private String errorReportPhone;
	private String errorReportEmail;	
	private String errorReportSite;
	private String errorReportUrl;
	private String serverGuid;
	private boolean debug = false;
	private boolean edtHangMonitor = false;
	private List<OfficePluginUpdatable> pluginUpdates;

	public CmdArguments(String[] args) {
		parse(args);
	}
	
	private void parse(String[] args) {
		pluginUpdates = new ArrayList<OfficePluginUpdatable>();
		versionProperties = new Properties();
		String switchChar = "-";
				
		// Arguments that lack the leading switch character and were not taken as a value are
		// skipped.
		for (int i=0; i<args.length; i++) {
			if  (args[i].startsWith(switchChar)) {
				// Example: "-version.major=2" has '=' at index 14, which gives key "version.major"
				// and value "2". "-debug" alone gives -1, so the next argument becomes its value
				// even if it starts with "-".
				int delimeterPos = getDelimeterPosition(args[i]);
				String key = null;
				String value = null; 
				if  (delimeterPos == -1) {
					key = args[i].substring(1);
					// With no delimiter, the next argument is taken as the value, and the loop
					// skips it. A last switch with no value is ignored.
					if  (i + 1 >= args.length) {
						continue;
					}
					i++;
					value = args[i];
				} else {
					key = args[i].substring(1, delimeterPos);
					value = args[i].substring(delimeterPos+1);
				}
				// A repeated key overwrites the earlier value, except updateplugin, which appends.
				parseSingle(key, value);
			}
		}

		if  (versionProperties.size() > 0) {
			version = new VersionInfo(versionProperties);
		} else {
			version = new VersionInfo("0.0.0", 0, 0, 0, 0, 1337);
		}
		
		if  (vendor == null) {
			vendor = "NorvaTro BV";
		}
	}
	
	private int getDelimeterPosition(String arg) {
		int pos = -1;
		
		// Gets the = or a space (if the parameter args are given in a separate position)
		if  ((pos = arg.indexOf("=")) != -1) {
			return pos;
		}
		// '=' wins over a space wherever both appear: "-config a b=c" gives key "config a b" and
		// value "c".
		if  ((pos = arg.indexOf(" ")) != -1) {
			return pos;
		}
		
		return pos;
	}
	
	/**
	 * Keys match regardless of case, and unknown keys are ignored without an error.
	 */
	private void parseSingle(String key, String value) {
		if  (key.equalsIgnoreCase("config")) {
			configFile = new File(value);
		} else if  (key.equalsIgnoreCase("username")) {
			userName = value;
		} else if  (key.equalsIgnoreCase("loginToken")) {
			loginToken = value;
		} else if  (key.equalsIgnoreCase("version.identifier")) {
			versionProperties.setProperty("version.identifier", value);
		} else if  (key.equalsIgnoreCase("version.major")) {
			versionProperties.setProperty("version.major", value);
		} else if  (key.equalsIgnoreCase("version.minor")) {
			versionProperties.setProperty("version.minor", value);
		} else if  (key.equalsIgnoreCase("version.patch")) {
			versionProperties.setProperty("version.patch", value);
		} else if  (key.equalsIgnoreCase("version.build")) {
			versionProperties.setProperty("version.build", value);			
		} else if  (key.equalsIgnoreCase("vendor")) {
			vendor = value;			
		} else if  (key.equalsIgnoreCase("errorReportPhone")) {
			errorReportPhone = value;			
		} else if  (key.equalsIgnoreCase("errorReportEmail")) {
			errorReportEmail = value;			
		} else if  (key.equalsIgnoreCase("errorReportUrl")) {
			errorReportUrl = value;
		} else if  (key.equalsIgnoreCase("errorReportSite")) {
			errorReportSite = value;
		} else if  (key.equalsIgnoreCase("server-guid")) {
			serverGuid = value;
		} else if  (key.equalsIgnoreCase("install-name")) {
			installName = value;
		} else if  (key.equalsIgnoreCase("updateplugin")) {
			pluginUpdates.add(OfficePluginUpdatable.valueOf(value));
		} else if  (key.equalsIgnoreCase("debug")) {
			// parseBoolean yields true only for "true" in any case; "1", "yes" or anything else
			// gives false.
			debug = Boolean.parseBoolean(value);
		} else if  (key.equalsIgnoreCase("edtHangMonitor")) {
			edtHangMonitor = Boolean.parseBoolean(value);
		}
	}
						
	public File getConfigFile() {
		return configFile;
	}

	public String getLoginToken() {
		return loginToken;
	}
	
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Never null after construction, since parse builds it from the version.* switches or from the
	 * fixed default.
	 */
	public VersionInfo getInstallationVersion() {
		return version;
	}
	
	public String getInstallName() {
		return installName;
	}
	
	public String getVendor() {
		return vendor;
	}
	
	public String getErrorReportEmail() {
		return errorReportEmail;
	}
	
	public String getErrorReportPhone() {
		return errorReportPhone;
	}
	
	public String getErrorReportSite() {
		return errorReportSite;
	}

	public String getErrorReportUrl() {
		return errorReportUrl;
	}

	public String getServerGuid() {
		return serverGuid;
	}

	public boolean isDebugEnabled() {
		return debug;
	}

	public boolean isEdtHangMonitorEnabled() {
		return edtHangMonitor;
	}

	/**
	 * Returns the field itself, so any changes a caller makes to the list show up here.
	 */
	public List<OfficePluginUpdatable> getPluginUpdates() {
		return pluginUpdates;
	}
}
