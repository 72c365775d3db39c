/*
 * Tells the assistant web service which file extensions the locally configured office
 * installations can open. notifyServer merges every installation's extensions into a set, so
 * duplicates are sent once, and passes the result as an array. Any exception, including a failed
 * service lookup, is logged and not rethrown.
 */
package com.norvatro.assistant.comm.update;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.comm.ws.AssistantService;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.integration.FileHandlingApplication;

import java.util.HashSet;
import java.util.Set;

import javax.xml.rpc.ServiceException;

import org.apache.log4j.Logger;

public class ClientInfoHelper {

	private static final Logger logger = Logger.getLogger(ClientInfoHelper.class);

	public static void notifyServer() {
		Set<String> extensions = new HashSet<String>();
		for (FileHandlingApplication application : Config.getClientConfig().getOfficeInstalls()) {
			extensions.addAll(application.getSupportedExtensions());
		}
		try {
			// When no installations are configured, an empty array is still sent.
			getAssistantService().setSupportedExtensions(
					extensions.toArray(new String[extensions.size()]));
		} catch (Exception e) {
			logger.error("Failed to notify server of supported MIME-types", e);
		}
	}

	private static AssistantService getAssistantService() throws ServiceException {
		return Assistant.getInstance().getWebServiceLocator().getAssistantService();
	}
}
