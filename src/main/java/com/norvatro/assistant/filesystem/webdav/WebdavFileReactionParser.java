/*
 * Parses a WebDAV property element into a list of FileReaction objects. parse walks the property's
 * children, skips text nodes such as whitespace, and passes each remaining child to parseReaction.
 * parseReaction reads the known child elements, matched by local name, into locals and builds one
 * FileReaction from them.
 */
package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.filesystem.afs.api.FileReaction;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.util.http.FastHttpDateFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebdavFileReactionParser {

	public static List<FileReaction> parse(final Element property) {
		NodeList reactionNodes = property.getChildNodes();
		// A property with no children returns an immutable empty list instead of allocating one.
		if (reactionNodes.getLength() == 0) {
			return Collections.emptyList();
		}
		List<FileReaction> reactions = new ArrayList<FileReaction>(reactionNodes.getLength());
		for (int i = 0; i < reactionNodes.getLength(); i++) {
			Node reactionNode = reactionNodes.item(i); // <reaction>
			if (reactionNode.getNodeType() != Node.TEXT_NODE) {
				reactions.add(parseReaction((Element) reactionNode));
			}
		}
		return reactions;
	}

	private static FileReaction parseReaction(Element reactionElement) {
		// These defaults remain for any element that is absent, so a reaction without an id
		// element gets -1 and the others stay null.
		int id = -1;
		String contents = null;
		FileVersionNumber versionNumber = null;
		String creator = null;
		Date created = null;
		String lastModifier = null;
		Date lastModified = null;

		NodeList reactionInfoNodes = reactionElement.getChildNodes(); // <id> etc.
		for (int i = 0; i < reactionInfoNodes.getLength(); i++) {
			Node reactionInfoNode = reactionInfoNodes.item(i);
			String nodeName = reactionInfoNode.getNodeName();
			if (reactionInfoNode.getNodeType() != Node.TEXT_NODE) { // skip white space between tags
				// Strip the namespace prefix
				int colonIndex = nodeName.indexOf(':');
				if (colonIndex != -1) {
					nodeName = nodeName.substring(colonIndex + 1);
				}

				Node firstChild = reactionInfoNode.getFirstChild();

				// Elements with other names are ignored, and a repeated element overwrites the
				// value read earlier.
				if ("id".equals(nodeName)) {
					String nodeValue = firstChild.getNodeValue();
					id = Integer.parseInt(nodeValue);
				} else if ("content".equals(nodeName)) {
					// An empty content element has no child node, so it gives an empty string
					// rather than null.
					if (firstChild == null) {
						contents = "";// empty content element
					} else {
						contents = firstChild.getNodeValue();
					}
				} else if ("version".equals(nodeName)) {
					String nodeValue = firstChild.getNodeValue();
					versionNumber = FileVersionNumber.parseFileVersionNumber(nodeValue);
				} else if ("creator".equals(nodeName)) {
					creator = firstChild.getNodeValue();
				} else if ("created".equals(nodeName)) {
					String nodeValue = firstChild.getNodeValue();
					// The date text is parsed into milliseconds and wrapped in a Date; "modified"
					// below is handled the same way.
					created = new Date(FastHttpDateFormat.parseDate(nodeValue, null));
				} else if ("modifier".equals(nodeName)) {
					lastModifier = firstChild.getNodeValue();
				} else if ("modified".equals(nodeName)) {
					String nodeValue = firstChild.getNodeValue();
					lastModified = new Date(FastHttpDateFormat.parseDate(nodeValue, null));
				}
			}
		}

		return new FileReaction(id, contents, versionNumber, creator, created, lastModifier, lastModified);
	}

}
