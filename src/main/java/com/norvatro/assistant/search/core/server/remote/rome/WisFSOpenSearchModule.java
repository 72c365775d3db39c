/*
 * Declares the ROME module that carries a search result's file details: version, path, file name
 * and size. It is bound to the wis-file namespace that its parser matches on.
 */
package com.norvatro.assistant.search.core.server.remote.rome;

import com.sun.syndication.feed.module.Module;

import org.jdom.Namespace;

public interface WisFSOpenSearchModule extends Module {
	public final static String URI = "http://www.vendor.example/opensearch/extension/file";
	final static Namespace NS = Namespace.getNamespace( "wis-file", URI );

	String getVersion();
	void setVersion( String version );

	String getPath();
	void setPath( String path );

	String getFileName();
	void setFileName( String filename );

	long getSize();
	void setSize( long size );
}
