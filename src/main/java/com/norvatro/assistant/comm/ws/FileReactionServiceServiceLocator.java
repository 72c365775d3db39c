package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out the FileReactionService port, deployed on the server as "FileReaction".
 */
public class FileReactionServiceServiceLocator extends AbstractServiceLocator implements FileReactionServiceService {

	public String getFileReactionWSDDServiceName() {
		return "FileReaction";
	}

	public String getFileReactionAddress() {
		return getAddress(getFileReactionWSDDServiceName());
	}

	public FileReactionService getFileReaction() throws ServiceException {
		return createPort(FileReactionService.class, getFileReactionAddress());
	}

	public FileReactionService getFileReaction(URL portAddress) {
		return createPort(FileReactionService.class, portAddress);
	}
}
