/*
 * SearchEngineException subclass whose three constructors forward a message, a message with cause,
 * or an exception.
 */
package com.norvatro.plugins.searchengine;

public class DocumentTypeException extends SearchEngineException {
	public DocumentTypeException( String msg ){
		super( msg );
	}

	public DocumentTypeException( String msg, Throwable t ){
		super( msg, t );
	}

	public DocumentTypeException( Exception e ){
		super( e );
	}
}
