/*
 * Carries the assistant's version triple and server URL, optionally with the OSGi bundle a report
 * came from, and turns them into string properties for an error report.
 */
package com.norvatro.assistant.error;

import java.util.Properties;

import org.osgi.framework.Bundle;

public class AssistantDescriptor {

	private int major;
	private int minor;
	private int build;
	private String serverUrl;
	private final Bundle bundle;
	
	public AssistantDescriptor( int major, int minor, int build, String serverUrl ){
		this( major, minor, build, serverUrl, null );
	}
	
	public AssistantDescriptor( int major, int minor, int build, String serverUrl, Bundle bundle ){
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.serverUrl = serverUrl;
		this.bundle = bundle;
	}
	
	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getBuild() {
		return build;
	}

	public String getServerUrl() {
		return serverUrl;
	}
	
	/**
	 * serverUrl must be non-null, because Properties is a Hashtable and rejects null values;
	 * bundle keys are added only when a bundle was given, so the four-argument constructor yields
	 * just four keys.
	 */
	public Properties toProperties(){
		Properties p = new Properties();
		p.put( "major", "" + getMajor() );
		p.put( "minor", "" + getMinor() );
		p.put( "build", "" + getBuild() );
		p.put( "serverUrl", getServerUrl() );
		if( bundle != null ){
			p.put( "bundle.location", bundle.getLocation() );
			p.put( "bundle.id", "" + bundle.getBundleId() );
			p.put( "bundle.symbolicname", bundle.getSymbolicName() );
		}
		return p;
	}
	
}
