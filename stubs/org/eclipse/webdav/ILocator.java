/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav;

/**
 * Names a resource on a WebDAV server: its URL in decoded (unescaped) form, and an optional
 * version label sent as the Label header.
 */
public interface ILocator {

	String getResourceURL();

	String getLabel();
}
