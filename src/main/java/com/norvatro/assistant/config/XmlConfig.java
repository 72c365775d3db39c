/*
 * Base for config sections that store each value as the text content of a DOM node. getNode falls
 * back to appendNewNode when a lookup finds nothing. The typed getters convert text and return a
 * caller default when no text exists. fireChange forwards to whichever ConfigChangeHandler is
 * registered in ServiceLocator.
 */
package com.norvatro.assistant.config;

import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.util.xml.XmlUtilities;

import org.w3c.dom.Node;

public abstract class XmlConfig {

	public Node getNode(Node parentNode, String nodeName) {
		Node n = XmlUtilities.searchNode(parentNode, nodeName);
		if (n == null)
			n = XmlUtilities.appendNewNode(parentNode, nodeName);
		return n;
	}

	/**
	 * Writes into the first child. If that child is an element rather than text, DOM ignores
	 * setNodeValue, so the value is not stored.
	 */
	public void setNodeValue(Node n, String value) {
		if (n.getFirstChild() == null)
			n.appendChild(n.getOwnerDocument().createTextNode(value));
		else
			n.getFirstChild().setNodeValue(value);
	}

	public void setNodeValue(Node node, boolean value) {
		setNodeValue(node, String.valueOf(value));
	}

	public void setNodeValue(Node node, int value) {
		setNodeValue(node, String.valueOf(value));
	}

	public void setNodeValue(Node node, char value) {
		setNodeValue(node, String.valueOf(value));
	}

	/**
	 * Returns null both for a missing node and for a node with no children, which makes the typed
	 * getters fall back to their defaults.
	 */
	public String getNodeValue(Node node) {
		if (node == null || node.getFirstChild() == null)
			return null;
		return node.getFirstChild().getNodeValue();
	}

	public boolean getBoolean(Node node, boolean def) {
		String s = getNodeValue(node);
		// Only "true", in any case, gives true; any other text, such as "yes", gives false. The
		// default applies only when there is no text at all.
		return s == null ? def : Boolean.parseBoolean(s);
	}

	public char getChar(Node node, char def) {
		String s = getNodeValue(node);
		// Returns only the first character, so "abc" gives 'a'; an empty text value gives def.
		return s == null || s.length() == 0 ? def : s.charAt(0);
	}

	protected void fireChange(ConfigChange change, Object oldValue) {
		Config.getConfigChangeHandler().fireChange(change, oldValue);
	}
}
