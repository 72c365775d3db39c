/*
 * Extracts text and outgoing links from HTML for the search engine. parse(IFileContentVersion,
 * InputStream) spools the stream into a temporary .html file, then parse(URL) hands that file's
 * URL to the text visitor, which also supplies the title stored in the inherited title field.
 * retrieveLinks runs the link visitor over a URL's nodes through the shared Parser, whose node
 * factory registers the exclude-from-search tag. The constructor sets request headers on the
 * connection manager obtained statically from Page, not on this instance.
 */
package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.htmlparser.Parser;
import org.htmlparser.PrototypicalNodeFactory;
import org.htmlparser.lexer.Page;
import org.htmlparser.util.ParserException;

/**
 * Implements a simple HTML parser using HTMLParser
 */
public class HTMLParser extends AbstractParser {
	private PrototypicalNodeFactory factory;
	private Parser parser;
	private LinkExctractingVisitor linkVisitor;
	private WISTextExtractingVisitor textVisitor;

	public HTMLParser() {
		factory = new PrototypicalNodeFactory();
		factory.registerTag(new WISExcludeFromSearchTag());
		parser = new Parser();
		parser.setNodeFactory(factory);
		linkVisitor = new LinkExctractingVisitor();
		textVisitor = new WISTextExtractingVisitor();
        Hashtable<String, String> rp = new Hashtable<String, String>();
        rp.put("User-Agent", "WISbot/1.0");
        rp.put("Accept-Encoding", "gzip, deflate");
        Page.getConnectionManager().setRequestProperties(rp);
	}

	/**
	 * Both finally blocks close in, and the outer one deletes the temp file whether or not parsing
	 * succeeded. An IOException from copying or parsing is reported as a read or write error,
	 * while one from creating the temp file or its output stream reaches the outer catch.
	 */
	public String parse(IFileContentVersion fileContentVersion, InputStream in)
			throws SearchEngineException {
		File temp = null;
		String text;

		try {
			temp = File.createTempFile("WIS_htmlParser_temp_", ".html");
			FileOutputStream out = new FileOutputStream(temp);
			try {
				IOUtils.copy(in, out);
				text = parse(temp.toURL());
			} catch (MalformedURLException e) {
				throw new SearchEngineException(
						"Something went wrong while converting the path to an url.",
						e);
			} catch (IOException e) {
				throw new SearchEngineException(
						"Error reading from stream or writing to temp-file.", e);
			} finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
		} catch (IOException e) {
			throw new SearchEngineException("Error creating temp file.", e);
		} finally {
			IOUtils.closeQuietly(in);
			if (temp != null) {
				temp.delete();
			}
		}

		return text;
	}

	/**
	 * Loads the page at url into the text visitor, records its title in the inherited title field,
	 * then returns the extracted strings.
	 */
	public String parse(URL url) {
		textVisitor.setURL(url.toExternalForm());
		title = textVisitor.getTitle();
		return textVisitor.getStrings();
	}

	/**
	 * The link visitor's beginParsing replaces its set on each run, so the returned set holds only
	 * this URL's links.
	 */
	public Set<URL> retrieveLinks(URL url) throws SearchEngineException {
		try {
			parser.setURL(url.toExternalForm());
			parser.visitAllNodesWith(linkVisitor);
			return linkVisitor.getLinks();
		} catch (ParserException e) {
			throw new SearchEngineException(
					"Error retrieving links from url: " + url.toExternalForm(),
					e);
		}
	}

	/**
	 * Forwards the multilingual ID to the link visitor, which inserts /ml followed by the ID after
	 * /Page in links lacking /ml; set it before retrieveLinks.
	 */
	public void setMlID(int id){
		linkVisitor.setMlID(id);
	}
}
