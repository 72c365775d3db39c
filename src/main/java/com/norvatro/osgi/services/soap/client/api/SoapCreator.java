package com.norvatro.osgi.services.soap.client.api;

/**
 * Callers get a result typed by the class they pass, so no cast is needed.
 */
public interface SoapCreator
{
    /**
     * Creates and returns a dynamic proxy handler for the specified type
     * 
     * @param <T>
     *            type of the proxy implemented class
     * @param clazz
     *            the proxy implemented class
     * @param url
     *            the url of the SOAP service
     * @return the dynamic proxy object
     */
    <T> T create(Class<T> clazz, String url);
}
