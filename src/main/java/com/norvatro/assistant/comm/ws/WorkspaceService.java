/*
 * Remote interface for workspace queries. It returns workspaces for an int scope, the viewable
 * workspaces, the templates of a workspace, and the workspace or personal workspace info for one
 * file or for an array of files.
 */
package com.norvatro.assistant.comm.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 	Workspace service interface
 */
public interface WorkspaceService extends Remote {

	public Workspace[] getWorkspaces(int scope) throws RemoteException;

	Workspace[] getViewableWorkspaces() throws RemoteException;

	Template[] getTemplates(int workspaceId) throws RemoteException;

	public Workspace getWorkspaceForFile(int fileGuid) throws RemoteException;

	public PersonalWorkspaceInfo getPersonalWorkspaceInfo(int fileGuid) throws RemoteException;

	public PersonalWorkspaceInfo[] getPersonalWorkspaceInfos(int[] fileGuid) throws RemoteException;
}
