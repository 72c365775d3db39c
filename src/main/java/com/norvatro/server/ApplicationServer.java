package com.norvatro.server;

import com.norvatro.jndi.registration.IRegistrationHandler;

/**
 * Interface for all supported Application Servers.
 */
public interface ApplicationServer {

    /**
     * Returns the name of the ApplicationServer
     * @return name
     */
    String getProductName();

    /**
     * Returns an Handler that is responsible for connect to the JNDI Servers that
     * serve the Application Server
     * @return Registration Handler
     * @throws Exception
     */
    IRegistrationHandler getRegistrationHandler() throws Exception;

}
