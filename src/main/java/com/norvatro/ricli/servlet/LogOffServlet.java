package com.norvatro.ricli.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The log off address of LogOff: /LogOff followed by the application's own address and query.
 * Ends the user's session and sends the browser on to that address.
 */
public class LogOffServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		String query = request.getQueryString();
		String path = request.getPathInfo();
		if (path == null || path.startsWith("//") || path.matches("(?s).*[\\\\\\p{Cntrl}].*")) {
			path = request.getContextPath() + "/";
		}
		response.sendRedirect(path + (query == null ? "" : "?" + query));
	}
}
