/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

/**
 * An XML name: namespace URI ("DAV:", "WIS:", "" for none) and local name.
 */
public interface QualifiedName {

	String getQualifier();

	String getLocalName();
}
