/*
 * Handles an activation link by treating the whole query string as the token, emptying the current
 * session and passing the token to AuthFactory.login. Every request ends in a redirect to the
 * spaces mapping, whether the login succeeded or not.
 */
package com.norvatro.security.authentication.activation;

import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.context.RequestContext;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Used to activate accounts
 */
public class ActivationServlet extends HttpServlet {

	public static final String INVALID_TOKEN = "invalidActivationToken";
	
	protected void doGet ( HttpServletRequest request, HttpServletResponse response ) throws IOException {
		
		// The query string is used raw, with no parameter name, and is null when the URL has none.
		String activationToken = request.getQueryString();
		try {
		    
		    // Clear all attributes of the current session before logging in.
		    Enumeration en = RequestContext.getSession().getAttributeNames();
		    while (en.hasMoreElements())
		        RequestContext.getSession().removeAttribute((String) en.nextElement());
		    
		    AuthFactory.login(activationToken);
		}catch(AuthenticationException aException){
			// Only a failed login sets this flag, on a session that was just emptied, so nothing
			// earlier in that session remains beside it.
			request.getSession().setAttribute(INVALID_TOKEN, true);	
		}
		response.sendRedirect(request.getContextPath() + 
				ServiceLocator.getService(HttpPath.class).getSpacesMapping());
	}

}
