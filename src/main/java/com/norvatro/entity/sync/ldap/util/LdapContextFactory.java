/*
 * Builds a JNDI LDAP connection from an LDAPContextConfiguration. It derives an ldap URL from the
 * configured host and port, fills an environment table with authentication, referral and optional
 * SSL settings, and opens an InitialLdapContext with no request controls. Each call opens a new
 * connection, which the caller owns and must close.
 */
package com.norvatro.entity.sync.ldap.util;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.log4j.Logger;

/**
 * Factory for creating new LDAP-connections.
 *
 */
public class LdapContextFactory {

   private static final Logger logger = Logger.getLogger(LdapContextFactory.class);

   /**
    * Method for creating new LDAP-connections.
    * @param config The configuration for the connection.
    * @return Returns a connection to the LDAP-server.
    * @throws NamingException If there happened an error while creating the connection.
    */
   public LdapContext createContext(LDAPContextConfiguration config) throws NamingException {
      // The guard skips building the message, including the provider URL, when debug is off; a
      // null username is logged as anonymous.
      if (logger.isDebugEnabled()) {
         logger.debug(new StringBuilder().append("Connecting to ").append(createProviderUrl(config))
                  .append(" as ").append(config.getUsername() == null ? "anonymous" : config.getUsername())
                  .append(" (").append(config.getAuthenticationType().name()).append(")").toString());
      }
      
      Hashtable<String, Object> environment = new Hashtable<String, Object>();
      environment.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
      environment.put("java.naming.provider.url", createProviderUrl(config));
      // JNDI gets the enum's identifier string, such as DIGEST-MD5, not the constant's name.
      environment.put("java.naming.security.authentication", config.getAuthenticationType().getIdentifier());
      environment.put("java.naming.referral", config.isFollowReferrals() ? "follow" : "ignore");
      // A password is passed only together with a username; without a username, no principal or
      // credentials are set.
      if (config.getUsername() != null) {
         environment.put("java.naming.security.principal", config.getUsername());
         if (config.getPassword() != null) {
            environment.put("java.naming.security.credentials", config.getPassword());
         }
      }
      // SSL keeps the same URL scheme and port and only adds the protocol property and an optional
      // socket factory class name.
      if (config.isConnectSecure()) {
         environment.put("java.naming.security.protocol", "ssl");
         if (config.getSslSocketFactoryClass() != null) {
            environment.put("java.naming.ldap.factory.socket", config.getSslSocketFactoryClass().getName());
         }
      }

      InitialLdapContext context = new InitialLdapContext(environment, null);
      if (logger.isDebugEnabled()) {
         logger.debug("Established connection to " + config.getIp());
      }
      return context;
   }
   
   /**
    * Generate LDAP URL.
    */
   private String createProviderUrl(LDAPContextConfiguration config) {
      return "ldap://" + config.getIp().getHostName() + ":" + config.getPort();
   }
}
