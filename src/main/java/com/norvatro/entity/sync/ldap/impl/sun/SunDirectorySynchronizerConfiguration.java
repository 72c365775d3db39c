package com.norvatro.entity.sync.ldap.impl.sun;

import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPServerType;
import com.norvatro.entity.sync.ldap.impl.LDAPV3SynchronizerConfiguration;

import java.beans.IntrospectionException;

import javax.naming.ldap.LdapName;

/**
 * This class contains configurationoptions which are specific for a Sun Directory-server.
 *
 */
public class SunDirectorySynchronizerConfiguration extends LDAPV3SynchronizerConfiguration {

   /**
    * Constructor for SunDirectorySynchronizerConfiguration.
    * @param serverName Servername of the Sun Directory-server.
    * @param startLocation The startlocation (searchbase) on the Sun Directory-server.
    * @throws IntrospectionException If there is an exception during the introspection.
    */
   public SunDirectorySynchronizerConfiguration(String serverName, LdapName startLocation)
                                                                        throws IntrospectionException {
      super(serverName, startLocation, LDAPServerType.SUN_DIRECTORY_SERVER);
      // Only this constructor overrides the port; the constructor that takes a port keeps the
      // caller's value. It runs after super, so it replaces whatever port the superclass set.
      setPort(DEFAULT_PORT);
   }

   /**
    * Constructor for SunDirectorySynchronizerConfiguration.
    * @param serverName Servername of the Sun Directory-server.
    * @param startLocation The startlocation (searchbase) on the Sun Directory-server.
    * @param port The port the LDAP-server is listening on for incoming connections.
    * @param ssl Indicates if the connection with the LDAP-server should be secured by ssl.
    * @throws IntrospectionException If there is an exception during the introspection.
    */
   public SunDirectorySynchronizerConfiguration(String serverName, LdapName startLocation, int port,
               boolean ssl) throws IntrospectionException {
      super(serverName, startLocation, port, ssl, LDAPServerType.SUN_DIRECTORY_SERVER);
   }

   /**
    * {@inheritDoc}
    */
   protected void init() throws IntrospectionException {
      super.init();
      // Set after super.init(), so this batch size replaces anything that call assigns.
      setBatchSize(2000);
   }

   /**
    * {@inheritDoc}
    */
   protected LDAPAttribute getUnitKeyAttribute() {
      // On this server type, units, groups and users are all keyed by nsUniqueId. Each call
      // returns a new instance.
      return new LDAPAttribute("nsUniqueId");
   }

   /**
    * {@inheritDoc}
    */
   protected LDAPAttribute getGroupKeyAttribute() {
      return new LDAPAttribute("nsUniqueId");
   }

   /**
    * {@inheritDoc}
    */
   protected LDAPAttribute getUserKeyAttribute() {
      return new LDAPAttribute("nsUniqueId");
   }

   /**
    * {@inheritDoc}
    */
   protected void createUserMappings() {
      super.createUserMappings();
      // Runs after the inherited mappings are created, so the uid mapping for name is added last.
      createUserMapping("name", new LDAPAttribute("uid"));
   }
}
