package com.norvatro.util.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlUtilitiesTest {

	@Test
	public void documentIsSearchedEditedAndWrittenBackToFile() throws Exception {
		Document doc = XMLParser.parse(new ByteArrayInputStream(("<?xml version='1.0'?>"
				+ "<!DOCTYPE plist SYSTEM 'http://unreachable.invalid/PropertyList.dtd'>"
				+ "<Install><Commands><Exec Result='ok'><ExitCodes><ExitCode Value='3' Result='fail'/></ExitCodes></Exec>"
				+ "<Msi/></Commands><lock-token></lock-token></Install>").getBytes("UTF-8")));
		Node exec = XmlUtilities.searchNode(doc, "/Install/Commands/Exec");
		assertEquals("fail", XmlUtilities.getAttribute(XmlUtilities.searchNode(exec, "ExitCodes/ExitCode[@Value=3]"), "Result"));
		assertNull(XmlUtilities.searchNode(exec, "ExitCodes/ExitCode[@Value=4]"));
		assertNull(XmlUtilities.getAttribute(exec, "Missing"));
		Node root = doc.getDocumentElement();
		assertNull(XmlUtilities.getNodeTextValue(XmlUtilities.searchNode(root, "lock-token")));

		// search gives a snapshot, so nodes can be removed while walking it
		IterableNodeList commands = XmlUtilities.search(doc, "/Install/Commands/*");
		for (Node command : commands) {
			command.getParentNode().removeChild(command);
		}
		assertEquals(2, commands.getLength());
		assertNull(XmlUtilities.searchNode(doc, "/Install/Commands/*"));

		// the three-argument form updates an existing child and appends a missing one
		Node first = XmlUtilities.setNodeTextValue(root, "opened", "a");
		assertEquals(first, XmlUtilities.setNodeTextValue(root, "opened", "b & <c>"));
		XmlUtilities.appendNewTextNode(root, "office", "x");
		File file = File.createTempFile("xmlutil", ".xml");
		file.deleteOnExit();
		XmlUtilities.xml2file(doc, file);

		Document reread = XMLParser.parse(file);
		assertEquals("b & <c>", XmlUtilities.getNodeTextValue(XmlUtilities.searchNode(reread, "/Install/opened")));
		assertEquals("x", XmlUtilities.getNodeTextValue(XmlUtilities.searchNode(reread, "/Install/office")));
		assertEquals(1, XmlUtilities.search(reread, "/Install/opened").getLength());
		assertEquals("<office>x</office>", XmlUtilities.xml2string(XmlUtilities.searchNode(reread, "/Install/office")));
		assertEquals("a&lt;&amp;&quot;b&apos;&gt;", XmlUtilities.escapeXML("a<&\"b'>", true));
		assertEquals("a\"b'", XmlUtilities.escapeXML("a\"b'", false));
	}

	@Test
	public void xmlHelperStandsInForTheNodesItWraps() throws Exception {
		XmlHelper folders = new XmlHelper("VFolderInfo");
		XmlHelper root = folders.appendNewNode("Folder");
		root.appendNewTextNode("Name", "Root");
		root.appendNewTextNode("Include", "/a/b.desktop");
		XmlHelper include = folders.searchNode("/VFolderInfo/Folder[./Name[. = 'Root']]/Include[. = '/a/b.desktop']");
		include.getParentNode().removeChild(include);
		assertNull(root.searchNode("Include"));
		assertEquals("<VFolderInfo><Folder><Name>Root</Name></Folder></VFolderInfo>",
				XmlUtilities.xml2string(folders.getOwnerDocument().getDocumentElement()));

		XmlHelper webXml = new XmlHelper(new StringReader("<web-app xmlns='http://java.sun.com/xml/ns/j2ee'>"
				+ "<servlet><servlet-name>s</servlet-name><init-param><param-name>p</param-name></init-param></servlet>"
				+ "<servlet-mapping><servlet-name>s</servlet-name><url-pattern>/x/*</url-pattern></servlet-mapping>"
				+ "<value>1</value><value/></web-app>"));
		XmlHelperList servlets = webXml.search("/web-app/servlet");
		assertEquals("p", servlets.item(0).searchString("init-param/param-name"));
		assertNull(servlets.item(0).searchString("display-name"));
		assertEquals("/x/*", webXml.searchString("/web-app/servlet-mapping[./servlet-name[.='s']]/url-pattern"));
		assertArrayEquals(new String[] { "1", "" }, webXml.searchStringList("/web-app/value"));
	}
}
