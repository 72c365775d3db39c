package com.norvatro.entity.sync.ldap.util.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import org.apache.log4j.Logger;

/**
 * Schemainformation about an object class.
 *
 */
public class LDAPObjectClass {

   private static Logger logger = Logger.getLogger(LDAPObjectClass.class);

   /**
    * Instances are built and cached by LDAPSchema. Children are added later as subclasses are
    * constructed; parents and attributes are fixed once known.
    */
   private String name;
   private LDAPSchema schema;
   private List children;
   private LDAPObjectClass[] parents;
   private LDAPAttribute[] attributes;
   private DirContext classSchema;

   /**
    * Construct a new LDAPObjectClass.
    * 
    * @param name The name of the objectclass.
    * @param schema The LDAPSchema.
    * @throws LDAPSchemaException If there happens an error while creating the objectclass.
    */
   public LDAPObjectClass(String name, LDAPSchema schema) throws LDAPSchemaException {
      this.name = name;
      this.schema = schema;

      children = new ArrayList();
      try {
         // Throws LDAPSchemaException when the schema has no ClassDefinition for this name.
         // Attributes are loaded eagerly, so schema errors surface here rather than on first use.
         classSchema = (DirContext) schema.getSchemaContext().lookup("ClassDefinition/" + name);
         getAttributes();

         ArrayList parentList = new ArrayList();
         // top has no superclass, so it ends the SUP chain.
         if (!name.equals("top")) {
            Attributes parentClass = classSchema.getAttributes("", new String[] { "SUP" });
            if (parentClass.size() > 0) {
               NamingEnumeration parentClasses = parentClass.get("SUP").getAll();

               while (parentClasses.hasMoreElements()) {
                  // Parents come from the schema cache, so a class shared by many subclasses is
                  // built once. Each parent records this class as a child before the parent array
                  // is set.
                  LDAPObjectClass parentObjectClass = schema.getObjectClassPrivate(parentClasses.nextElement()
                           .toString());
                  parentObjectClass.addChild(this);
                  parentList.add(parentObjectClass);
               }
            }
         }
         // An empty array, never null, when there is no SUP, so loops over parents need no null
         // check.
         this.parents = (LDAPObjectClass[]) parentList.toArray(new LDAPObjectClass[parentList.size()]);

      } catch (NamingException e) {
         throw new LDAPSchemaException("'" + name + "' could not be found in the LDAP-schema.", e);
      }
   }

   /**
    * Get the name of this objectclass.
    * 
    * @return The name.
    */
   public String getName() {
      return name;
   }

   /**
    * Add a child, a child has extended the features of the objectclass.
    * 
    * @param child The objectclass which extends this objectclass.
    */
   private void addChild(LDAPObjectClass child) {
      children.add(child);
   }

   /**
    * Get all children of this objectclass.
    * 
    * @return An array containing all children of this objectclass.
    */
   public LDAPObjectClass[] getChildren() {
      return (LDAPObjectClass[]) children.toArray(new LDAPObjectClass[children.size()]);
   }

   /**
    * Get all parents of this objectclass.
    * 
    * @return An array containing the parents of this objectclass.
    */
   public LDAPObjectClass[] getParents() {
      return parents;
   }

