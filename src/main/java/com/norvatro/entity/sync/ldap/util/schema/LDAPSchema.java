package com.norvatro.entity.sync.ldap.util.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import org.apache.log4j.Logger;

/**
 * Central schemainformation class.
 *
 */
public class LDAPSchema {

   private static Logger logger = Logger.getLogger(LDAPSchema.class);

   /**
    * The schema context, content rules and class map are all loaded lazily and then cached for the
    * life of this object.
    */
   private DirContext rootContext;
   private Map objectClassCache;
   private DirContext schemaContext;
   private String[] contentRules;

   /**
    * Constructor for LDAPSchema.
    * 
    * @param rootContext The rootcontext for the schemainformation.
    */
   public LDAPSchema(DirContext rootContext) {
      this.rootContext = rootContext;
   }

   /**
    * Retrieve the schemainformation context.
    * 
    * @return The schemainformation context.
    * @throws LDAPSchemaException If the schemainformation context could not be retrieved.
    */
   protected synchronized DirContext getSchemaContext() throws LDAPSchemaException {
      if (schemaContext == null) {
         try {
            // On failure the error is logged and thrown. The field stays null, so the next call
            // tries again.
            schemaContext = rootContext.getSchema("");
         } catch (NamingException e) {
            logger.error("Schemacontext could not be retrieved.", e);
            throw new LDAPSchemaException("Schemacontext could not be retrieved.", e);
         }
      }
      return schemaContext;
   }

   /**
    * Retrieve the contentrules.
    * 
    * @return An array containing all contentrules.
    * @throws LDAPSchemaException If there happens an error while parsing the LDAP-schema.
    */
   protected synchronized String[] getContentRules() throws LDAPSchemaException {
      if (contentRules == null) {
         try {
            // The root entry names the subschema entry, whose dITContentRules values hold the
            // content rules as raw strings.
            String aggSchemaLocation = rootContext.getAttributes("", new String[] {
               "subschemaSubEntry" }).get("subschemaSubEntry").get(0).toString();
            DirContext aggSchemaContext = (DirContext) rootContext.lookup(aggSchemaLocation);
            try {
               ArrayList rulesList = new ArrayList();
               Attributes rulesAttribs = aggSchemaContext.getAttributes("", new String[] { "dITContentRules" });
               if (rulesAttribs.size() > 0) {
                  NamingEnumeration rules = rulesAttribs.get("dITContentRules").getAll();
                  try {
                     while (rules.hasMoreElements()) {
                        rulesList.add(rules.nextElement().toString());
                     }
                  } finally {
                     rules.close();
                  }
                  contentRules = (String[]) rulesList.toArray(new String[rulesList.size()]);
               } else {
                  // When there are no rules the result is an empty array, which is cached just like a
                  // filled one.
                  contentRules = new String[0];
               }
            } finally {
               aggSchemaContext.close();
            }
         } catch (NamingException e) {
            throw new LDAPSchemaException("Contentrules could not be retrieved.", e);
         }
      }
      return contentRules;
   }

   /**
    * Retrieve the LDAPObjectClass for the given objectclassname.
    * 
    * @param objectClass Name of the objectclass.
    * @return The LDAPObjectClass.
    * @throws LDAPSchemaException If there happens an error while parsing the LDAP-schema.
    */
   public LDAPObjectClass getObjectClass(String objectClass) throws LDAPSchemaException {
      fetchObjectClasses();
      // Returns null for a name the schema does not define.
      return (LDAPObjectClass) objectClassCache.get(objectClass);
   }

   /**
    * Retrieve the LDAPObjectClass for the given objectclassname.
    * 
    * @param objectClassName Name of the objectclass.
    * @return The LDAPObjectClass.
    * @throws LDAPSchemaException If there happens an error while parsing the LDAP-schema.
    */
   protected LDAPObjectClass getObjectClassPrivate(String objectClassName)
            throws LDAPSchemaException {
      // Builds a class on demand. Parents found while another class is being constructed are added
      // to the cache here.
      LDAPObjectClass objectClass = (LDAPObjectClass) objectClassCache.get(objectClassName);
      if (objectClass == null) {
         objectClass = new LDAPObjectClass(objectClassName, this);
         objectClassCache.put(objectClassName, objectClass);
      }
      return objectClass;
   }

   /**
    * Retrieve all LDAPObjectClasses for this LDAP-schema.
    * 
    * @return And array containing all LDAPObjectClasses.
    * @throws LDAPSchemaException If there happens an error while parsing the LDAP-schema.
    */
   public LDAPObjectClass[] getObjectClasses() throws LDAPSchemaException {
      fetchObjectClasses();
      Collection values = objectClassCache.values();
      return (LDAPObjectClass[]) values.toArray(new LDAPObjectClass[values.size()]);
   }

   /**
    * Fetch all ObjectClasses.
    */
   private void fetchObjectClasses() throws LDAPSchemaException {
      synchronized (this) {
         if (objectClassCache == null) {
            // The map is assigned before it is filled, so getObjectClassPrivate, called by
            // constructors for SUP classes, finds it. Hashtable also covers the unsynchronized
            // lookups made from other methods.
            objectClassCache = new Hashtable();

            DirContext schema = getSchemaContext();
            boolean loaded = false;
            try {
               NamingEnumeration classes = ((DirContext) schema.lookup("ClassDefinition")).list("");
               while (classes.hasMoreElements()) {
                  String objectClassName = ((NameClassPair) classes.nextElement()).getName();
                  objectClassCache.put(objectClassName, new LDAPObjectClass(objectClassName, this));
               }
               loaded = true;
            } catch (NamingException e) {
               throw new LDAPSchemaException(e);
            } finally {
               if (!loaded) {
                  objectClassCache = null;
               }
            }
         }
      }
   }
}
