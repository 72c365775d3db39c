/*
 * JAX-RPC service factory for FileSystemLockingService stubs, with an overload that builds the
 * stub for a port address chosen by the caller.
 */
package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface FileSystemLockingServiceService extends Service {
	String getFileLockingAddress();

	FileSystemLockingService getFileLocking() throws ServiceException;

	FileSystemLockingService getFileLocking(URL portAddress) throws ServiceException;
}
