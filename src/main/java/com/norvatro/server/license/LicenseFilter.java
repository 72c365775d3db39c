/*
 * Servlet filter that checks the license on every request through the LicenseChecker service from
 * ServiceLocator. A valid license passes the request down the chain; an invalid one redirects to
 * LicenseInstaller instead.
 */
package com.norvatro.server.license;

import com.norvatro.server.LicenseChecker;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicenseFilter implements Filter {

  public void destroy() {
  }

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
    if (! isLicenseValid()) {
      HttpServletRequest request = (HttpServletRequest) req;
      HttpServletResponse response = (HttpServletResponse) res;

      // Prefixing the context path keeps the target inside this web application; the chain is not
      // called, so the requested resource is not served.
      response.sendRedirect(request.getContextPath()
        + "/LicenseInstaller");

    } else {
      chain.doFilter(req, res);
    }
  }

  private boolean isLicenseValid() {
    // The checker is looked up on each request, so the filter keeps no state between calls.
    LicenseChecker checker = (LicenseChecker) ServiceLocator.getService(LicenseChecker.class);
    return checker.isLicenseValid();
  }

  public void init(FilterConfig arg0) {
  }
}
