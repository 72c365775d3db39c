package com.norvatro.entity.sync.ldap.util.pool;

import com.norvatro.entity.sync.ldap.util.LDAPContextConfiguration;
import com.norvatro.entity.sync.ldap.util.LdapContextFactory;

import javax.naming.Context;
import javax.naming.ldap.LdapContext;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.log4j.Logger;

/**
 * Factory for connecting to an LDAP-server. This factory creates a pool with connections
 * which will be used by the synchronizer.
 *
 */
public class PoolableLdapContextFactory extends BasePoolableObjectFactory {
   
   private final static Logger logger = Logger.getLogger(PoolableLdapContextFactory.class);

   private final LDAPContextConfiguration config;
   private final LdapContextFactory contextFactory;

   /**
    * Constructor for PoolableLdapContextFactory.
    * @param config The configuration which is needed for making a connection to the LDAP-server.
    */
   public PoolableLdapContextFactory(LDAPContextConfiguration config) {
      // Every connection this pool creates uses this same configuration.
      this.config = config;
      this.contextFactory = new LdapContextFactory();
   }

   /**
    * Method for creating a new connection.
    * @throws Exception If there happens an error while creating the connection.
    */
   public LdapContext makeObject() throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Creating new connection for " + config.getIp());
      }
      // Any NamingException is passed on to the pool, so the borrower sees the failure.
      return contextFactory.createContext(config);
   }

   /**
    * Method for validating a connection which is supposed to be still active.
    * @param object The connection which should be validated.
    * @return Returns true if the connection is valid.
    */
   public boolean validateObject(Object object) {
      LdapContext context = (LdapContext) object;
      try {
         // Any exception while looking up the context's own empty name marks the connection
         // invalid. The pool then discards it instead of handing it out.
         Object found = context.lookup("");
         if (found instanceof Context) {
            ((Context) found).close();
         }
         return true;
      } catch (Exception e) {
         if (logger.isDebugEnabled()) {
            logger.debug(
                     new StringBuilder().append("Connection to ").append(config.getIp())
                              .append(" no longer valid, remove from pool.").toString(), e);
         }
      }
      return false;
   }

   /**
    * Method for terminating the connection.
    * @param object The connection which should be terminated.
    * @throws Exception If there happens an error while destroying the connection.
    */
   public void destroyObject(Object object) throws Exception {
      if (logger.isDebugEnabled()) {
         logger.debug("Disconnecting from " + config.getIp());
      }

      LdapContext.class.cast(object).close();
      if (logger.isDebugEnabled()) {
         logger.debug("Disconnected");
      }
   }
}
