/*
 * Remote interface of the assistant web service. It covers a ping, normal and forced registration
 * and unregistration by session token, polling for updates by token, and reporting supported file
 * extensions.
 */
package com.norvatro.assistant.comm.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 	Assistant service interface
 */
public interface AssistantService extends Remote {

	boolean ping() throws RemoteException;

	User registerForced(String sessionToken) throws RemoteException;

	void setSupportedExtensions(String[] supportedExtensions) throws RemoteException;

	User register(String sessionToken) throws RemoteException;

	AssistantUpdate[] poll(String sessionToken) throws RemoteException;

	void unregister(String sessionToken) throws RemoteException;
}
