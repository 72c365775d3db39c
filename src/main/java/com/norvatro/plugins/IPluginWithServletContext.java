package com.norvatro.plugins;

import javax.servlet.ServletContext;

/**
 * Adds an init overload taking the servlet context, alongside the plain init inherited from
 * IPlugin.
 */
public interface IPluginWithServletContext extends IPlugin {
   /**
    *
    * @param servletContext allows registered Contexts, Listeners, Servlet Filters, Servlets, and Attributes to be defined programmatically by a plugin.
    */
   public void init(ServletContext servletContext) throws InitializePluginException;
}
