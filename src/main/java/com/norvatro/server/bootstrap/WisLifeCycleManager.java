package com.norvatro.server.bootstrap;

import javax.servlet.ServletContext;

/**
 * Interface that is used for starting wis. There is a starter implementation for J2EE that can be used but you can write
 * your own.
 */
public interface WisLifeCycleManager {

	/**
	 * Created by WisBootstrapServlet from the wis-bootstrap-class init-param.
	 */
	void init(ServletContext servletContext) throws WisLifeCycleException;

	void destroy(ServletContext servletContext) throws WisLifeCycleException;
}
