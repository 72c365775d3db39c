package com.norvatro.entity.sync.ldap.impl.openldap;

import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.impl.LDAPV3SynchronizerConfiguration;

import java.beans.IntrospectionException;

import javax.naming.ldap.LdapName;

/**
 * This class contains configurationoptions which are specific for a OpenLDAP-server.
 *
 */
public class OpenLDAPSynchronizerConfiguration extends LDAPV3SynchronizerConfiguration {

   /**
    * Constructor for OpenLDAPSynchronizerConfiguration.
    * @param serverName Servername of the OpenLDAP-server.
    * @param startLocation The startlocation (searchbase) on the OpenLDAP-server.
    * @throws IntrospectionException If there is an exception during the introspection.
    */
   public OpenLDAPSynchronizerConfiguration(String serverName, LdapName startLocation)
       throws IntrospectionException {
      // The server type is fixed to OPENLDAP. Port and ssl are left to whatever the superclass
      // constructor chooses for this form.
      super(serverName, startLocation, LDAPServerType.OPENLDAP);
   }

   /**
    * Constructor for OpenLDAPSynchronizerConfiguration.
    * @param serverName Servername of the OpenLDAP-server.
    * @param startLocation The startlocation (searchbase) on the OpenLDAP-server.
    * @param port The port the LDAP-server is listening on for incoming connections.
    * @param ssl Indicates if the connection with the LDAP-server should be secured by ssl.
    * @throws IntrospectionException If there is an exception during the introspection.
    */
   public OpenLDAPSynchronizerConfiguration(String serverName, LdapName startLocation, int port,
               boolean ssl) throws IntrospectionException {
      // The caller's port and ssl are passed through unchanged. Only the server type is fixed.
      super(serverName, startLocation, port, ssl, LDAPServerType.OPENLDAP);
   }

   /**
    * {@inheritDoc}
    */
   protected LDAPAttribute getUnitKeyAttribute() {
      // Units, groups and users are all keyed by the same entryUUID attribute. Each call returns a
      // new instance built with the short constructor's defaults.
      return new LDAPAttribute("entryUUID");
   }

   /**
    * {@inheritDoc}
    */
   protected LDAPAttribute getGroupKeyAttribute() {
      return new LDAPAttribute("entryUUID");
   }

   /**
    * {@inheritDoc}
    */
   protected LDAPAttribute getUserKeyAttribute() {
      return new LDAPAttribute("entryUUID");
   }
}
