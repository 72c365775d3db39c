/*
 * Runs an embedded HTTP server on localhost for the registered remote services. Services are added
 * first. start then binds a free port, calls init on each service so it can mount handlers through
 * addHandler, starts the server, and writes host and port into the single-instance lock file. A
 * state listener stops the server when the assistant reaches CLOSING.
 */
package com.norvatro.assistant.remote;

import com.norvatro.assistant.remote.instancemanager.SingleInstanceLock;
import com.norvatro.assistant.remote.instancemanager.SingleInstanceManager;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.mortbay.http.HttpContext;
import org.mortbay.http.HttpHandler;
import org.mortbay.http.HttpServer;
import org.mortbay.util.InetAddrPort;

public class WebRemoteProvider
{

	private static final Logger logger = Logger.getLogger(WebRemoteProvider.class);

	private static final String HOST_PROPERTY = "web.remote.host";
	private static final String PORT_PROPERTY = "web.remote.port";

	private LocalizedDialogHelper localizedDialogHelper;

	/**
	 * getService returns the first match in registration order. Only services present when start
	 * runs get init.
	 */
	private final List<WebRemoteService> services = new ArrayList<WebRemoteService>();

	private HttpServer server;

	private URL baseUrl;

	public WebRemoteProvider()
	{
		this.localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);
	}

	/**
	 * The state listener is registered before anything can fail. Errors while binding or
	 * initializing are reported, but startServer still runs, so the server may start after only
	 * some services were initialized.
	 */
	public void start(StateManagerWithListenerSupport stateManager)
	{
		logger.info("Initializing web remote provider");

		server = new HttpServer();
		stateManager.addStateChangeListener(new StateListener());
		try
		{
			// Port 0 lets the operating system pick a free port; the real port is read after the
			// server starts.
			server.addListener(new InetAddrPort("localhost", 0));

			for (WebRemoteService service : services)
			{
				logger.info("Initializing " + service.getName());
				service.init(this);
			}
		}
		catch (Exception e)
		{
			handleStartError(e);
		}

		startServer();
	}

	/**
	 * Logs the error and shows a localized error dialog, without rethrowing.
	 */
	private void handleStartError(Exception e)
	{
		logger.error(e, e);
		localizedDialogHelper.showMessage("notification.online.error_header", "WebRemoteProvider.starterror", DialogHelper.MessageType.ERROR, e);
	}

	private void startServer()
	{
		logger.info("Starting web remote provider");
		try
		{
			server.start();

			// The first listener is the one added in start.
			int port = server.getListeners()[0].getPort();
			baseUrl = new URL("http", "localhost", port, "");

			SingleInstanceLock singleInstanceLock = ServiceLocator.getService(SingleInstanceManager.class).getLock();
			singleInstanceLock.storePropertyInLockFile(HOST_PROPERTY, "localhost");
			singleInstanceLock.storePropertyInLockFile(PORT_PROPERTY, "" + port);
		}
		catch (Exception e)
		{
			handleStartError(e);
		}
	}

	private void stop()
	{
		logger.info("Stopping web remote provider");
		try
		{
			server.stop(true);
		}
		catch (InterruptedException e)
		{
			logger.error(e, e);
		}
	}

	/**
	 * Returns the first service whose class is clazz or a subtype of it, or null. The cast holds
	 * because of the assignability check.
	 */
	public <T extends WebRemoteService> T getService(Class<T> clazz)
	{
		for (WebRemoteService service : services)
		{
			if (clazz.isAssignableFrom(service.getClass()))
			{
				return (T) service;
			}
		}
		return null;
	}

	public void addService(WebRemoteService service)
	{
		services.add(service);
	}

	public void addHandler(WebRemoteService service, String contextPath, HttpHandler httpHandler)
	{
		ClassLoader cl = WebRemoteProvider.class.getClassLoader();

		HttpContext context = server.addContext(contextPath);
		context.setClassLoader(cl);
		context.addHandler(httpHandler);

		server.addContext(context);
	}

	/**
	 * Null until startServer succeeds.
	 */
	public URL getBaseUrl()
	{
		return baseUrl;
	}

	/**
	 * Stops the server on CLOSING and ignores every other state.
	 */
	private class StateListener extends AssistantStateListenerAdapter
	{

		public void stateChange(StateChangeEvent event)
		{
			switch (event.getNewState())
			{
				case CLOSING:
					WebRemoteProvider.this.stop();
			}
		}
	}
}
