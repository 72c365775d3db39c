/*
 * Groups document MIME types by the office application that opens them, three types per
 * application. Lookups are exact string matches, and getApplication returns the first application
 * in declaration order that accepts the type.
 */
package com.norvatro.assistant.config.office.openoffice;

/**
 * All known file mimes which the assistant can handle with OpenOffice
 */
public enum OpenOfficeApplication {
	TEXT("application/vnd.oasis.opendocument.text", "application/vnd.sun.xml.writer", "application/vnd.stardivision.writer"),
	FORMULA("application/vnd.oasis.opendocument.formula", "application/vnd.sun.xml.math", "application/vnd.stardivision.math"),
	GRAPHICS("application/vnd.oasis.opendocument.graphics", "application/vnd.sun.xml.draw", "application/vnd.stardivision.draw"),
	PRESENTATION("application/vnd.oasis.opendocument.presentation",  "application/vnd.sun.xml.impress", "application/vnd.stardivision.impress"),
	SPREADSHEET("application/vnd.oasis.opendocument.spreadsheet", "application/vnd.sun.xml.calc", "application/vnd.stardivision.calc");
	/**
	 * getMimes returns this array itself, not a copy.
	 */
	private String[] mimes;
	OpenOfficeApplication(String... mime){
		this.mimes= mime;
	}
	public String[] getMimes(){
		return mimes;
	}
	/**
	 * Case-sensitive; a null argument matches nothing, so it returns false.
	 */
	public boolean acceptMime(String mime){
		for(String localMime:mimes){
			if(localMime.equals(mime)){
				return true;
			}
		}
		return false;
	}
	/**
	 * Example: "application/vnd.sun.xml.calc" returns SPREADSHEET; an unknown type returns null.
	 * No type is listed twice, so at most one application matches.
	 */
	public static OpenOfficeApplication getApplication(String mime){
		for(OpenOfficeApplication application:OpenOfficeApplication.values()){
			if(application.acceptMime(mime)){
				return application;
			}
		}
		return null;
	}

}
