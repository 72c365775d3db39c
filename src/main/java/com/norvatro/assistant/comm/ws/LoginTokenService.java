/*
 * Remote interface whose single call asks the server for a new login token string.
 */
package com.norvatro.assistant.comm.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LoginTokenService extends Remote {

	String createLoginToken() throws RemoteException;
}