   /**
    * Is this objectclass a descendant of the given objectclass.
    * 
    * @param objectClass The objectclass to check this objectclass against.
    * @return Returns true, if this objectclass is or descends from the given objectclass.
    */
   public boolean isDescendant(LDAPObjectClass objectClass) {
      // The check is inclusive: a class counts as its own descendant. Equality is by name.
      if (equals(objectClass)) {
         return true;
      }
      for (int i = 0; i < parents.length; i++) {
         if (parents[i].isDescendant(objectClass)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Get an attribute of this objectclass by its name.
    * 
    * @param name Name of the attribute.
    * @return Return the LDAPAttribute belonging to the name.
    * @throws LDAPSchemaException If there happens an error getting the attribute.
    */
   public LDAPAttribute getAttribute(String name) throws LDAPSchemaException {
      return getAttribute(name, false);
   }

   /**
    * Get the primary attribute of this object class.
    * 
    * @return Returns the primary attribute.
    * @throws LDAPSchemaException If there happens an error getting the attribute.
    */
   public LDAPAttribute getPrimaryAttribute() throws LDAPSchemaException {
      // Returns the first MUST attribute in this class's own list, which includes auxiliary
      // attributes. Only when there is none are the parents asked, in order. Returns null when no
      // class in the chain has one.
      LDAPAttribute[] attributes = getAttributes();
      for (int i = 0; i < attributes.length; i++) {
         if (attributes[i].isRequired()) {
            return attributes[i];
         }
      }
      for (int i = 0; i < parents.length; i++) {
         LDAPAttribute primary = parents[i].getPrimaryAttribute();
         if (primary != null) {
            return primary;
         }
      }
      return null;
   }

   /**
    * Get an attribute of this objectclass by its name.
    * 
    * @param name Name of the attribute.
    * @param extended If true, this will also search the parentobjectclasses of this objectclass.
    * @return Return the LDAPAttribute belonging to the name.
    * @throws LDAPSchemaException If there happens an error getting the attribute.
    */
   public LDAPAttribute getAttribute(String name, boolean extended) throws LDAPSchemaException {
      // Names are matched exactly, so the case must agree with the schema's NAME value.
      LDAPAttribute[] attributes = getAttributes();

      for (int i = 0; i < attributes.length; i++) {
         if (attributes[i].getName().equals(name)) {
            return attributes[i];
         }
      }
      // Without extended, a missing name always throws. With extended, a class without parents
      // returns null, so a null from a parent means that branch ran out and the next parent is
      // tried.
      if (extended) {
         for (int i = 0; i < getParents().length; i++) {
            LDAPAttribute result = getParents()[i].getAttribute(name, true);
            if (result != null) {
               return result;
            }
         }
         if (getParents().length == 0) {
            return null;
         } else {
            throw new LDAPSchemaException("Attribute '" + name + "' does not exist in this objectclass and its parents.", null);
         }
      } else {
         throw new LDAPSchemaException("Attribute '" + name + "' does not exist in this objectclass.", null);
      }
   }

   /**
    * Get all attributes for this objectclass.
    * 
    * @return An array of all attributes.
    * @throws LDAPSchemaException If there happens an error getting all attributes.
    */
   public synchronized LDAPAttribute[] getAttributes() throws LDAPSchemaException {
      // Computed once and then cached. Synchronized, so concurrent callers build the list only
      // once.
      if (attributes == null) {
         ArrayList attrList = new ArrayList();
         try {
            NamingEnumeration props = classSchema.getAttributes("", new String[] { "MUST", "MAY" })
                     .getAll();

            while (props.hasMoreElements()) {
               Attribute prop = (Attribute) props.nextElement();
               // Both the MUST and MAY lists are read. Membership in MUST becomes the required
               // flag.
               if (prop.getID().equals("MUST") || prop.getID().equals("MAY")) {
                  NamingEnumeration attrs = prop.getAll();

                  while (attrs.hasMoreElements()) {
                     String attr = attrs.nextElement().toString();
                     try {
                        DirContext attrSchema = (DirContext) schema.getSchemaContext()
                                 .lookup("AttributeDefinition/" + attr);
                        NamingEnumeration attrProps = attrSchema.getAttributes("",
                                 new String[] { "NAME", "SINGLE-VALUE", "NO-USER-MODIFICATION" })
                                 .getAll();

                        // Flags absent from the definition stay false. SINGLE-VALUE counts as set
                        // only when its text is true, ignoring case.
                        String name = null;
                        boolean singleValued = false;
                        boolean noUserModification = false;
                        while (attrProps.hasMoreElements()) {
                           Attribute attrProp = (Attribute) attrProps.nextElement();
                           if (attrProp.getID().equals("NAME")) {
                              name = attrProp.get(0).toString();
                           } else if (attrProp.getID().equals("SINGLE-VALUE")) {
                              singleValued = Boolean.valueOf(attrProp.get(0).toString()).booleanValue();
                           } else if (attrProp.getID().equals("NO-USER-MODIFICATION")) {
                              noUserModification = Boolean.valueOf(attrProp.get(0).toString()).booleanValue();
                           }
                        }
                        attrList.add(new LDAPAttribute(name, singleValued, prop.getID().equals("MUST"), noUserModification));
                     } catch (NameNotFoundException e) {
                        // An attribute named by the class but missing from the schema is logged
                        // and left out, instead of failing the whole class.
                        logger.warn("Attribute '" + attr + "' referenced by '" + this.name + "' does not exist");
                     }
                  }
               }
            }

            String[] contentRules = schema.getContentRules();
            for (int i = 0; i < contentRules.length; i++) {
               // A rule applies when it contains NAME 'thisName'. Only the first matching rule is
               // used.
               if (contentRules[i].indexOf("NAME '" + this.name + "'") != -1) {
                  int start = contentRules[i].indexOf("AUX ( ");
                  if (start != -1) {
                     // Skips the six characters of "AUX ( ". For a rule containing AUX ( a $ b ),
                     // the text up to the next " )" is "a $ b". Splitting on spaces and dollar
                     // signs yields a and b. Only this parenthesised form is read.
                     start += 6;
                     StringTokenizer classes = new StringTokenizer(contentRules[i].substring(start,
                              contentRules[i].indexOf(" )", start)), " $ ");
                     while (classes.hasMoreTokens()) {
                        Object nextClass = classes.nextToken();
                        // Each auxiliary class's attributes are appended after this class's own,
                        // keeping the required flags they have in that class.
                        LDAPAttribute[] attrs = schema.getObjectClassPrivate(nextClass.toString())
                                 .getAttributes();
                        for (int j = 0; j < attrs.length; j++) {
                           attrList.add(attrs[j]);
                        }
                     }
                  }
                  break;
               }
            }
            // Assigned only after the full list is built, so a failure leaves the field null and
            // the next call tries again.
            attributes = (LDAPAttribute[]) attrList.toArray(new LDAPAttribute[attrList.size()]);
         } catch (NamingException e) {
            throw new LDAPSchemaException(e);
         }
      }
      return attributes;
   }

   /**
    * Does this objectclass and the other objectclass represent the same objectclass.
    * 
    * @param object The objectclass to check this objectclass against.
    * @return Return true if this objectclass and the other objectclass represent the same
    * objectclass, otherwise false.
    */
   public boolean equals(Object object) {
      // Two instances with the same name are equal even if they were built separately.
      if (object == null || !(object instanceof LDAPObjectClass)) {
         return false;
      }
      return name.equals(((LDAPObjectClass) object).name);
   }
}
