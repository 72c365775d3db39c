/*
 * Remote interface with one call, addReaction, which takes a file id, a reaction kind and an
 * object GUID and returns an int.
 */
package com.norvatro.assistant.comm.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FileReactionService extends Remote {

	int addReaction(int fileId, String reactionKind, String objectGuid)
			throws RemoteException;
}
