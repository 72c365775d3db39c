/*
 * Renders a fixed HTML greeting in view mode and a longer greeting in a custom preview mode.
 * doDispatch routes the request to doPreview when the mode's name matches "preview" and leaves
 * every other mode to GenericPortlet's own dispatch. The content type is set before the output
 * stream is requested, as the portlet API requires.
 */
package com.norvatro.plugins.contentmanagement.portlets;

import java.io.IOException;

import javax.portlet.GenericPortlet;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * This is a very simple portlet which only prints "Hello World" to the
 * screen.
 * @see javax.portlet.GenericPortlet
 */
public class HelloWorldPortlet extends GenericPortlet {
	
	public void doView(RenderRequest request, RenderResponse response) throws javax.portlet.PortletException, IOException {
		response.setContentType("text/html");
		System.out.println("Komt het hier?1");
		// getBytes uses the platform default charset, and no charset is given in the content type.
		response.getPortletOutputStream().write("<h1>Hello World</h1>".getBytes());
		System.out.println("Komt het hier?2");
	}
	
	public void doPreview(RenderRequest request, RenderResponse response) throws javax.portlet.PortletException, IOException {
		response.setContentType("text/html");
		System.out.println("Komt het hier?1");
		response.getPortletOutputStream().write("<h1>Hello World</h1><p>This is the preview of the HelloWorld portlet!!!</p>".getBytes());
		System.out.println("Komt het hier?2");
	}
	
	@Override
	protected void doDispatch(RenderRequest req, RenderResponse res) throws javax.portlet.PortletException, IOException {
		System.out.println("doDispatch() mode:" + req.getPortletMode().toString());
		// The mode is compared by name and case-insensitively, because preview is not one of the
		// standard PortletMode constants.
		if (req.getPortletMode().toString().equalsIgnoreCase("preview")) {
			doPreview(req, res);
		} else {
			super.doDispatch(req, res);
		}
	}
}
