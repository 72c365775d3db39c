/*
 * Servlet filter that turns a session id named without a JSESSIONID cookie, such as one in the
 * URL, into a cookie. When the requested id is valid and no JSESSIONID cookie arrived, it adds a
 * JSESSIONID cookie with that id to the response and then continues the chain. Requests that carry
 * the cookie, an invalid id or no id pass through unchanged.
 */
package com.norvatro.services.context;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class URLSessionAcceptorFilter implements Filter {

    private static Logger logger = Logger.getLogger(URLSessionAcceptorFilter.class);

    public void init(FilterConfig config) {
        logger.info("Initializing filter: " + config.getFilterName());
    }

    public void destroy() {

    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        Cookie cookie = null;
        
        if (request instanceof HttpServletRequest)
        {
            HttpServletRequest httpReq=(HttpServletRequest)request;
            // isRequestedSessionIdValid is false for expired or unknown ids, so only live sessions
            // get a cookie.
            if (httpReq.getRequestedSessionId() != null && httpReq.isRequestedSessionIdValid()) {
                boolean exists = false;
                // getCookies() returns null when the request carries no cookies at all.
                if (httpReq.getCookies() != null) {
                    for (Cookie cookies : httpReq.getCookies()) {
                        if (cookies.getName().equals("JSESSIONID")) {
                            exists = true;
                        }
                    }
                }

                if (!exists) {
                    cookie = new Cookie("JSESSIONID", httpReq.getRequestedSessionId());
                }
            }
        }

        if (response instanceof HttpServletResponse)
        {
            HttpServletResponse httpResp =(HttpServletResponse)response;
            if (cookie != null) {
                // The cookie is added before chain.doFilter, while the response can still take
                // headers.
                httpResp.addCookie(cookie);
            }
        }
        chain.doFilter(request, response);
    }

}
