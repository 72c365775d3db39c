/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

public class QualifiedNameImpl implements QualifiedName {
	private final String qualifier;
	private final String localName;

	public QualifiedNameImpl(String qualifier, String localName) {
		this.qualifier = qualifier;
		this.localName = localName;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getLocalName() {
		return localName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof QualifiedName)) {
			return false;
		}
		QualifiedName other = (QualifiedName) obj;
		return qualifier.equals(other.getQualifier()) && localName.equals(other.getLocalName());
	}

	@Override
	public int hashCode() {
		return qualifier.hashCode() * 31 + localName.hashCode();
	}

	@Override
	public String toString() {
		return qualifier + localName;
	}
}
