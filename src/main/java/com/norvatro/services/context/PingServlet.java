package com.norvatro.services.context;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers "OK" to the desktop assistant's anonymous/ping, by which it gets a session (ContextFilter
 * opens it) and sees that the server is reachable, and to its authenticate request, which reaches
 * this servlet only once AuthenticationFilter has let the user in (else the filter answers 401).
 */
public class PingServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/plain");
		response.getWriter().write("OK");
	}
}
