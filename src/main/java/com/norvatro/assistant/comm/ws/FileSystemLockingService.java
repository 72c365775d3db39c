/*
 * Remote interface that returns the FileSystemObjectLock entries for a given file id as an array.
 */
package com.norvatro.assistant.comm.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 	File Locking service interface
 */
public interface FileSystemLockingService extends Remote {

	FileSystemObjectLock[] getFileLocks(int fileId)
			throws RemoteException;
}
