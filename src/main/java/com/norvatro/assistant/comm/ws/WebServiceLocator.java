/*
 * Hands out stubs for six web services: assistant, file reaction, file locking, login token, Ricli
 * workspace and workspace. All of them are rooted at the server's web service servlet URL. The
 * constructor reads that URL once and creates one locator per service. Each getter resolves that
 * locator's WSDD service name against the base URL and asks the locator for a stub at the
 * resulting address. A malformed address surfaces as a ServiceException, the same checked type the
 * locators throw.
 */
package com.norvatro.assistant.comm.ws;

import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.config.server.context.ServerContext;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

public class WebServiceLocator {

	/**
	 * Base URL for every service address. It is fixed at construction, so this instance does not
	 * see later changes to the server config.
	 */
	private final URL servicePath;
	private AssistantServiceServiceLocator syncLocator;
	private FileReactionServiceServiceLocator reactionLocator;
	private LoginTokenServiceServiceLocator loginTokenLocator;
	private RicliWorkspaceServiceServiceLocator guiWorkspaceServiceLocator;
	private WorkspaceServiceServiceLocator workspaceServiceLocator;
	private FileSystemLockingServiceServiceLocator fileSystemLockingServiceLocator;

	public WebServiceLocator(ServerConfig serverConfig) {
		this.servicePath = serverConfig.getServletURL(ServerContext.ServerServletId.WEBSERVICE);
		this.syncLocator = new AssistantServiceServiceLocator();
		this.reactionLocator = new FileReactionServiceServiceLocator();
		this.loginTokenLocator = new LoginTokenServiceServiceLocator();
		this.guiWorkspaceServiceLocator = new RicliWorkspaceServiceServiceLocator();
		this.workspaceServiceLocator = new WorkspaceServiceServiceLocator();
		this.fileSystemLockingServiceLocator = new FileSystemLockingServiceServiceLocator();
	}

	public AssistantService getAssistantService() throws ServiceException {
		return syncLocator.getAssistant(getServiceUrl(syncLocator.getAssistantWSDDServiceName()));
	}

	public FileReactionService getFileReactionService() throws ServiceException {
		return reactionLocator.getFileReaction(getServiceUrl(reactionLocator.getFileReactionWSDDServiceName()));
	}

	public FileSystemLockingService getFileSystemLockingService()
			throws ServiceException {
		return fileSystemLockingServiceLocator.getFileLocking(getServiceUrl(
				fileSystemLockingServiceLocator.getFileLockingWSDDServiceName()));
	}

	public LoginTokenService getLoginTokenService() throws ServiceException {
		return loginTokenLocator.getLoginToken(getServiceUrl(loginTokenLocator.getLoginTokenWSDDServiceName()));
	}

	public RicliWorkspaceService getGUIWorkspaceService() throws ServiceException {
		return guiWorkspaceServiceLocator.getRicliWorkspaceService(getServiceUrl(guiWorkspaceServiceLocator.getRicliWorkspaceServiceWSDDServiceName()));
	}

	public WorkspaceService getWorkspaceService() throws ServiceException {
		// This locator's accessor names begin with a lower-case "workspaces", matching
		// WorkspaceServiceService.
		return workspaceServiceLocator.getworkspaces(getServiceUrl(workspaceServiceLocator.getworkspacesWSDDServiceName()));
	}

	/**
	 * Resolves the name relative to servicePath the way java.net.URL does. With a base path ending
	 * in /app/ws/ and the name Foo, the result ends in /app/ws/Foo. Without the trailing slash, ws
	 * is replaced and the result ends in /app/Foo.
	 */
	private URL getServiceUrl(String serviceName) throws ServiceException {
		try {
			return new URL(servicePath, serviceName);
		} catch (MalformedURLException e) {
			// Wraps the malformed-URL error so callers deal with a single checked exception type.
			throw new ServiceException(e);
		}
	}
}
