/*
 * Axis HTTP transport that attaches the current J2EE session id to each outgoing call. When the
 * J2eeSessionIdProvider from ServiceLocator has an id, it turns on session maintenance and sets a
 * JSESSIONID cookie, then hands the call to the standard HTTPSender either way.
 */
package com.norvatro.assistant.comm.ws;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.services.ServiceLocator;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPSender;
import org.apache.log4j.Logger;

public class AxisSessionHTTPSender extends HTTPSender {

	private static final Logger logger = Logger.getLogger(AxisSessionHTTPSender.class);

	private static final String SESSION_ID_COOKIE_NAME = "JSESSIONID";

	@Override
	public void invoke(MessageContext msgContext) throws AxisFault {
		J2eeSessionIdProvider sessionIdRegistry = 
				ServiceLocator.getService(J2eeSessionIdProvider.class);
		if (sessionIdRegistry.hasSessionId()) {
			msgContext.setMaintainSession(true);
			msgContext.setProperty(
					"Cookie",	SESSION_ID_COOKIE_NAME + "=" + sessionIdRegistry.getSessionId());
		} else if (logger.isDebugEnabled()) {
			// Logs at info level, but only when debug is enabled; the new exception supplies the
			// stack trace of the calling code.
			logger.info("No session id available", new RuntimeException());
		}
		super.invoke(msgContext);
	}
}
