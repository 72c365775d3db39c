/*
 * Lets a logged-in user create and revoke login tokens over GET, which the authentication filter
 * later accepts as the loginToken parameter. /create writes a new token registered to the caller's
 * auth token as plain text. /delete?token=... removes the token only when it belongs to the
 * caller. Any other path, and any missing or foreign token, gets a 400 response.
 */
package com.norvatro.security.authentication;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.exceptions.InvalidLoginTokenException;
import com.norvatro.util.j2ee.ServletHelper;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet for creating login tokens for later authentication via
 * the authentication filter.
 */
public class LoginTokenServlet extends HttpServlet {
	
	private static final Logger logger =
			Logger.getLogger(LoginTokenServlet.class);
	
	private static final String CREATE_PATH = "/create";
	private static final String DELETE_PATH = "/delete";
	private static final String TOKEN_PARAMETER_NAME = "token";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		AuthToken securityToken = SecurityContext.currentToken();
		// Only authenticated callers may own login tokens, so anonymous requests are rejected with
		// 401 before any path is handled.
		if (securityToken.isAnonymous()) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);

			return;
		}
		
		ServletHelper.preventCaching(response);
		
		// Null when the request has no extra path; that case falls through to "Request not
		// recognized."
		String path = request.getPathInfo();

		if (logger.isDebugEnabled()) {
			String queryString = request.getQueryString();
			logger.debug("Got request " + (path == null ? "/" : path)
					+ (queryString == null ? "" : "?" + queryString));
		}

		if (CREATE_PATH.equals(path)) {
			response.setContentType("text/plain");
			// Each call registers one more token. Earlier tokens stay valid until they are used or
			// deleted.
			response.getWriter().write(securityToken.requestLoginToken());
		} else if (DELETE_PATH.equals(path)) {
			String loginToken = request.getParameter(TOKEN_PARAMETER_NAME);
			if (loginToken == null) {
				sendError(response, "Parameter '" + TOKEN_PARAMETER_NAME
						+ "' not specified.");

				return;
			}
			
			try {
				AuthToken authToken = AuthFactory.getAuthTokenFromLoginToken(
						loginToken);
				// Ownership depends on the token's equals: a user-based token matches any other
				// token for the same user.
				if (securityToken.equals(authToken)) {
					AuthFactory.invalidateLoginToken(loginToken);
				} else {
					sendError(response, "Given token not owned by requestor.");
				}	
			} catch (InvalidLoginTokenException e) {
				sendError(response, "Given token is invalid.");
			}
		} else {
			sendError(response, "Request not recognized.");
		}
	}

	/**
	 * Sends an error response with the given message as error message.
	 * 
	 * @param response 
	 *            response to send error for
	 * @param msg 
	 *            message
	 * @throws IOException 
	 *            if an error occurs sending the response
	 */
	private void sendError(HttpServletResponse response, String msg)
			throws IOException {
		// Every client-side mistake in this servlet is reported as 400 Bad Request with the
		// message as its text.
		response.sendError(HttpServletResponse.SC_BAD_REQUEST, msg);
	}
	
}
