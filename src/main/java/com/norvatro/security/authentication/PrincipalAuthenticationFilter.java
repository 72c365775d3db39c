package com.norvatro.security.authentication;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.exceptions.AuthenticationException;
import com.norvatro.security.authentication.exceptions.InvalidCredentialsException;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Authentication filter performing authentication using the
 * principals provided by the client.
 */
public class PrincipalAuthenticationFilter implements Filter {
	
	private static final Logger logger = Logger.getLogger(PrincipalAuthenticationFilter.class);
	
	private boolean enabled;
	
	/**
	 * {@inheritDoc}
	 */
	public void init(FilterConfig config) {
		enabled = true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void destroy() {
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (enabled && request instanceof HttpServletRequest) {
			Principal principal = ((HttpServletRequest)request).getUserPrincipal();
			if (principal != null) {
				if (!isAuthenticated(principal)) {
					tryAuthentication(principal);
				} else if (logger.isDebugEnabled()) {
					logger.debug("Principal " + principal.getName() + " already authenticated");
				}
			}
			chain.doFilter(request, response);
		} else {
			chain.doFilter(request, response);
		}
	}
	
	/**
	 * Tries to authenticate the given principal.
	 * 
	 * @param principal
	 *            principal to authenticate
	 */
	private static void tryAuthentication(Principal principal) {
		try {
			AuthToken token = AuthFactory.login(principal);
			if (logger.isDebugEnabled()) {
				logger.debug("Principal " + principal.getName() + " authenticated, matched user " + token.getUser().toString());
			}
		} catch (InvalidCredentialsException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Principal " + principal.getName() + " unknown");
			}
		} catch (AuthenticationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Principal " + principal.getName() + " could not be authenticated", e);
			}
		}
	}
	
	/**
	 * Returns <code>true</code> if the current application session
	 * is already authenticated with the given principal,
	 * <code>false</code> otherwise.
	 * 
	 * @param principal
	 *            principal to check
	 * @return <code>true</code> if the current application session
	 *         is already authenticated with the given principal,
	 *         <code>false</code> otherwise
	 */
	private static boolean isAuthenticated(Principal principal) {
		AuthToken currentToken = SecurityContext.currentToken();
		
		return !currentToken.isAnonymous()
				&& currentToken.getUser().getLoginName().equalsIgnoreCase(principal.getName());
	}
	
}
