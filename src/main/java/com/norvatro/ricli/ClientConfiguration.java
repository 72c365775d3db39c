/*
 * Holds a client's operating system and browser as enum values, each parsed from a user-agent
 * string by case-insensitive substring checks. Both fields start as UNKNOWN, so an instance that
 * no parser has filled in reports unknown for each.
 */
package com.norvatro.ricli;

public class ClientConfiguration {

	static public enum OS {
		LINUX,MACINTOSH,SOLARIS,WINDOWS,UNKNOWN;
		
		public static OS parse(String agent) {
			if (agent != null) {
				agent = agent.toLowerCase();
				// The first matching check wins, so an agent containing both "mac" and "win" is
				// MACINTOSH. A null agent, or one with none of these words, gives UNKNOWN.
				if (agent.indexOf("linux") != -1) {
					return LINUX;
				}
				else if (agent.indexOf("mac") != -1) {
					return MACINTOSH;
				}
				else if (agent.indexOf("solaris") != -1 || agent.indexOf("sunos") != -1) {
					return SOLARIS;
				}
				else if (agent.indexOf("win") != -1) {
					return WINDOWS;
				}
			}
			return UNKNOWN;
		}
	};
	
	static public enum BROWSER {
		FIREFOX,INTERNET_EXPLORER_6,INTERNET_EXPLORER_7,UNKNOWN;
		
		public static BROWSER parse(String agent) {
			if (agent != null) {
				agent = agent.toLowerCase();
				if (agent.indexOf("firefox") != -1) {
					return FIREFOX;
				}
				else if (agent.indexOf("msie") != -1) {
					// Any "msie" agent that is not version 7 becomes INTERNET_EXPLORER_6,
					// including other versions such as "msie 8.0".
					if(agent.indexOf("msie 7.") != -1) {
						return INTERNET_EXPLORER_7;
					}
					return INTERNET_EXPLORER_6;
				}
			}
			return UNKNOWN;
		}
		
	}
	
	private OS os = OS.UNKNOWN;
	private BROWSER browser = BROWSER.UNKNOWN;

	public OS getOs() {
		return os;
	}

	public void setOs(OS clientOS) {
		this.os = clientOS;
	}

	public BROWSER getBrowser() {
		return browser;
	}

	public void setBrowser(BROWSER browser) {
		this.browser = browser;
	}
	
}
