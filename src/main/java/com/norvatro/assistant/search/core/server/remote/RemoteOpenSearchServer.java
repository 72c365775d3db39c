/*
 * Queries a remote OpenSearch endpoint and turns its Atom response into a SearchResult. search
 * asks searchInternal for a connection, and searchInternal builds the request URL through
 * createSearchUrl. createSearchUrl serializes the map from createParameterMap, adds the current
 * session id, and the connection comes from the OSGi URLConnectionService. OpenSearchParser then
 * reads that connection. The only state is the final base URL, and each call builds its own URL
 * and connection.
 */
package com.norvatro.assistant.search.core.server.remote;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.assistant.search.core.SearchException;
import com.norvatro.assistant.search.core.SearchQuery;
import com.norvatro.assistant.search.core.SearchResult;
import com.norvatro.assistant.search.core.SortField;
import com.norvatro.assistant.search.core.server.SearchServer;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.util.KeyValuePair;
import com.norvatro.util.StringListBuilder;
import com.sun.syndication.io.FeedException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.JDOMException;

public class RemoteOpenSearchServer implements SearchServer {
	private static final Logger logger = Logger
			.getLogger(RemoteOpenSearchServer.class);

	/**
	 * Base URL that every search URL is resolved against.
	 */
	final private URL url;

	public RemoteOpenSearchServer(URL url) {
		this.url = url;
	}

	public SearchResult search(SearchQuery query)
			throws IOException, SearchException {
		try {
			// Feed and XML parse failures are rethrown unchecked, so callers see them as
			// RuntimeException rather than SearchException.
			return new OpenSearchParser().parse(searchInternal(query));
		} catch (FeedException e) {
			throw new RuntimeException(e);
		} catch (JDOMException e) {
			throw new RuntimeException(e);
		}
	}

	private HttpURLConnection searchInternal(SearchQuery query)
			throws IOException {
		URL searchUrl = createSearchUrl(url, query);
		// mask the session id so it does not end up in the log
		logger.debug("searching: " + searchUrl.toExternalForm()
				.replaceFirst(";jsessionid=[^?]*", ";jsessionid=***"));
		HttpURLConnection conn = (HttpURLConnection) OsgiServiceLocator
				.getService(URLConnectionService.class).createConnection(
						searchUrl);
		return conn;
	}

	/**
	 * Joins every map entry as key=value with '&'. HashMap has no fixed order, so the parameter
	 * order in the URL can differ between calls. The session id goes in as a ;jsessionid path
	 * parameter before the query string, and the whole string is resolved relative to the given
	 * base URL.
	 */
	URL createSearchUrl(URL url, SearchQuery query) throws MalformedURLException {
		Map<String, String> parameterMap = createParameterMap(query);
		StringListBuilder queryString = new StringListBuilder("&");
		for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
			queryString.append(entry.getKey() + "=" + entry.getValue());
		}
		String sessionId = OsgiServiceLocator.getService(
				J2eeSessionIdProvider.class).getSessionId();
		return new URL(url, ";jsessionid=" + sessionId + "?"
				+ queryString.toString());
		
	}

	Map<String, String> createParameterMap(SearchQuery query) {
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			// searchTerms is encoded as UTF-8 form text, so a space becomes '+'.
			result.put("searchTerms", URLEncoder.encode(query.getSearchTerms(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new InternalError(e.getMessage());
		}
		// A null count or start page still sends the parameter, with an empty value, as in count=.
		result.put("count", query.getCount() == null ? "" : query.getCount()
				.toString());
		result
				.put("startPage",
						query.getStartPage() == null ? "" : query
								.getStartPage().toString());
		// useStemming is the negation of completeWords: completeWords true sends
		// useStemming=false. A null value stays null and is sent as an empty value.
		result.put("useStemming", getString(invert(query.isCompleteWords())));
		result.put("includeArchive", getString(query.isIncludeArchive()));
		result.put("includeFolders", getString(query.isIncludeFolders()));
		result.put("includeName", getString(query.isIncludeName()));
		result.put("includeDescription", getString(query.isIncludeDescription()));
		result.put("includeComments", getString(query.isIncludeComments()));
		result.put("includeContents", getString(query.isIncludeContents()));
		// A collection becomes its elements' toString values joined by commas, and a null
		// collection gives an empty string.
		result.put("fileExtension", getString(query.getFileExtensions()));
		result.put("sort", getSortString(query));
		result.put("findFiles", getString(query.includeFiles.get()));
		result.put("findComments", getString(query.findReactions.get()));
		result.put("filterFiles", getFilterFilesString(query));
		result.put("format", "atom");
		return result;
	}

	private Boolean invert(Boolean value) {
		if (value == null) {
			return null;
		}
		return !value;
	}

	private String getString(Boolean value) {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	private String getString(Collection<?> collection) {
		StringListBuilder result = new StringListBuilder(",");
		if (collection != null) {
			for (Object o : collection) {
				result.append(o.toString());
			}
		}
		return result.toString();
	}

	/**
	 * Each sort field becomes name+direction. For example, name ascending then date descending
	 * gives name+asc,date+desc.
	 */
	private String getSortString(SearchQuery query) {
		List<String> tempList = new LinkedList<String>();
		for (SortField field : query.sortSettings.get()) {
			tempList.add(field.getFieldName() + "+"
					+ (field.isAscending() ? "asc" : "desc"));
		}
		return getString(tempList);
	}

	/**
	 * Each entry is its integer key, followed by '-' and the version's toString when a version is
	 * present. For example, key 12 with a version and key 15 without give 12-<version>,15.
	 */
	private String getFilterFilesString(SearchQuery query) {
		List<String> tempList = new LinkedList<String>();
		for (KeyValuePair<Integer, FileVersionNumber> file : query.filterFiles.get()) {
			String str = file.getKey()+"";
			if(file.getValue() != null){
				str += "-" + file.getValue().toString();
			}
			tempList.add(str);
		}
		return getString(tempList);
	}
}
