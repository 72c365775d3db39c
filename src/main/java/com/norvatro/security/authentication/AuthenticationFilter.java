/*
 * Authenticates each servlet request before it continues down the filter chain. It accepts an HTTP
 * Basic Authorization header, or else a one-time login token passed as the loginToken request
 * parameter, or else an already non-anonymous security context. Successful logins go through
 * AuthFactory, which stores the new token in the current request context. When forceAuthentication
 * is on and none of these succeed, the response becomes a 401 Basic challenge and the chain is not
 * continued.
 */
package com.norvatro.security.authentication;

import com.norvatro.plugins.usermanagement.user.NoSuchUserException;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Authentication filter performing HTTP basic authentication
 * with username and password.
 */
public class AuthenticationFilter implements Filter {
	
	/**
	 * Request parameter name of a login token for servlet requests.
	 */
	public static final String LOGIN_TOKEN_PARAM_NAME = "loginToken";
	
	private static final Logger logger = Logger.getLogger(AuthenticationFilter.class);
	
	/**
	 * Stays false unless the init parameter is present, so by default unauthenticated requests
	 * still pass through.
	 */
	private boolean forceAuthentication = false;
	
	/**
	 * Built lazily on the first challenge and then reused by this filter instance.
	 */
	private String realm;

	/**
	 * {@inheritDoc}
	 */
	public void init(FilterConfig config) {
		logger.info("Initializing filter: " + config.getFilterName());
		if (config.getInitParameter("forceAuthentication") != null) {
			forceAuthentication = Boolean.parseBoolean(config.getInitParameter("forceAuthentication"));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Trying basic authentication");
		}
				
		String loginToken =
				request.getParameter(LOGIN_TOKEN_PARAM_NAME);
		
		// A caller who is already logged in does not need the token, so it is removed from the
		// registry and cannot be used again. Setting it to null also keeps the login-token branch
		// below from running.
		if (loginToken != null && !SecurityContext.currentToken().isAnonymous()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Invalidate given login token, already authenticated");
			}
			
			AuthFactory.invalidateLoginToken(loginToken);
			loginToken = null;
		}
		
		boolean authenticated = false;
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpRequest = (HttpServletRequest)request;
			HttpServletResponse httpResponse = (HttpServletResponse)response;
			String authenticationHeader = httpRequest.getHeader("Authorization");
			if (authenticationHeader != null && authenticationHeader.startsWith("Basic ")) {
				if (logger.isDebugEnabled()) {
					logger.debug("Requested BASIC authentication");
				}
				
				// Skips the six characters of the "Basic " prefix, leaving only the Base64
				// payload.
				String base64UsernamePassword = authenticationHeader.substring(6);
				try {
					byte[] decoded = Base64.decodeBase64(base64UsernamePassword
							.getBytes());
					// Decodes the credentials with the request's declared character encoding,
					// falling back to the "UTF8" charset name when none is declared.
					String encoding = httpRequest.getCharacterEncoding();
					if (encoding == null) {
						encoding = "UTF8";
					}
					String usernamePassword = new String(decoded, encoding);
					// the password itself may contain colons
					String[] tokens = usernamePassword.split(":", 2);
					// Splitting "alice:pa:ss" gives ["alice", "pa:ss"]. A decoded value without
					// any colon gives a single element and leaves the request unauthenticated.
					if (tokens.length == 2) {
						String userName = tokens[0];
						String password = tokens[1];
						AuthToken token = SecurityContext.currentToken();
						// When the context already holds a user with this login name
						// (case-insensitive), the supplied password is not checked again.
						if (token.isAnonymous()
								|| !token.getUser().getLoginName().equalsIgnoreCase(userName)) {
							// Throws on bad credentials, so the flag below is only set after a
							// successful login or a matching existing user.
							AuthFactory.login(userName, password);
						}
						
						authenticated = true;
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Invalid token specified");
						}
					}
				} catch (AuthenticationException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("User could not be authenticated", e);
					}
				} catch (NoSuchUserException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("User could not be authenticated", e);
					}
				}
			} else if (loginToken != null) {			
				try {
					// loginWithLoginToken also invalidates the token, so each login token
					// authenticates at most one request.
					if (SecurityContext.currentToken().isAnonymous()) {
						AuthToken authToken = AuthFactory.loginWithLoginToken(loginToken);
						if (!authToken.isAnonymous()) {
							authenticated = true;
						}
					} else {
						authenticated = true;
					}
				} catch (AuthenticationException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("User could not be authenticated", e);
					}
				}
			} else {
				// already authenticated
				if (!SecurityContext.currentToken().isAnonymous()) {
					authenticated = true;
				}
			}
			
			if (!authenticated && forceAuthentication) {
				if (realm == null) {
					realm = (ServiceLocator.getService(Install.class)).getInstallName()
							+ " Realm";
				}
				httpResponse.addHeader("WWW-Authenticate", "Basic realm=\"" + realm
						+ "\"");
				// Closes the connection and flushes the 401 so the client sees the challenge. The
				// return then skips the chain.
				httpResponse.setHeader("Connection", "close");
				httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				response.flushBuffer();
				
				return;
			}
		}
		
		// Requests that are not HTTP never set the flag, so with forcing enabled they do not reach
		// the chain either.
		if (authenticated || !forceAuthentication) {
			chain.doFilter(request, response);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy() {
	}

}
