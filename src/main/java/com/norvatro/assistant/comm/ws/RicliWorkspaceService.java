/*
 * Remote interface with calls to open one workspace or several by int guid, each returning a
 * boolean.
 */
package com.norvatro.assistant.comm.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 	Workspace service interface
 */
public interface RicliWorkspaceService extends Remote {

	boolean openWorkspaces(int[] guids) throws RemoteException;

	boolean openWorkspace(int guid) throws RemoteException;
}
