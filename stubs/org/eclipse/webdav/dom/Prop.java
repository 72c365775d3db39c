/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A DAV:prop: property names (in a request) or properties with their values (in an answer).
 */
public class Prop extends ElementEditor {

	Prop(Element root) {
		super(root);
	}

	public Enumeration<QualifiedName> getPropertyNames() throws MalformedElementException {
		List<QualifiedName> names = new ArrayList<QualifiedName>();
		for (Element property : getProperties()) {
			names.add(getQualifiedName(property));
		}
		return Collections.enumeration(names);
	}

	/**
	 * Adds an empty element of the name, declaring its namespace on it.
	 */
	public void addPropertyName(QualifiedName name) {
		Element property = getElement().getOwnerDocument().createElement(name.getLocalName());
		property.setAttribute("xmlns", name.getQualifier());
		getElement().appendChild(property);
	}

	/**
	 * Adds a copy of the property, which takes the place of an element of the same name already
	 * here (such as one added by addPropertyName). A null property leaves the prop as it is.
	 */
	public void addProperty(Element property) throws MalformedElementException {
		if (property == null) {
			return;
		}
		QualifiedName name = getQualifiedName(property);
		Element copy = extractElement(getElement().getOwnerDocument(), property);
		for (Element existing : getProperties()) {
			if (name.equals(getQualifiedName(existing))) {
				getElement().replaceChild(copy, existing);
				return;
			}
		}
		getElement().appendChild(copy);
	}

	/**
	 * @return the property elements, in document order
	 */
	public List<Element> getProperties() {
		List<Element> result = new ArrayList<Element>();
		for (Node child = getElement().getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				result.add((Element) child);
			}
		}
		return result;
	}
}
