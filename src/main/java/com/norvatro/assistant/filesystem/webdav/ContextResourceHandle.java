/*
 * A ResourceHandle that remembers extra header name/value pairs and puts each of them into every
 * context it creates through newContext, after the parent class builds the base context.
 */
package com.norvatro.assistant.filesystem.webdav;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.webdav.IContext;
import org.eclipse.webdav.ILocator;
import org.eclipse.webdav.client.DAVClient;
import org.eclipse.webdav.client.ResourceHandle;

public class ContextResourceHandle extends ResourceHandle {
	
	private Map<String,String> headers=new HashMap<String, String>();

	public ContextResourceHandle(DAVClient davClient, ILocator locator) {
		super(davClient, locator);
	}

	@Override
	protected IContext newContext() {
		IContext newContext = super.newContext();
		
		for(Map.Entry<String, String> header : headers.entrySet()) {
			newContext.put(header.getKey(), header.getValue());
		}

		return newContext;
	}
	
	/**
	 * A repeated header name replaces its earlier value, and headers only reach contexts created
	 * after this call.
	 */
	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

}
