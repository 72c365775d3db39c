/*
 * Holds the user name, e-mail and free-text description a user adds to an error report, and
 * converts them into properties.
 */
package com.norvatro.assistant.error;

import java.util.Properties;

public class ExtraInformation {

	private final String userName;
	private final String email;
	private final String description;
	
	public ExtraInformation( String userName, String email, String description ){
		this.userName = userName;
		this.email = email;
		this.description = description;
	}
	
	public String getUserName() {
		return userName;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}
	
	/**
	 * Every field must be non-null, since setProperty stores into a Hashtable, which throws
	 * NullPointerException on null values.
	 */
	public Properties toProperties(){
		Properties p = new Properties();
		p.setProperty( "username", getUserName() );
		p.setProperty( "email", getEmail() );
		p.setProperty( "description", getDescription() );
		return p;
	}
	
}
