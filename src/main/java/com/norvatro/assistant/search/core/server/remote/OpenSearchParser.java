/*
 * Reads the Atom response of the OpenSearch servlet into a SearchResult. A non-200 reply is read
 * as an Atom feed whose first entry names the error, and it is raised as an exception. A 200 reply
 * supplies the paging figures from the standard OpenSearch module and one item per entry. Each
 * entry gets its custom modules attached, from foreign markup if needed, then its type string
 * picks a parser from the ResultItemParsers registered in the locator.
 */
package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.search.core.IllegalSearchQueryException;
import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchResult;
import com.norvatro.assistant.search.core.SearchResultItem;
import com.norvatro.assistant.search.core.server.remote.rome.WisFSOpenSearchModule;
import com.norvatro.assistant.search.core.server.remote.rome.WisFSOpenSearchModuleParser;
import com.norvatro.assistant.search.core.server.remote.rome.WisFileReactionOpenSearchModule;
import com.norvatro.assistant.search.core.server.remote.rome.WisFileReactionOpenSearchModuleParser;
import com.norvatro.assistant.search.core.server.remote.rome.WisOpenSearchModule;
import com.norvatro.assistant.search.core.server.remote.rome.WisOpenSearchModuleParser;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.sun.syndication.feed.atom.Content;
import com.sun.syndication.feed.atom.Entry;
import com.sun.syndication.feed.atom.Feed;
import com.sun.syndication.feed.module.Module;
import com.sun.syndication.feed.module.opensearch.OpenSearchModule;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.WireFeedInput;
import com.sun.syndication.io.XmlReader;
import com.sun.syndication.io.impl.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Parses the response from the OpenSearch servlet.
 * 
 * 
 */
public class OpenSearchParser extends WireFeedInput {

	private static final Logger logger = Logger.getLogger(OpenSearchParser.class);

	public SearchResult parse(HttpURLConnection conn) throws FeedException, IOException, JDOMException, SearchException {
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return parse(conn.getInputStream());
		}

		// The error body must itself be an Atom feed with at least one entry that has a summary.
		InputStream is = conn.getErrorStream();
		Feed feed = createAtomFeed(is);

		Entry entry = (Entry)feed.getEntries().get(0);
		String title = entry.getTitle();
		String value = entry.getSummary().getValue();

		// The entry title selects the exception class, and the summary becomes its message.
		if ("IllegalSearchQueryException".equals(title)) {
			throw new IllegalSearchQueryException(value);
		} else {
			throw new SearchException(value);
		}
	}

	/**
	 * Create the atom feed from the given stream.
	 */
	private Feed createAtomFeed(InputStream is) throws FeedException, IOException {

		SyndFeedInput input = new SyndFeedInput();
		SyndFeed feed = input.build(new XmlReader(is));

		return (Feed)feed.createWireFeed();
	}

	public SearchResult parse(InputStream in) throws FeedException, IOException, JDOMException, SearchException {

		// In debug mode the whole stream is buffered in memory so that it can be echoed to
		// standard output and then read again for parsing.
		if (logger.isDebugEnabled()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			IOUtils.copy(in, bos);
			byte[] byteArray = bos.toByteArray();
			System.out.write(byteArray);
			System.out.flush();
			in = new ByteArrayInputStream(byteArray);
		}

		SearchResult result = new SearchResult();
		Feed atomFeed = createAtomFeed(in);

		// Paging figures come from the OpenSearch 1.1 namespace module, which the feed must
		// contain.
		OpenSearchModule module = (OpenSearchModule)atomFeed.getModule("http://a9.com/-/spec/opensearch/1.1/");
		result.setItemsPerPage(module.getItemsPerPage());
		result.setStartIndex(module.getStartIndex());
		result.setTotalResults(module.getTotalResults());

		List<Entry> entries = atomFeed.getEntries();
		List<SearchResultItem> items = new ArrayList<SearchResultItem>();

		for (Entry entry : entries) {
			// parseItem returns null for an entry of unknown type, so the list can hold null
			// elements.
			items.add(parseItem(entry));
		}

		result.setItems(items);

		return result;
	}

	public SearchResultItem parseItem(Entry entry) throws SearchException {
		SearchResultItem item = new SearchResultItem();

		Content summary = entry.getSummary();
		if (summary != null) {
			item.setSummary(summary.getValue());
		}

		item.setModificationDate(entry.getUpdated());

		WisOpenSearchModule module = (WisOpenSearchModule)entry.getModule(WisOpenSearchModule.URI);
		WisFSOpenSearchModule fsModule = (WisFSOpenSearchModule)entry.getModule(WisFSOpenSearchModule.URI);
		WisFileReactionOpenSearchModule fileReactionModule = (WisFileReactionOpenSearchModule)entry.getModule(WisFileReactionOpenSearchModule.URI);

		// When the modules were not recognized, parse them from the foreign markup
		if (module == null) {
			List<Element> fm = (List<Element>)entry.getForeignMarkup();

			if (fm.size() > 0) {
				module = new WisOpenSearchModuleParser().parse(fm);
				fsModule = new WisFSOpenSearchModuleParser().parse(fm);
				fileReactionModule = new WisFileReactionOpenSearchModuleParser().parse(fm);

				List<Module> modules = entry.getModules();
				// The module list is copied before the new modules are added, and then set back on
				// the entry. The type-specific parsers read these modules through entry.getModule.
				modules = new ArrayList<Module>(modules);
				modules.add(module);
				if (fsModule != null) {
					modules.add(fsModule);
				}
				if (fileReactionModule != null) {
					modules.add(fileReactionModule);
				}

				entry.setModules(modules);
			}
		}

		SearchResultItem.Type type = getType(entry);

		// For example, type "folder" or a missing module gives null here, and the entry is skipped
		// by returning null.
		if (type == null) {
			return null;
		}

		ResultItemParser parser = OsgiServiceLocator.getService(ResultItemParsers.class).getParser(type);
		return parser.parseItem(entry);
	}

	private SearchResultItem.Type getType(Entry entry) {
		WisOpenSearchModule module = (WisOpenSearchModule)entry.getModule(WisOpenSearchModule.URI);
		if (module == null) {
			return null;
		} else {
			return parseType(module.getType());
		}
	}

	/**
	 * Maps "directory" to DIRECTORY, "file" to FILE and "reaction" to FILE_REACTION; any other
	 * string, or null, gives null.
	 */
	private SearchResultItem.Type parseType(String type) {
		if ("directory".equals(type)) {
			return SearchResultItem.Type.DIRECTORY;
		} else if ("file".equals(type)) {
			return SearchResultItem.Type.FILE;
		} else if ("reaction".equals(type)) {
			return SearchResultItem.Type.FILE_REACTION;
		} else {
			return null;
		}
	}

	/**
	 * Sends a request to a fixed local search URL with a Basic Authorization header and parses the
	 * response body directly, without the status check done by parse(HttpURLConnection).
	 */
	public static void main(String[] args) throws Exception {
		URL url = new URL(
				"http://localhost/wis/search?searchTerms=test&count=&startPage=&useStemming=&includeArchive=&includeFolders=&includeName=&includeDescription=&inludeComments=&includeContents=&fileExtension=&format=atom");
		URLConnection conn = url.openConnection();
		conn.setRequestProperty("Authorization", "Basic " + Base64.encode("USERNAME:PASSWORD"));
		conn.connect();

		new OpenSearchParser().parse(conn.getInputStream());
	}
}
