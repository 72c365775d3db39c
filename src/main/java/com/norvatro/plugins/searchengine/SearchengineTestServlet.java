/*
 * Serves an HTML debug page with a search form. When a query is given, it runs the query through
 * LuceneSearcher over two fixed directories and their subdirectories and prints the first result
 * page as a table. Request values are echoed back HTML-escaped, and any exception ends up as a
 * stack trace in the response body.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.searchengine.lucene.LuceneSearcher;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.Language;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Internal Debugservlet to test the Searchengine.<br>
 * Do not use for anything else than a rapid test!
 */
public class SearchengineTestServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			// Searches as the user that the filters in front of the servlet (ContextFilter,
			// AuthenticationFilter) have logged in.
			PrintWriter out = response.getWriter();

			String queryString = request.getParameter("query");
			String searchArchiveParam = request.getParameter("searchArchive");
			// A missing query becomes the empty string, which shows the form only and skips the
			// search below.
			queryString = queryString == null ? "" : queryString;
			// parseBoolean yields true only for "true" in any letter case, which is what the
			// checkbox submits; an absent or any other value means false.
			boolean searchArchive = searchArchiveParam == null ? Boolean.FALSE : Boolean.parseBoolean(searchArchiveParam);

			out.write("<form name=\"search\" method=\"get\">");
			// Escaping keeps a quote in the query from ending the value attribute.
			out.write("Query: <input type=\"text\" name=\"query\" value=\""+ escapeHtml(queryString) +"\">");
			out.write("<input type=\"checkbox\" name=\"searchArchive\" value=\"true\" ");
			if (searchArchive) {
				out.write(" checked>");
			} else {
				out.write(">");
			}
			out.write("<label for=\"searchArchive\">Include old versions</label>");
			out.write("<br>");
			out.write("<input type=\"submit\" value=\"Search\">");
			out.write("<hr>");

			if (queryString.length() > 0) {
				SearchSettings settings = new SearchSettings(queryString);
				settings.setLanguages(new Language[] { null });
				settings.addDirectory(ServiceLocator.getService(DirectoryFactory.class).getDirectory(2));
				settings.addDirectory(ServiceLocator.getService(DirectoryFactory.class).getDirectory(1));
				settings.setSearchSubDirs(true);
				settings.setFindDirectories(true);
				settings.setSearchAllVersions(searchArchive);

				ISearchResultSet rs = new LuceneSearcher().search(settings);

				if(rs.countPages() == 0){
					out.write("Your query returned no results.");
				} else {
					out.write("<form>");
					out.write("<table border=\"1\" style=\"border-collapse: collapse;\">");
					out.write("<thead>");
						out.write("<th>score</th>");
						out.write("<th>name</th>");
						out.write("<th>version</th>");
						out.write("<th>summary</th>");
					out.write("</thead>");

					// Only the first page of the result set is rendered; further pages are never
					// requested.
					List<IDocument> rsPage = rs.nextPage();
					// TODO :: Make Pagination.
					for(IDocument document : rsPage){
						out.write("<tr>");
						// The stored score string is scaled and truncated: "0.734" becomes 73.4,
						// is cast to 73 and is shown as "73%". A non-numeric score throws and
						// lands in the catch below.
						out.write("<td>" + String.format("%d%%", (int)(Double.parseDouble(document.get("score"))*100))  + "</td>");
						// String.valueOf turns a missing field into the text "null" instead of
						// passing null to escapeHtml.
						out.write("<td>" + escapeHtml(String.valueOf(document.get("name"))) + "</td>");
						out.write("<td>" + escapeHtml(String.valueOf(document.get("version"))) + "</td>");
						out.write("<td>" + escapeHtml(String.valueOf(document.get("summary"))) + "</td>");
						out.write("</tr>");
					}
					out.write("</table>");
				}
			}
		} catch(Exception e){
			// The trace goes to the same writer as the page, so it is appended after any HTML
			// already written.
			e.printStackTrace(response.getWriter());
		}
	}

	/**
	 * Escape text for use inside HTML content or a quoted attribute value.
	 */
	private static String escapeHtml(String text) {
		// Walks the text once, replacing the five special characters and copying the rest, e.g.
		// a<b becomes a&lt;b. text.length() is called directly, so callers pass only non-null
		// strings.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
