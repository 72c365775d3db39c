package com.norvatro.services.language;

/**
 * Exception for language identification failures.
 * 
 */
public class NoSuchLanguageException extends LanguageException {
	
	/**
	 * Creates a new no such language exception identified by a unique language ID.
	 * 
	 * @param languageID language identification that doesn't exist
	 */
	public NoSuchLanguageException( int languageID) {
		// The message names the rejected id: 99 gives "Language with the ID '99' is not a valid
		// language."
		super( "Language with the ID '" + languageID + "' is not a valid language.");
	}
	
	/**
	 * Creates a new no such language exception identified by a unique language prefix.
	 * 
	 * @param language Language prefix that can't be identified
	 */
	public NoSuchLanguageException( String language) {
		// A null prefix appears as 'null' in the message.
		super( "Language with the prefix '" + language + "' is not a valid language.");
	}
}
