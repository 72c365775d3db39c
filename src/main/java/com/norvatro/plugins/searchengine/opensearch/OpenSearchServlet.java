/*
 * Serves an OpenSearch endpoint over the Lucene index; doGet routes each request by URI suffix to
 * the descriptor, to a small discovery page, or, when a query string is present, to a search. A
 * search combines request parameters with the current user's listable mounts into SearchSettings,
 * runs LuceneSearcher, moves to the requested page and converts each hit through a builder chosen
 * by its document type. The response is an Atom feed when format=atom and an HTML list otherwise,
 * and failures come back in the same two formats with status 500. The descriptor's URL templates
 * name the same parameters that constructSearchSettings reads back.
 */
package com.norvatro.plugins.searchengine.opensearch;

import com.google.common.collect.HashMultimap;
import com.norvatro.plugins.filesystem.FileSecurityHelper;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IMountFactory;
import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.ISearchResultSet;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.SearchSettings;
import com.norvatro.plugins.searchengine.lucene.LuceneResultSet;
import com.norvatro.plugins.searchengine.lucene.LuceneSearcher;
import com.norvatro.plugins.searchengine.util.MissingObjectException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.UserContext;
import com.norvatro.util.StringListBuilder;
import com.norvatro.util.xml.XmlUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lucenews.HttpURI;
import net.lucenews.ServletUtils;
import net.lucenews.atom.Link;
import net.lucenews.opensearch.OpenSearch;
import net.lucenews.opensearch.OpenSearchDescription;
import net.lucenews.opensearch.OpenSearchResponse;
import net.lucenews.opensearch.OpenSearchResult;
import net.lucenews.opensearch.OpenSearchUrl;

