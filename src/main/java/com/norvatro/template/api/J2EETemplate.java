package com.norvatro.template.api;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * abstraction for a template for rendering a view.
 * 
 */
public interface J2EETemplate
{
	/**
	 * Template rendering code will render provides call back.
	 * @param request
	 *            http request
	 * @param response
	 *            http response
	 * @param callBack
	 *            generic call back. to stop rest of template to get render.
	 * @throws ServletException
	 *             exception in servlet environment
	 * @throws IOException
	 *             exception in servlet environment
	 */
	void render(final HttpServletRequest request, final HttpServletResponse response, final TemplateRenderCallBack callBack) throws ServletException, IOException;
}
