/*
 * Makes dynamic proxies of a given interface, in that interface's class loader; each call goes
 * through a SoapInvocationHandler bound to the shared Axis Service and serviceName.
 */
package com.norvatro.osgi.services.soap.client;

import com.norvatro.osgi.services.soap.client.api.SoapCreator;

import java.lang.reflect.Proxy;

import org.apache.axis.client.Service;

public class SoapCreatorImpl implements SoapCreator{

	private final Service service;

	public SoapCreatorImpl(Service service) {
		this.service = service;
	}

	@SuppressWarnings("unchecked")
	public <T> T create(Class<T> clazz, String serviceName) {
		return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new SoapInvocationHandler(service, serviceName));
	}
}
