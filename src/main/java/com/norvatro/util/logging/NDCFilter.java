/*
 * Tags each log line written while a request passes down the filter chain with the current user's
 * label, held in the log4j nested diagnostic context of the request thread.
 */
package com.norvatro.util.logging;

import com.norvatro.services.context.UserContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.NDC;

public class NDCFilter implements Filter
{

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        String userContextString;
        // Anonymous callers all share one fixed label; any other caller is labelled by the string
        // form of the current user.
        if (UserContext.currentAnonymous())
        {
            userContextString = "anonymous";
        }
        else
        {
            userContextString = UserContext.currentUser().toString();
        }

        NDC.push(userContextString);
        try
        {
            chain.doFilter(request, response);
        }
        finally
        {
            // pop undoes this filter's own push, and remove then drops the thread's diagnostic
            // stack, so a reused thread starts its next request with none.
            NDC.pop();
            NDC.remove();
        }
    }

    public void init(FilterConfig filterConfig)
    {
    }

    public void destroy()
    {
    }
}
