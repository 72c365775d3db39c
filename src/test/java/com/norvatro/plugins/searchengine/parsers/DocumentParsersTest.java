package com.norvatro.plugins.searchengine.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfbox.pdmodel.font.PDType1Font;

public class DocumentParsersTest {

	private static String text(AbstractParser parser, byte[] document) throws SearchEngineException {
		return parser.parse(null, new ByteArrayInputStream(document)).replaceAll("\\s+", " ").trim();
	}

	/** A zip of a skipped first entry and the given XML entry, as Open XML and Open Document files are. */
	public static byte[] zip(String entry, String xml) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("mimetype"));
		zip.write("skipped".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry(entry));
		zip.write(xml.getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}

	/** A one-page PDF document showing the text. */
	public static byte[] pdf(String text) throws Exception {
		PDDocument pdf = new PDDocument();
		PDPage page = new PDPage();
		pdf.addPage(page);
		PDPageContentStream content = new PDPageContentStream(pdf, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		content.moveTextPositionByAmount(50, 700);
		content.drawString(text);
		content.endText();
		content.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		pdf.save(bytes);
		pdf.close();
		return bytes.toByteArray();
	}

	@Test
	public void eachParserExtractsTheTextOfItsKind() throws Exception {
		assertEquals("Plain text", text(new TXTParser(), "Plain\ttext\n".getBytes("UTF-8")));
		assertEquals("Rich text", text(new RTFParser(), "{\\rtf1\\ansi {\\b Rich} text}".getBytes("UTF-8")));
		// script and the exclusion marker are left out
		assertEquals("Page Visible", text(new HTMLParser(), ("<html><head><title>Page</title><script>var x;</script></head>"
				+ "<body>Visible<WIS:excludeFromSearch>Hidden</WIS:excludeFromSearch></body></html>").getBytes("UTF-8")));
		assertEquals("Open XML text", text(new OpenXmlParser(),
				zip("word/document.xml", "<w:document><w:p><w:t>Open XML</w:t><w:t>text</w:t></w:p></w:document>")));
		assertEquals("Open Document text", text(new OpenDocumentParser(), zip("content.xml",
				"<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\"><office:body><text:p>Open Document</text:p><text:p>text</text:p></office:body></office:document-content>")));

		assertEquals("Portable text", text(new PDFParser(), pdf("Portable text")));

		// POI cannot write a Word document from nothing: LibreOffice saved this one as Word 97
		assertEquals("The pelican letter.", text(new MSWordParser(), IOUtils.toByteArray(
				DocumentParsersTest.class.getResourceAsStream("/com/norvatro/plugins/searchengine/letter.doc"))));
		try {
			text(new MSWordParser(), "not a Word document".getBytes("UTF-8"));
			fail();
		} catch (SearchEngineException e) {
			assertEquals("Parsing failed.", e.getMessage());
		}
	}

	/** Plain text in UTF-8 is read as such, text in Latin-1 as before. */
	@Test
	public void plainTextIsReadInUtf8OrLatin1() throws Exception {
		String greek = "Caf\u00e9 \u0395\u03bb\u03bb\u03ac\u03b4\u03b1", french = "Caf\u00e9 na\u00efve";
		assertEquals(greek, text(new TXTParser(), greek.getBytes("UTF-8")));
		assertEquals(french, text(new TXTParser(), french.getBytes("ISO-8859-1")));
	}

	/**
	 * The text namespace may be the default one, and an entity in dropped text, here a tracked
	 * deletion, is dropped with it.
	 */
	@Test
	public void openDocumentTextInTheDefaultNamespaceAndEntitiesInDroppedText() throws Exception {
		String root = "<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" ";
		String textUri = "\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\"";
		assertEquals("Default namespace", text(new OpenDocumentParser(), zip("content.xml", root + "xmlns=" + textUri + "><office:body>"
				+ "<p>Default namespace</p></office:body></office:document-content>")));
		assertEquals("Kept", text(new OpenDocumentParser(), zip("content.xml", root + "xmlns:text=" + textUri + "><office:body>"
				+ "<text:tracked-changes><text:p>Tom &amp; Jerry</text:p></text:tracked-changes>"
				+ "<text:p>Kept</text:p></office:body></office:document-content>")));
	}
}
