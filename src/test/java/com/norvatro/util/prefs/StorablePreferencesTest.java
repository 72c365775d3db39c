package com.norvatro.util.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.prefs.Preferences;

import org.junit.Test;
import org.w3c.dom.Document;

import com.norvatro.util.prefs.xml.impl.sqlmap.XMLDocumentPersister;
import com.norvatro.util.prefs.xml.impl.sqlmap.XMLPreferencesStore;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlUtilities;

public class StorablePreferencesTest {

	private static class Capture implements XMLDocumentPersister {
		Document document;

		public void persist(Document document) {
			this.document = document;
		}
	}

	private static Document parse(String xml) throws Exception {
		return new XmlHelper(new StringReader(xml)).getOwnerDocument();
	}

	@Test
	public void treeFlushedFromAnyNodeIsWrittenWholeAndReadBack() throws Exception {
		Preferences empty = new XMLPreferencesStore(null,
				parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><preferences><node name=\"\"><map/></node></preferences>")).load();
		assertEquals(0, empty.keys().length);
		assertEquals(0, empty.childrenNames().length);

		Capture capture = new Capture();
		StorablePreferences prefs = (StorablePreferences) new XMLPreferencesStore(capture).load();
		prefs.put("host", "ldap://a");
		Preferences tree = prefs.node("trees/one");
		tree.put("dn", "ou=x,\ndc=y \"q\"");
		tree.flush();

		// written and read back through the text form, pretty printed as the editor shows it
		String text = XmlUtilities.prettyprint(capture.document);
		Preferences loaded = new XMLPreferencesStore(null, parse(text)).load();
		assertEquals("ldap://a", loaded.get("host", null));
		assertArrayEquals(new String[] { "trees" }, loaded.childrenNames());
		assertEquals("ou=x,\ndc=y \"q\"", loaded.node("trees/one").get("dn", null));
		assertNull(loaded.node("trees").get("dn", null));
		assertEquals(XMLPreferencesStore.class, ((StorablePreferences) loaded).getStore().getClass());
	}
}
