package com.norvatro.entity.sync.ldap.util.schema;

/**
 * Exception for signaling problems while retrieving information about the LDAP-schema.
 *
 */
public class LDAPSchemaException extends Exception {

   /**
    * Constructor for LDAPSchemaException.
    * @param msg Message describing the problem.
    * @param throwable Thrown throwable causing this exception to be raised.
    */
   public LDAPSchemaException(String msg, Throwable throwable) {
      super(msg, throwable);
   }
   
   /**
    * Constructor for LDAPSchemaException.
    * @param throwable Thrown throwable causing this exception to be raised.
    */
   public LDAPSchemaException(Throwable throwable) {
      // Used when the cause alone explains the failure; the message is always the same.
      super("An exception occurred while parsing the LDAP-schema.", throwable);
   }
}
