/*
 * Turns each proxy method call into an Axis SOAP call. The endpoint is built from the tracked
 * server's URL, the service name and the current session id, and the call declares one parameter
 * per method argument.
 */
package com.norvatro.osgi.services.soap.client;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.osgi.services.Logger;
import com.norvatro.services.ServiceLocator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.osgi.util.tracker.ServiceTracker;

public class SoapInvocationHandler implements InvocationHandler {

	private static final Logger logger = Logger.getLogger(SoapInvocationHandler.class);
	private final Service service;
	private final String serviceName;
	
	public SoapInvocationHandler(Service service, String serviceName) {
		this.service = service;
		this.serviceName = serviceName;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Proxy dispatches only equals, hashCode and toString from Object. The first two are
		// answered by identity, and toString falls through to the fixed label.
		if (method.getDeclaringClass() == Object.class) {
			if ("equals".equals(method.getName())) {
				return Boolean.valueOf(proxy == args[0]);
			}
			if ("hashCode".equals(method.getName())) {
				return Integer.valueOf(System.identityHashCode(proxy));
			}
			return "SoapProxy[" + serviceName + "]";
		}
		// The trackers are looked up on every call, so a changed server URL or session id applies
		// from the next call on.
		ServiceTracker workplaceTracker = ServiceLocator.getService(ServiceTracker.class, WorkplaceServer.class.getName());
		WorkplaceServer server = (WorkplaceServer)workplaceTracker.getService();

		ServiceTracker sessionIdTracker = ServiceLocator.getService(ServiceTracker.class, J2eeSessionIdProvider.class.getName());
		J2eeSessionIdProvider sessionIdProvider = (J2eeSessionIdProvider)sessionIdTracker.getService();
		
		// For a base URL ending in base/, service Orders and session S, this gives
		// base/osgi/axis/services/Orders;jsessionid=S. The base is joined without a separator, so
		// it must end with a slash.
		String endpoint = server.getWebApplicationUrl()+"osgi/axis/services/"+serviceName+";jsessionid="+sessionIdProvider.getSessionId();
		if (logger.isDebugEnabled()) {
			// the session id is left out of the log
			logger.debug("Endpoint: " + endpoint.substring(0, endpoint.indexOf(";jsessionid=")));
		}

		Call call = (Call) service.createCall();
		call.setTargetEndpointAddress(new URL(endpoint));
		call.setOperationName(new QName(endpoint, method.getName()));
		
		for (int i = 0; i < method.getParameterTypes().length; i++) {
			// Parameters are named param0, param1 and so on in argument order, each typed by a
			// QName whose local part is the endpoint.
			call.addParameter("param" + i, new QName(endpoint), ParameterMode.INOUT); 
		}
		
		call.setReturnType(new QName(endpoint)); 
		
		return call.invoke(args); 
	}
}
