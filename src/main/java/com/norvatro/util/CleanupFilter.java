/*
 * Servlet filter that passes each request down the chain and then, in a finally block so it also
 * runs when the chain throws, disposes JDBC connections and resets the transaction manager.
 * Cleanup is skipped until the server reports it has started; the logger and flag are static, so
 * all instances share them, and destroy clears them.
 */
package com.norvatro.util;

import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.jndi.transaction.TransactionManager;
import com.norvatro.server.BaseServer;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Category;

public class CleanupFilter implements Filter {

  private static Category logger;
  private static boolean initialized = false;

  private ServletContext context;
  public void init(FilterConfig config) {
    context = config.getServletContext();
    context.log("CleanupFilter: init");
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

    try {
      chain.doFilter(request, response);
    } finally {
      // Once set, the flag stays true until destroy, so the started check only runs until it first
      // passes.
      if(!initialized && BaseServer.isStarted()){
        logger = Category.getInstance(CleanupFilter.class);
        initialized = true;
      }

      if (initialized) {

        // Each step is caught on its own, so a failed dispose still lets the transaction reset
        // run.
        try {
          JdbcConnector.disposeConnections();
        } catch (Exception e) {
          logger.error("Failed to dispose connections",e);
        }

        try {
          TransactionManager.reset();
        } catch (Exception e) {
          logger.error("Failed to reset transactioncontext",e);
        }
      }
    }
  }

  public void destroy() {
    context.log("CleanupFilter: destroy");
    initialized = false;
    logger = null;
  }
}
