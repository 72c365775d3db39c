/*
 * JAX-RPC service factory for FileReactionService stubs, with an overload that builds the stub for
 * a port address chosen by the caller.
 */
package com.norvatro.assistant.comm.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface FileReactionServiceService extends Service {
	String getFileReactionAddress();

	FileReactionService getFileReaction() throws ServiceException;

	FileReactionService getFileReaction(URL portAddress) throws ServiceException;
}
