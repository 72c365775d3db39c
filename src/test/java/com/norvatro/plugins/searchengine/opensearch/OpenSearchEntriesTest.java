package com.norvatro.plugins.searchengine.opensearch;

import static org.junit.Assert.assertEquals;

import com.norvatro.util.xml.XmlUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.lucenews.opensearch.OpenSearch;
import net.lucenews.opensearch.OpenSearchResponse;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class OpenSearchEntriesTest {

	@Test
	public void extensionFieldsFollowTheEntryInTheirDeclaredNamespaces() throws Exception {
		WisFSOpenSearchResult file = new WisFSOpenSearchResult();
		file.setTitle("/ws/report.doc (1.0)");
		file.setType("file");
		file.setMatched("name,contents");
		file.setFileName("report.doc");
		WisReactionOpenSearchResult reaction = new WisReactionOpenSearchResult();
		reaction.setTitle("Looks good");
		reaction.setType("reaction");
		reaction.setFileId("12");
		OpenSearchResponse response = new OpenSearchResponse();
		response.setTitle("Search results for 'report'");
		response.addResult(file);
		response.addResult(reaction);

		// Written out and read back namespace-aware: an undeclared prefix would fail here.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document feed = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
				XmlUtilities.xml2string(response.asDocument(OpenSearch.Format.ATOM)))));

		List<String> names = new ArrayList<String>();
		for (Node n = feed.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("entry".equals(n.getLocalName())) {
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					names.add(c.getNodeName());
				}
				names.add("|");
			}
		}
		// The file path is written even when unknown; the other fields only when set.
		assertEquals(Arrays.asList("title", "wis:type", "wis:matched", "wis-file:path", "wis-file:fileName", "|",
				"title", "wis:type", "wis-file-reaction:fileId", "|"), names);
		Element path = (Element) feed.getElementsByTagName("wis-file:path").item(0);
		assertEquals(WisFSOpenSearchResult.NAMESPACE, path.getNamespaceURI());
		assertEquals(WisReactionOpenSearchResult.NAMESPACE,
				feed.getElementsByTagName("wis-file-reaction:fileId").item(0).getNamespaceURI());
	}
}
