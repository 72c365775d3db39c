/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads and builds one DAV element. Documents are parsed without namespace processing (so the
 * callers' XPath finds "privilege" and "created" by their written names); namespaces are resolved
 * here from the xmlns attributes in scope. Elements built here declare their namespace as the
 * default one, e.g. &lt;prop xmlns="DAV:"&gt;.
 */
public class ElementEditor {
	static final String DAV_NS = "DAV:";

	private final Element root;

	protected ElementEditor(Element root) {
		this.root = root;
	}

	public Element getElement() {
		return root;
	}

	/**
	 * The name of the element with its prefix resolved through the xmlns attributes of the
	 * element and its ancestors. An unprefixed name outside any default namespace has qualifier
	 * "".
	 *
	 * @throws MalformedElementException if the prefix is declared nowhere
	 */
	public static QualifiedName getQualifiedName(Element element) throws MalformedElementException {
		if (element.getLocalName() != null && element.getNamespaceURI() != null) {
			return new QualifiedNameImpl(element.getNamespaceURI(), element.getLocalName());
		}
		String name = element.getNodeName();
		int colon = name.indexOf(':');
		String attribute = colon < 0 ? "xmlns" : "xmlns:" + name.substring(0, colon);
		for (Node node = element; node instanceof Element; node = node.getParentNode()) {
			if (((Element) node).hasAttribute(attribute)) {
				return new QualifiedNameImpl(((Element) node).getAttribute(attribute), name.substring(colon + 1));
			}
		}
		if (colon >= 0) {
			throw new MalformedElementException("Namespace prefix of <" + name + "> is not declared");
		}
		return new QualifiedNameImpl("", name);
	}

	/**
	 * Copies the element with its content into the document, taking along the namespace
	 * declarations it inherits, so the copy reads the same on its own. The copy becomes the
	 * document element of an empty document and is left unattached otherwise.
	 */
	public static Element extractElement(Document document, Element element) throws MalformedElementException {
		Element copy = (Element) document.importNode(element, true);
		for (Node node = element.getParentNode(); node instanceof Element; node = node.getParentNode()) {
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attribute = (Attr) attributes.item(i);
				String name = attribute.getName();
				if ((name.equals("xmlns") || name.startsWith("xmlns:")) && !copy.hasAttribute(name)) {
					copy.setAttribute(name, attribute.getValue());
				}
			}
		}
		getQualifiedName(copy);
		if (document.getDocumentElement() == null) {
			document.appendChild(copy);
		}
		return copy;
	}

	/**
	 * @return the child elements of parent named DAV:localName, in document order
	 */
	static List<Element> davChildren(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && isDAV((Element) child, localName)) {
				result.add((Element) child);
			}
		}
		return result;
	}

	/**
	 * @return the first child element of parent named DAV:localName, or null
	 */
	static Element davChild(Element parent, String localName) {
		List<Element> children = davChildren(parent, localName);
		return children.isEmpty() ? null : children.get(0);
	}

	static boolean isDAV(Element element, String localName) {
		try {
			QualifiedName name = getQualifiedName(element);
			return DAV_NS.equals(name.getQualifier()) && localName.equals(name.getLocalName());
		} catch (MalformedElementException e) {
			return false;
		}
	}

	/**
	 * The trimmed text of the element, "" for none.
	 */
	static String text(Element element) {
		return element.getTextContent().trim();
	}

	/**
	 * Appends a new element named DAV:localName to parent (an element or an empty document),
	 * declaring the namespace unless it is the default one there already, and returns it.
	 */
	static Element appendDAV(Node parent, String localName) {
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element child = document.createElement(localName);
		parent.appendChild(child);
		if (!isDAV(child, localName)) {
			child.setAttribute("xmlns", DAV_NS);
		}
		return child;
	}

	/**
	 * Checks that the element is DAV:localName.
	 */
	static Element expect(Element element, String localName) throws MalformedElementException {
		if (element == null || !isDAV(element, localName)) {
			throw new MalformedElementException("Expected DAV:" + localName + " but found "
					+ (element == null ? "nothing" : "<" + element.getNodeName() + ">"));
		}
		return element;
	}
}
