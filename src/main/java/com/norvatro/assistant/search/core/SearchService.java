/*
 * Runs a SearchQuery against a SearchServer and passes back its SearchResult. By default the
 * server is a RemoteOpenSearchServer pointed at the search servlet URL from the configured
 * ServerConfig. Another server can be injected instead.
 */
package com.norvatro.assistant.search.core;

import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.assistant.search.core.server.SearchServer;
import com.norvatro.assistant.search.core.server.remote.RemoteOpenSearchServer;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.net.URL;

/**
 * Creates a connection with the search engine based on the currently
 * configured server. 
 *
 */
public class SearchService {

	private SearchServer server;
	
	public SearchService() {
		// Needs ServerConfig to be available in the locator when the object is constructed.
		ServerConfig config = OsgiServiceLocator.getService(ServerConfig.class);
		URL url = config.getServletURL(ServerContext.ServerServletId.SEARCH);
		this.server = new RemoteOpenSearchServer(url);
	}
	
	public SearchService(SearchServer server) {
		this.server = server;
	}
	
    public SearchResult search(SearchQuery query)
        throws SearchException {
    	try {
    		return server.search(query);
    	} catch (SearchException e) {
    		throw e;
    	} catch (Exception e) {
    		throw new SearchException(e.getMessage(), e);
    	}
    }
}
