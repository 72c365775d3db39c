package com.norvatro.assistant.config.server;

import com.norvatro.assistant.CmdArguments;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.xml.XmlUtilities;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Node;

/**
 * The Class XmlServerConfig.
 */
public class XmlServerConfig implements ServerConfig
{

	/** The host name. */
	private Node serverHost;

	/** The port. */
	private Node serverPort;

	/** The secure. */
	private Node serverSecure;

	/** The install-name. */
	private Node serverInstallName;

	/** The context. */
	private ServerContext serverContext;

	/**
	 * Instantiates a new xml server config.
	 * 
	 * @param serverNode
	 *            the server node
	 */
	public XmlServerConfig( Node serverNode )
	{
		// Each of these is looked up once here, and the getters and setters below work on the
		// stored node, so they read and write the live DOM.
		this.serverHost = XmlUtilities.searchNode( serverNode, "host" );
		this.serverPort = XmlUtilities.searchNode( serverNode, "port" );
		this.serverSecure = XmlUtilities.searchNode( serverNode, "secure" );
		this.serverInstallName = XmlUtilities.searchNode( serverNode, "install-name" );
		// Only install-name is created when it is missing, so setInstallName always has a node to
		// write into; host, port, secure and context are kept as found.
		if( this.serverInstallName == null ) {
			this.serverInstallName = XmlUtilities.appendNewNode( serverNode, "install-name" );
		}
		this.serverContext = new ServerContext( XmlUtilities.searchNode( serverNode, "context" ) );
	}

	/* (non-Javadoc)
	 * @see com.norvatro.assistant.config.server.api.ServerConfig#getServerHost()
	 */
	public String getServerHost()
	{
		return XmlUtilities.getNodeTextValue( this.serverHost );
	}

	/* (non-Javadoc)
	 * @see com.norvatro.assistant.config.server.api.ServerConfig#setServerHost(java.lang.String)
	 */
	public void setServerHost( String host )
	{
		XmlUtilities.setNodeTextValue( this.serverHost, host );
	}

	/* (non-Javadoc)
	 * @see com.norvatro.assistant.config.server.api.ServerConfig#getServerPort()
	 */
	public int getServerPort()
	{
		// The text must be a plain integer such as "8080"; empty or non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt( XmlUtilities.getNodeTextValue( this.serverPort ) );
	}

	/* (non-Javadoc)
	 * @see com.norvatro.assistant.config.server.api.ServerConfig#setServerPort(int)
	 */
	public void setServerPort( int port )
	{
		XmlUtilities.setNodeTextValue( this.serverPort, "" + port );
	}

	/* (non-Javadoc)
	 * @see com.norvatro.assistant.config.server.api.ServerConfig#isServerSecure()
	 */
	public boolean isServerSecure()
	{
		// Only "true", in any case, gives true; any other text gives false, which means HTTP.
		return Boolean.parseBoolean( XmlUtilities.getNodeTextValue( this.serverSecure ) );
	}

	/* (non-Javadoc)
	 * @see com.norvatro.assistant.config.server.api.ServerConfig#setServerSecure(boolean)
	 */
	public void setServerSecure( boolean secure )
	{
		XmlUtilities.setNodeTextValue( this.serverSecure, "" + secure );
	}

	/**
	 * Gets the connection type.
	 * 
	 * @return the connection type [http | https]
	 */
	public HttpConnectionType getServerConnectionType()
	{
		if( isServerSecure() ) {
			return HttpConnectionType.HTTPS;
		}
		return HttpConnectionType.HTTP;
	}

	/**
	 * Gets the base url.
	 * 
	 * @return the base url "[protocol]://[host]:[port]/"
	 */
	public URL getServerUrl()
	{
		// The enum name is "HTTP" or "HTTPS"; java.net.URL lower-cases the protocol, so this
		// yields "http" or "https".
		String protocol = getServerConnectionType().name();
		try {
			return new URL( protocol, getServerHost(), getServerPort(), "/" );
		}
		catch( MalformedURLException e ) {
			throw new RuntimeException( "Invalid hostname", e );
		}
	}

	/**
	 * Gets the WorkPlace Server web application URL.
	 * 
	 * @return the web application URL: "[protocol]://[host]:[port]/context".
	 */
	public URL getWebApplicationUrl()
	{
		URL url = getServerUrl();
		String serverContextPath = this.serverContext.getPath();
		if( (serverContextPath != null) && (serverContextPath.length() > 0) ) {
			try {
				// Without the trailing slash, later relative resolution against this URL would
				// replace the last segment; "workplace" becomes "workplace/".
				if( !serverContextPath.endsWith( "/" ) ) {
					serverContextPath = serverContextPath + "/";
				}
				url = new URL( url, serverContextPath );
			}
			catch( MalformedURLException e ) {
				throw new RuntimeException( e );
			}
		}
		return url;
	}

	/**
	 * Gets WebDAV root URL.
	 * 
	 * @return the WebDAV root URL
	 */
	public URL getWebdavRootURL()
	{
		return getServletURL( ServerContext.ServerServletId.WEBDAV );
	}

	/**
	 * Gets WebService URL.
	 * 
	 * @param serviceName
	 *            the service name
	 * @return the WebService URL: the web service servlet URL followed by the service name.
	 */
	public URL getWebserviceURL( String serviceName )
	{
		URL baseUrl = getServletURL( ServerContext.ServerServletId.OSGI_WEBSERVICE );
		try {
			// The name is appended to the text of the servlet URL with no separator added, so any
			// slash must already end the servlet path.
			return new URL( baseUrl.toExternalForm() + serviceName );
		}
		catch( MalformedURLException e ) {
			// Only the parameter name is reported; the cause is not kept.
			throw new IllegalArgumentException( "serviceName" );
		}
	}

	/**
	 * Gets the servlet URL.
	 * 
	 * @param servletId
	 *            the servlet id
	 * @return the servlet url
	 */
	public URL getServletURL( ServerContext.ServerServletId servletId )
	{
		try {
			// The servlet path is resolved against the server root URL, not against
			// getWebApplicationUrl.
			return new URL( getServerUrl(), this.serverContext.getServerServletPath( servletId ) );
		}
		catch( MalformedURLException e ) {
			throw new RuntimeException( e.getMessage(), e );
		}
	}

	/**
	 * Gets the server context.
	 * 
	 * @return the server context
	 */
	public ServerContext getServerContext()
	{
		return this.serverContext;
	}

	/**
	 * Gets the install name.
	 * 
	 * @return the server install name
	 */
	@Override
	public String getInstallName()
	{
		return XmlUtilities.getNodeTextValue( this.serverInstallName );
	}

	/**
	 * Sets the install name.
	 * 
	 * @param installName
	 *            the new server install name
	 */
	@Override
	public void setInstallName( String installName )
	{
		// A null install name is stored as empty text.
		XmlUtilities.setNodeTextValue( this.serverInstallName, installName == null ? "" : installName );
	}
	
	/**
	 * Gets the server/session guid.
	 * 
	 * @return the server guid
	 */
	public String getServerGUID()
	{
		// The GUID comes from the command-line arguments service, not from the XML.
		return ServiceLocator.getService(CmdArguments.class).getServerGuid();
	}
}
