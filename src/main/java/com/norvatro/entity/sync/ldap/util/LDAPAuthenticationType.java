package com.norvatro.entity.sync.ldap.util;

/**
 * Contains the different types of authentication which can be used on a LDAP-server.
 */
public enum LDAPAuthenticationType {
   /**
    * Each identifier is the exact string LdapContextFactory passes as
    * java.naming.security.authentication. Keep the spelling and case as they are.
    */
   SIMPLE("simple"),
   DIGEST_MD5("DIGEST-MD5"),
   EXTERNAL("EXTERNAL");

   private String identifier;

   /**
    * Constructor for LDAPAuthenticationType.
    * @param identifier Identifier for the used authentication method.
    */
   private LDAPAuthenticationType(String identifier) {
      this.identifier = identifier;
   }

   /**
    * Method for retrieving the identifier.
    * @return Returns the identifier.
    */
   public String getIdentifier() {
      return identifier;
   }
}
