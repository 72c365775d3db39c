package com.norvatro.server.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.junit.Test;

public class WisBootstrapServletTest {
	@Test
	public void bootstrapServletWithoutStarterIsRefused() {
		try {
			new WisBootstrapServlet().init(new ServletConfig() {
				public String getServletName() {
					return "WisBootstrapServlet";
				}

				public ServletContext getServletContext() {
					return null;
				}

				public String getInitParameter(String name) {
					return null;
				}

				public Enumeration getInitParameterNames() {
					return Collections.enumeration(Collections.emptyList());
				}
			});
			fail();
		} catch (ServletException e) {
			assertEquals("Please specify a starter. (init-param-name: wis-bootstrap-class)", e.getMessage());
		}
	}
}
