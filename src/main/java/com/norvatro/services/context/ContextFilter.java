/*
 * Servlet filter that binds a per-thread request context around each HTTP request. Before the
 * chain runs, it reads the auth token from the session, falling back to an anonymous token, and
 * installs user and security contexts built from it. Afterwards it takes the token current at that
 * point, unbinds the thread's context and stores the token back into the session. Requests that
 * are not HTTP pass straight through.
 */
package com.norvatro.services.context;

import com.norvatro.security.SecurityContext;
import com.norvatro.security.authentication.AuthFactory;
import com.norvatro.security.authentication.AuthToken;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ContextFilter implements Filter
{

    private final static String ATTR_AUTH_TOKEN = "authToken";
    private static Logger logger = Logger.getLogger(ContextFilter.class);

    /**
     * Init filter
     */
    public void init(FilterConfig config)
    {
        logger.info("Initializing filter: " + config.getFilterName());
    }


    /**
     * Gets auth token from the http session
     * @param session HTTP session
     */
    public static AuthToken getToken(HttpSession session)
    {
        return (AuthToken) session.getAttribute(ATTR_AUTH_TOKEN);
    }

    /**
     * Apply filter to servlet request
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        if (request instanceof HttpServletRequest)
        {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            // This binds a new context to the thread, replacing any earlier one, so leftover state
            // from an earlier request on a pooled thread is not reused.
            RequestContext ctx = RequestContext.init(httpRequest, httpResponse);
            AuthToken token = getToken(request);
            // These replace the anonymous defaults that RequestContext.init created.
            ctx.setUserContext(new UserContext(token.getUser()));
            ctx.setSecurityContext(new SecurityContext(token));
            try
            {
                chain.doFilter(request, response);
            }
            finally
            {
                // The token is read before RequestContext.destroy() unbinds this thread's context,
                // so a token changed during the chain is the one saved.
                AuthToken authToken = SecurityContext.currentToken();
                RequestContext.destroy();
                
                // getSession(false) creates no session, so a request that ended without one is
                // left without one.
                HttpSession session = httpRequest.getSession(false);
                if (session != null)
                {
                    // The token is written only into a session that is new or that the client's
                    // requested session id still refers to.
                    if (httpRequest.getSession().isNew() || httpRequest.isRequestedSessionIdValid())
                    {
                        setToken(request, authToken);
                    }
                }
            }
        }
        else
        {
            chain.doFilter(request, response);
        }
    }


    private AuthToken getToken(ServletRequest request)
    {
        AuthToken token = null;
        if (request instanceof HttpServletRequest)
        {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            // getSession() creates a session if the request had none.
            HttpSession session = httpRequest.getSession();

            token = getToken(session);
        }

        // When the session holds no token, the anonymous token from AuthFactory is used instead.
        if (token == null)
        {
            token = AuthFactory.getAnonymousAuthToken();
        }
        return token;
    }


    /**
     * Overwrites the session's token attribute, creating a session if needed; requests that are
     * not HTTP are ignored.
     */
    private void setToken(ServletRequest request, AuthToken token)
    {
        if (request instanceof HttpServletRequest)
        {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpSession session = httpRequest.getSession();
            session.setAttribute(ATTR_AUTH_TOKEN, token);
        }
    }

    /**
     * Called when filter is removed
     */
    public void destroy()
    {

    }

}
