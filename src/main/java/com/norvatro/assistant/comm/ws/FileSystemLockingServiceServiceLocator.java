package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the FileSystemLockingService port, deployed on the server as "FileLocking".
 */
public class FileSystemLockingServiceServiceLocator extends AbstractServiceLocator implements FileSystemLockingServiceService {

	public String getFileLockingWSDDServiceName() {
		return "FileLocking";
	}

	public String getFileLockingAddress() {
		return getAddress(getFileLockingWSDDServiceName());
	}

	public FileSystemLockingService getFileLocking() throws ServiceException {
		return createPort(FileSystemLockingService.class, getFileLockingAddress());
	}

	public FileSystemLockingService getFileLocking(URL portAddress) {
		return createPort(FileSystemLockingService.class, portAddress);
	}
}
