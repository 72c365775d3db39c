package com.norvatro.entity.sync.ldap.util.schema;

/**
 * This class represents an attribute of the LDAP-server.
 *
 */
public class LDAPAttribute {

   /**
    * Fields are only assigned in the constructors, so an instance does not change after
    * construction.
    */
   private String name;
   private boolean singleValued;
   private boolean required;
   private boolean noUserModification;

   /**
    * Constructor for LDAPAttribute.
    * 
    * @param name The name of the attribute.
    * @param singleValued Indicates if the attribute can store only a single value.
    * @param required Indicates if the attribute is required for an object.
    * @param noUserModification Indiciates if the attribute cannot be modified by a user.
    */
   public LDAPAttribute(String name, boolean singleValued, boolean required, boolean noUserModification) {
      this.name = name;
      this.singleValued = singleValued;
      this.required = required;
      this.noUserModification = noUserModification;
   }

   /**
    * Constructor for LDAPAttribute.
    * 
    * @param name The name of the attribute.
    */
   public LDAPAttribute(String name) {
      // Defaults to single-valued, optional and user-modifiable.
      this.name = name;
      this.singleValued = true;
      this.required = false;
      this.noUserModification = false;
   }

   /**
    * Method to retrieve the name of this attribute.
    * 
    * @return Returns the name of this attribute.
    */
   public String getName() {
      return name;
   }

   /**
    * Method for determining if this attribute can store only a single value.
    * 
    * @return Returns true if this attribute can store only a single value.
    */
   public boolean isSingleValued() {
      return singleValued;
   }

   /**
    * Method for determining if this attribute is required for an object.
    * 
    * @return Returns true if this attribute is required for an object.
    */
   public boolean isRequired() {
      return required;
   }

   /**
    * Method for determining if this attribute can be modified by a user.
    * 
    * @return Returns true if this attribute can be modified by a user.
    */
   public boolean isUserModificationAllowed() {
      // Stored as a negative flag, so the getter inverts it. An attribute is modifiable unless
      // NO-USER-MODIFICATION was set.
      return !noUserModification;
   }

   /**
    * Method for generating a human readable format of this attribute. This method should be used
    * only for debugging purpose.
    * 
    * {@inheritDoc}
    */
   public String toString() {
      // Shows only the name and the required flag, e.g. cn [required: true].
      return name + " [required: " + required + "]";
   }
}