import org.apache.log4j.Logger;
import org.apache.lucene.search.SortField;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OpenSearchServlet extends HttpServlet {

	/**
	 * Media type used both for the served descriptor and for the link that points browsers at it.
	 */
	private static final String DESCRIPTION_MIME = "application/opensearchdescription+xml";

	/**
	 * Bound to the wis prefix on the descriptor root and on the Atom feed root, so the wis:
	 * template placeholders and extension names resolve.
	 */
	public static final String WIS_NAMESPACE = "http://www.vendor.example/opensearch/extension";

	/**
	 * Caps applied to the install name when it is used as the descriptor's short and long names.
	 */
	private static final int SHORT_NAME_MAX_LENGTH = 16;

	private static final int LONG_NAME_MAX_LENGTH = 48;
	
	private final static Logger logger = Logger.getLogger( OpenSearchServlet.class );

	/**
	 * Routing is by suffix only, so any URI ending in description.xml, including the
	 * opensearchdescription.xml that constructDescriptionLink advertises, returns the descriptor.
	 */
	protected void doGet( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException,
			IOException {
		if (request.getRequestURI().endsWith("description.xml")) {
			doDescription(request, response);
		} else if (request.getRequestURI().endsWith("index.html")) {
			serveIndex(request, response);
		} else {
			String queryString = ServletUtils.clean(request.getQueryString());
			// Without a query string no search runs and this method writes no body.
			if (queryString != null) {
				try {
					doSearch(request, response);
				} catch (Exception e) {
					logger.error(e, e);
					
					try {
						handleException(request, response, e);
					} catch (Exception e1) {
						throw new ServletException(e1);
					}
				}
			}
		}
	}

	/**
	 * Returns a minimal page whose head holds the description link, so browsers can discover the
	 * search.
	 */
	private void serveIndex(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		PrintWriter writer = response.getWriter();
		writer.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">");
		writer.println("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>");
		writer.println(linkAsString(constructDescriptionLink(request)));
		writer.println("</head><body>See the opensearch plugin in your browser...</body></html>");
	}

	/**
	 * Only the href is XML-escaped; rel and type are the fixed values set in
	 * constructDescriptionLink, and the title is the install name.
	 */
	private String linkAsString(Link link) {
		String result = "<link rel='" + link.getRel() + "' "
				+ "type='" + link.getType() + "' " 
				+ "href=\"" + XmlUtilities.escapeXML(link.getHref(), true) + "\" " 
				+ "title=\"" + ServiceLocator.getService(Install.class).getInstallName() + "\" />";
		return result;
	}

	/**
	 * Each request gets a new LuceneSearcher. Page size is set before the first page is fetched
	 * and before countPages() checks startPage.
	 */
	public void doSearch(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SearchSettings settings = constructSearchSettings(request);

		LuceneSearcher searcher = new LuceneSearcher();
		ISearchResultSet result = searcher.search(settings);
		
		String countParam = ServletUtils.clean(request.getParameter("count"));
		// A non-numeric count is logged and ignored, so the result set keeps its own page size.
		if (countParam != null) {
			try {
				result.setResultsPerPage(Integer.parseInt(countParam));
				
			} catch (NumberFormatException e) {
				logger.warn(e, e);
			}
		}
		
		List<IDocument> documents = result.firstPage();
		String startPageParam = ServletUtils.clean(request.getParameter("startPage"));
		// Paging moves forward by calling nextPage() startPage-1 times, so startPage=3 takes two
		// steps. Values of 1 or less, values above countPages() and non-numeric values leave the
		// first page in place.
		if (startPageParam != null) {
			try {
				int startPage = Integer.parseInt(startPageParam);
				if (startPage > 1 && startPage <= result.countPages()) {
					for (int i=1; i < startPage; i++) {
						documents = result.nextPage();
					}
				}
				
			} catch (NumberFormatException e) {
				logger.warn(e, e);
			}
		}
		
		// Matching fields are read only when there are hits, and the cast expects LuceneSearcher
		// to return a LuceneResultSet.
		List<Collection<String>> matchingFields = Collections.emptyList();
		if (result.size() > 0) {
			matchingFields = ((LuceneResultSet)result).getMatchingFields();
		}

		OpenSearchResponse osResponse = new OpenSearchResponse();
		osResponse.setTitle("Search results for '" + settings.getQuery() + "'");
		osResponse.setItemsPerPage(result.getResultsPerPage());
		osResponse.setTotalResults(result.size());
		// startIndex is 1-based: 10 results per page on page 3 gives 10 * (3 - 1) + 1 = 21.
		osResponse.setStartIndex(result.getResultsPerPage() * (result.getPageNum() - 1) + 1);		
		
		osResponse.setLink(constructDescriptionLink(request));
		
		for (int i=0; i < documents.size(); i++) {
			IDocument document = documents.get(i);

			OpenSearchResult constructOSResult = constructOSResult(document);
			
			// Only WisOpenSearchResult instances get the matched field names, joined with commas.
			// Entry i of matchingFields is paired with document i of the current page.
			if (constructOSResult instanceof WisOpenSearchResult) {
				StringListBuilder slb = new StringListBuilder(",");
				for (String field : matchingFields.get(i)) {
					slb.append(field);
				}
				((WisOpenSearchResult)constructOSResult).setMatched(slb.toString());
			}
			
			osResponse.addResult(constructOSResult);
		}

		// Only the exact value atom selects the feed; a missing format or any other value produces
		// HTML.
		String format = ServletUtils.clean(request.getParameter("format"));
		
		if ("atom".equals(format)) {
			Document document = osResponse.asDocument(OpenSearch.Format.ATOM);
			
			// The prefix declarations are set as attributes on the serialized feed root, declaring
			// wis, wis-file and wis-file-reaction for the whole document.
			Element rootElem = (Element) document.getElementsByTagName(
					"feed").item(0);
			rootElem.setAttribute("xmlns:wis", WIS_NAMESPACE);
			rootElem.setAttribute("xmlns:wis-file", "http://www.vendor.example/opensearch/extension/file");
			rootElem.setAttribute("xmlns:wis-file-reaction", "http://www.vendor.example/opensearch/extension/file-reaction");
			response.setContentType("application/atom+xml");

			XmlUtilities.xml2os(document, response.getOutputStream());			

		} else {
			writeHTML(osResponse, request, response);
		}

	}
	
	/**
	 * Status 500 is set before any body is written so it reaches the client. The body is a
	 * one-entry OpenSearch response in the requested format.
	 */
	private void handleException(HttpServletRequest request, HttpServletResponse response,
			Exception exception) throws Exception {
		logger.error(exception, exception );
		
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		OpenSearchResponse osResponse = new OpenSearchResponse();
		osResponse.setTitle("Error");
		osResponse.setLink(constructDescriptionLink(request));
		osResponse.addResult(constructErrorResult(exception));
		
		String format = ServletUtils.clean(request.getParameter("format"));
		if ("atom".equals(format)) {
			Document doc = osResponse.asDocument(OpenSearch.Format.ATOM);
			response.setContentType("application/atom+xml");
			XmlUtilities.xml2os(doc, response.getOutputStream());
			
		} else {
			writeHTML(osResponse, request, response);			
		}
		
	}

	/**
	 * The title is the exception's simple class name, and both summary and content are its
	 * message. The message may be null, in which case writeHTML leaves out the summary block.
	 */
	private OpenSearchResult constructErrorResult(Exception e) {
		OpenSearchResult result = new OpenSearchResult();
		result.setTitle(e.getClass().getSimpleName());
		
		result.setUpdated(Calendar.getInstance());
		result.setSummary(e.getMessage());
		result.setContent(e.getMessage());
		return result;
	}

	/**
	 * Writes the results as an HTML list whose head repeats the description link and carries
	 * totalResults, startIndex and itemsPerPage as meta tags. Titles and summaries are
	 * XML-escaped. A title becomes an anchor only when the result has links, using the first one,
	 * such as the WebDAV link from the file builder.
	 */
	private void writeHTML(OpenSearchResponse osResponse,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		response.setContentType("text/html; charset=utf-8");
		PrintWriter out = response.getWriter();
		out.println("<?xml version='1.0' encoding='UTF-8'?>");
		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">");
		out.println("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		out.println("<head profile='http://a9.com/-/spec/opensearch/1.1/'>");
		out.println("\t\t<title>Results: "
				+ XmlUtilities.escapeXML(osResponse.getTitle(), true) + "</title>");

		out.println(linkAsString(constructDescriptionLink(request)));
		
		out.println("\t\t<meta name='totalResults' content='"
				+ osResponse.getTotalResults() + "'/>");
		out.println("\t\t<meta name='startIndex' content='"
				+ osResponse.getStartIndex() + "'/>");
		out.println("\t\t<meta name='itemsPerPage' content='"
				+ osResponse.getItemsPerPage() + "'/>");
		out.println("</head><body>");

		out.println("<ul>");

		List<OpenSearchResult> results = osResponse.getResults();
		for (OpenSearchResult result : results) {
			out.println("<li>");
			List<Link> links = result.getLinks();
			if (links != null && !links.isEmpty()) {
				out.println("<a href=\"" + XmlUtilities.escapeXML(links.get(0).getHref(), true) + "\">");
				out.println(XmlUtilities.escapeXML(result.getTitle(), true));
				out.println("</a>");
			} else {
				out.println(XmlUtilities.escapeXML(result.getTitle(), true));
			}
			String summary = result.getSummary();
			if (summary != null) {
				out.println("<div>");
				out.println(XmlUtilities.escapeXML(summary, true));
				out.println("</div>");				
			}
			
			out.println("</li>");
		}

		out.println("</ul>");

		out.println("</body></html>");

	}

	/**
	 * The href is the servlet base path plus /opensearchdescription.xml, which the description.xml
	 * suffix check in doGet sends to doDescription.
	 */
	private Link constructDescriptionLink(HttpServletRequest request) {
		Link link = new Link();
		link.setRel("search");

		link.setHref(getBasePath(request) + "/opensearchdescription.xml");
		link.setType(DESCRIPTION_MIME);
		
		return link;
	}

	/**
	 * A MissingObjectException becomes an error entry in the list, so one unresolvable hit does
	 * not fail the page. A ResultBuilderException propagates and fails the whole request through
	 * doGet.
	 */
	private OpenSearchResult constructOSResult(IDocument document)
			throws ResultBuilderException, SearchEngineException {
		OpenSearchResultBuilder resultBuilder = getOpenSearchResultBuilder(document);
		try {
			return resultBuilder.build(document);
			
		} catch (MissingObjectException e) {
			logger.error(e, e);
			return constructErrorResult(e);
		}
	}

	/**
	 * A document_type of 0 selects files, 1 directories and 6 reactions, and other numbers give
	 * null. A non-numeric value throws NumberFormatException, which doGet reports as an error. A
	 * new builder is created per document, and none of the three shown builders keeps state
	 * between calls.
	 */
	private OpenSearchResultBuilder getOpenSearchResultBuilder(
			IDocument document) throws SearchEngineException {
		int type = Integer.parseInt(document
				.get("document_type"));

		switch (type) {
		case 0:
			return new FileOpenSearchResultBuilder();

		case 1:
			return new DirectoryOpenSearchResultBuilder();

		case 6:
			return new ReactionOpenSearchResultBuilder();

		default:
			return null;
		}
	}

	/**
	 * The search covers each mount of the current user whose root directory passes
	 * FileSecurityHelper.canList. Subdirectories are always searched.
	 */
	private SearchSettings constructSearchSettings(HttpServletRequest request)
			throws FileSystemException {
		String searchTerms = request.getParameter("searchTerms");
		SearchSettings settings = new SearchSettings(searchTerms);

		IMount[] mounts = ServiceLocator
				.getService(IMountFactory.class)
				.getMounts(UserContext.currentUser());

		for (IMount mount : mounts) {
			if (FileSecurityHelper.canList(mount.getDirectory())) {
				settings.addDirectory(mount.getDirectory());
			}
		}

		settings.setSearchSubDirs(true);

		// useStemming is inverted: useStemming=true turns complete-word search off. For this and
		// every boolean flag below, Boolean.parseBoolean counts anything other than true, ignoring
		// case, as false.
		String useStemmingParam = request.getParameter("useStemming");
		if (!isEmpty("useStemming", useStemmingParam)) {
			settings.setSearchCompleteWords(!Boolean.parseBoolean(useStemmingParam));
		}

		String includeArchiveParam = request.getParameter("includeArchive");
		if (!isEmpty("includeArchive", includeArchiveParam)) {
			settings.setSearchAllVersions(Boolean.parseBoolean(includeArchiveParam));
		}

		String includeFoldersParam = request.getParameter("includeFolders");
		if (!isEmpty("includeFolders", includeFoldersParam)) {
			settings.setFindDirectories(Boolean.parseBoolean(includeFoldersParam));
		}

		String includeNameParam = request.getParameter("includeName");
		if (!isEmpty("includeName", includeNameParam)) {
			settings.setSearchName(Boolean.parseBoolean(includeNameParam));
		}

		String includeDescriptionParam = request.getParameter("includeDescription");
		if (!isEmpty("includeDescription", includeDescriptionParam)) {
			settings.setSearchDescription(Boolean.parseBoolean(includeDescriptionParam));
		}

		String includeCommentsParam = request.getParameter("includeComments");
		if (!isEmpty("includeComments", includeCommentsParam)) {
			settings.setSearchReactions(Boolean.parseBoolean(includeCommentsParam));
		}

		String includeContentsParam = request.getParameter("includeContents");
		if (!isEmpty("includeContents", includeContentsParam)) {
			settings.setSearchFilesContent(Boolean.parseBoolean(includeContentsParam));
		}

		String findFilesParam = request.getParameter("findFiles");
		if (!isEmpty("findFiles", findFilesParam)) {
			settings.setFindFiles(Boolean.parseBoolean(findFilesParam));
		}

		String findCommentsParam = request.getParameter("findComments");
		if (!isEmpty("findComments", findCommentsParam)) {
			settings.setFindReactions(Boolean.parseBoolean(findCommentsParam));
		}

		// Extensions are split on commas without trimming, so doc,pdf gives doc and pdf, but doc,
		// pdf keeps a leading space on pdf.
		String fileExtensionParam = request.getParameter("fileExtension");
		if (!isEmpty("fileExtension", fileExtensionParam)) {
			String[] fileExtensions = fileExtensionParam.split(",");
			settings.setFileExtensions(fileExtensions);
		}

		// Each entry is a file id, optionally followed by -version. For example, 12-3,15 maps id
		// 12 to the parsed version 3 and id 15 to null. A non-numeric id throws
		// NumberFormatException.
		String filterFilesStr = request.getParameter("filterFiles");
		if (!isEmpty("filterFiles", filterFilesStr)) {
			HashMultimap<Integer, FileVersionNumber> filterFiles = HashMultimap.create();

			String[] filterFilesParams = filterFilesStr.split(",");
			for (String filterFileParam : filterFilesParams) {
				int index = filterFileParam.indexOf('-');
				int fileId = -1;
				FileVersionNumber version = null;
				if (index == -1) {
					fileId = Integer.parseInt(filterFileParam);
				} else {
					fileId = Integer
							.parseInt(filterFileParam.substring(0, index));
					version = FileVersionNumber
							.parseFileVersionNumber(filterFileParam
									.substring(index + 1));
				}
				filterFiles.put(fileId, version);

			}

			settings.setFilterFiles(filterFiles);
		}
		
		// Each entry is a field name with an optional asc or desc after its last space. So name
		// desc sorts by name in reverse, name asc sorts by name ascending, and name foo keeps the
		// whole text name foo as the field, ascending.
		String sortParamsStr = request.getParameter("sort");
		if (!isEmpty("sort", sortParamsStr)) {
			String[] sortParams = sortParamsStr.split(",");
			for (String sortParam : sortParams) {
				int index = sortParam.lastIndexOf(' ');
				String fieldName = sortParam;
				boolean reverse = false;
				if (index != -1) {
					String direction = sortParam.substring(index+1);
					if ("desc".equals(direction)) {
						reverse = true;
					}
					if ( reverse || "asc".equals(direction) ) {
						fieldName = sortParam.substring(0, index);
					}
				}
				SortField sortField = new SortField(fieldName, reverse);
				settings.addSort(sortField);
			}
		}

		return settings;
	}

	/**
	 * Treats null or empty values as absent, and also a placeholder the client left unexpanded,
	 * such as {wis:sort?} for sort, so the setting keeps its default.
	 */
	private boolean isEmpty(String paramName, String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		
		if (str.equals("{wis:" + paramName + "?}")) {
			return true;
		}

		return false;
	}
	
	/**
	 * Truncates to maxLength characters: a 20-character install name is cut to 16 characters as
	 * the short name and stays whole as the long name.
	 */
	private String limitString(String input, int maxLength) {
		if (input.length() <= maxLength) {
			return input;
		}
		return input.substring(0, maxLength);
	}

	/**
	 * Builds the descriptor from one URL template that lists searchTerms, count, startPage and the
	 * wis-prefixed options. The template is published twice, once with format=atom and once with
	 * format=html.
	 */
	private void doDescription( HttpServletRequest request, HttpServletResponse response ) throws IOException {
		String installName = ServiceLocator.getService(Install.class).getInstallName();
		
		OpenSearchDescription description = new OpenSearchDescription();
		description.setShortName( limitString(installName, SHORT_NAME_MAX_LENGTH) );
		description.setLongName( limitString(installName, LONG_NAME_MAX_LENGTH) );
		description.setDescription( "Use Workplace Search to search your workspaces" );
		
		description.setSyndicationRight("limited");
		description.setDeveloper("Example Vendor");
		
		String path = getBasePath(request);
		//template creation, additional wis-fs specific parameters
		HttpURI template = new HttpURI( path );
		template.setParameter( "searchTerms", new String[] { "{searchTerms}" } );
		template.setParameter( "count", new String[] { "{count?}" } );
		template.setParameter( "startPage", new String[] { "{startPage?}" } );
		
		template.setParameter( "useStemming", new String[] { "{wis:useStemming?}" } );
		template.setParameter( "includeArchive", new String[] { "{wis:includeArchive?}" } );
		template.setParameter( "includeFolders", new String[] { "{wis:includeFolders?}" } );
		template.setParameter( "includeName", new String[] { "{wis:includeName?}" } );
		template.setParameter( "includeDescription", new String[] { "{wis:includeDescription?}" } );
		template.setParameter( "includeComments", new String[] { "{wis:includeComments?}" } );
		template.setParameter( "includeContents", new String[] { "{wis:includeContents?}" } );
		template.setParameter( "findFiles", new String[] { "{wis:findFiles?}" } );
		template.setParameter( "findComments", new String[] { "{wis:findComments?}" } );
		template.setParameter( "fileExtension", new String[] { "{wis:fileExtension?}" } );
		template.setParameter( "filterFiles", new String[] { "{wis:filterFiles?}" } );
		template.setParameter( "sort", new String[] { "{wis:sort?}" } );
		
		OpenSearchUrl atomUrl = new OpenSearchUrl();
		atomUrl.setType( "application/atom+xml" );
		atomUrl.setTemplate( template.with( "format", new String[] { "atom" } ).toString() );
		// Offsets of 1 match doSearch, where startPage 1 is the first page and startIndex starts
		// at 1.
		atomUrl.setIndexOffset(1);
		atomUrl.setPageOffset(1);
		description.addUrl( atomUrl );		
		
		OpenSearchUrl htmlUrl = new OpenSearchUrl();
		htmlUrl.setType( "text/html" );
		htmlUrl.setTemplate( template.with( "format", new String[] { "html" } ).toString() );
		htmlUrl.setIndexOffset(1);
		htmlUrl.setPageOffset(1);
		description.addUrl( htmlUrl );		

		try {
			Document document = description.asDocument();
			
			//add the wis namespace to allow for these parameters
			Element rootElem = (Element) document.getElementsByTagName(
					"OpenSearchDescription").item(0);
			rootElem.setAttribute("xmlns:wis", WIS_NAMESPACE);
			
			response.setContentType( DESCRIPTION_MIME );
			XmlUtilities.xml2os( document, response.getOutputStream() );
			
		} catch ( Exception e ) {
			logger.error(e, e);
			// Any failure while building or writing the descriptor is answered with a 500 through
			// sendError.
			response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Descriptor construction failed" );
			return;
		}
	}

	/**
	 * Strips the path info from the full request URL. For a URL ending in /search/description.xml
	 * with path info /description.xml, the result ends at /search, which becomes the base of the
	 * search template.
	 */
	private String getBasePath(HttpServletRequest request) {
		String pathInfo = request.getPathInfo();
		String path = request.getRequestURL().toString();
		if (pathInfo != null) 
		{
			path = path.substring(0, path.length() - pathInfo.length());
		}
		return path;
	}
}
