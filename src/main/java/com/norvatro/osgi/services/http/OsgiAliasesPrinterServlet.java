package com.norvatro.osgi.services.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Answers the root of the OSGi servlet with an HTML page listing the registered servlet and
 * resource aliases, each sorted.
 */
public class OsgiAliasesPrinterServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		OsgiServletHelper helper = OsgiServletHelper.getInstance();
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>OSGi aliases</title></head><body>");
		printAliases(out, "Servlets", helper.getServletsStore().getMappings());
		printAliases(out, "Resources", helper.getResourcesStore().getMappings());
		out.println("</body></html>");
		out.flush();
	}

	private void printAliases(PrintWriter out, String title, Set<String> aliases) {
		out.println("<h2>" + title + "</h2>");
		out.println("<ul>");
		for (String alias : new TreeSet<String>(aliases)) {
			out.println("<li>" + StringEscapeUtils.escapeHtml(alias) + "</li>");
		}
		out.println("</ul>");
	}
}
