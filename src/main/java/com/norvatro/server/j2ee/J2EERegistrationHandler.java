/*
 * Supplies JNDI context names read from three required servlet-context init parameters.
 * Construction fails with IllegalArgumentException if the context or any of the three parameters
 * is missing.
 */
package com.norvatro.server.j2ee;

import com.norvatro.jndi.db.IDatasourceInfo;
import com.norvatro.jndi.registration.IRegistrationHandler;

import javax.servlet.ServletContext;

public class J2EERegistrationHandler implements IRegistrationHandler {


    private	String	rootContext;
   private	String	jdbcContext;
    private	String	transactionContext;
    
    public J2EERegistrationHandler(ServletContext context) {
        super();
        
		if (context == null) {
			throw new IllegalArgumentException("servletContext may not be null");
		}
        
        // Only a missing parameter (null) is rejected; an empty value is accepted and returned
        // unchanged by the getters below.
        this.rootContext = context.getInitParameter(J2eeConstants.JNDI_ROOT_CONTEXT);
        if (this.rootContext == null) {
        	throw new IllegalArgumentException(J2eeConstants.JNDI_ROOT_CONTEXT + " is not defined as init-param in servlet-context");
        }

        this.jdbcContext = context.getInitParameter(J2eeConstants.JNDI_JDBC_CONTEXT);
        if (this.jdbcContext == null) {
        	throw new IllegalArgumentException(J2eeConstants.JNDI_JDBC_CONTEXT + " is not defined as init-param in servlet-context");
        }
        
        this.transactionContext = context.getInitParameter(J2eeConstants.JNDI_TRANSACTION_CONTEXT);
        if (this.transactionContext == null) {
        	throw new IllegalArgumentException(J2eeConstants.JNDI_TRANSACTION_CONTEXT + " is not defined as init-param in servlet-context");
        }        
    }
    
    public Object register(IDatasourceInfo datasourceInfo) throws Exception {
    	// NOP
    	return null;
    }
    
    public String getRootContextName() {
        return rootContext;
    }


	
	/**
	 * No transaction manager name is given, unlike the configured transaction context name, and
	 * isXASupportAvailable always reports false.
	 */
	public String getTransactionManagerContextName() {
		return null;
	}

	public String getTransactionContextName() {
		return transactionContext;
	}

	public boolean isXASupportAvailable() {
		return false;
	}

	public String getJdbcContextName() {
		return jdbcContext;
	}


}
