/*
 * Hands out bean-property handles for the named properties of an IFile object, with one static
 * method per property. Each method builds a key from the object's runtime class name and the
 * property name and looks for a java.beans PropertyDescriptor in a shared static cache. On a miss
 * it introspects the class and stores the descriptor, then asks the BeanPropertyHelper from
 * ServiceLocator to pair that descriptor with the object. The cache is the only state the methods
 * share, so later calls for the same class and property skip introspection. No call order between
 * the methods is required.
 */
package com.norvatro.plugins.filesystem.files.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.beans.BeanPropertyHelper;
import com.norvatro.domain.beans.IBeanProperty;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.List;

/**
 * Holds only static members, so nothing here depends on an instance of this class.
 */
public final class IFileBPH {

   /**
    * Keys take the form "<runtime class name>.<property name>"; for example, a class
    * com.example.FileImpl asking for name uses "com.example.FileImpl.name", so different IFile
    * implementations never share an entry.
    */
   private static Cache<String, PropertyDescriptor> propertyCache = CacheFactory.createCache("DomainHelperPropertyCache");

   /**
    * The name "IParent" already starts with a capital, so introspection looks for getIParent and
    * setIParent on the runtime class; a null argument fails with NullPointerException at
    * getClass() before the cache is touched.
    */
   public static IBeanProperty<IParent> getIParentProperty(IFile theIFile) {
      // The key uses the concrete class rather than IFile because the accessor methods are
      // resolved on the class actually passed in.
      String cacheKey1 = theIFile.getClass().getName() + ".IParent";
      PropertyDescriptor p1 = propertyCache.retrieve(cacheKey1);
      // A null result from retrieve is treated as a miss and triggers introspection.
      if (p1 == null) {
         try {
            // The two-argument PropertyDescriptor constructor requires both a read and a write
            // accessor, so a property with only a getter throws IntrospectionException here.
            p1 = new PropertyDescriptor("IParent", theIFile.getClass());
         } catch (IntrospectionException e) {
            // Wraps the checked exception so callers need not declare it; because this throws
            // before the store below, a failed lookup is never cached and is retried on every
            // call.
            throw new RuntimeException("Property lookup failed", e);
         }
         // Stored only after construction succeeds, so the cache holds only usable descriptors.
         propertyCache.store(cacheKey1, p1);
      }
      // The helper is looked up on every call and only the descriptor is cached; the descriptor
      // can serve every instance of the class, while the object passed here is this call's
      // theIFile.
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p1, theIFile);
   }

   /**
    * The raw List type leaves the element type open, and the accessors looked up are
    * getAbsolutePathComponents and setAbsolutePathComponents.
    */
   public static IBeanProperty<List> getAbsolutePathComponentsProperty(IFile theIFile) {
      String cacheKey2 = theIFile.getClass().getName() + ".absolutePathComponents";
      PropertyDescriptor p2 = propertyCache.retrieve(cacheKey2);
      if (p2 == null) {
         try {
            p2 = new PropertyDescriptor("absolutePathComponents", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey2, p2);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p2, theIFile);
   }

   /**
    * Uses the key suffix ".readOnlyDate", which is a separate entry from ".readOnly" because keys
    * are compared as whole strings.
    */
   public static IBeanProperty<Date> getReadOnlyDateProperty(IFile theIFile) {
      String cacheKey3 = theIFile.getClass().getName() + ".readOnlyDate";
      PropertyDescriptor p3 = propertyCache.retrieve(cacheKey3);
      if (p3 == null) {
         try {
            p3 = new PropertyDescriptor("readOnlyDate", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey3, p3);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p3, theIFile);
   }

   /**
    * Long appears here because type arguments cannot be primitive; the descriptor itself is found
    * through getDownloadCount and setDownloadCount.
    */
   public static IBeanProperty<Long> getDownloadCountProperty(IFile theIFile) {
      String cacheKey4 = theIFile.getClass().getName() + ".downloadCount";
      PropertyDescriptor p4 = propertyCache.retrieve(cacheKey4);
      if (p4 == null) {
         try {
            p4 = new PropertyDescriptor("downloadCount", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey4, p4);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p4, theIFile);
   }

   /**
    * Unlike getIParentProperty, this uses the lower-case name "parent" and the accessors getParent
    * and setParent; the keys ".parent" and ".IParent" differ by case, so they never share an
    * entry.
    */
   public static IBeanProperty<IDirectory> getParentProperty(IFile theIFile) {
      String cacheKey5 = theIFile.getClass().getName() + ".parent";
      PropertyDescriptor p5 = propertyCache.retrieve(cacheKey5);
      if (p5 == null) {
         try {
            p5 = new PropertyDescriptor("parent", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey5, p5);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p5, theIFile);
   }

   /**
    * The key suffix ".absolutePath" is distinct from ".absolutePathComponents", so the String path
    * and the List of components each get their own descriptor.
    */
   public static IBeanProperty<String> getAbsolutePathProperty(IFile theIFile) {
      String cacheKey6 = theIFile.getClass().getName() + ".absolutePath";
      PropertyDescriptor p6 = propertyCache.retrieve(cacheKey6);
      if (p6 == null) {
         try {
            p6 = new PropertyDescriptor("absolutePath", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey6, p6);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p6, theIFile);
   }

   /**
    * Resolves getType and setType on the runtime class, and the handle is typed to FileType.
    */
   public static IBeanProperty<FileType> getTypeProperty(IFile theIFile) {
      String cacheKey7 = theIFile.getClass().getName() + ".type";
      PropertyDescriptor p7 = propertyCache.retrieve(cacheKey7);
      if (p7 == null) {
         try {
            p7 = new PropertyDescriptor("type", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey7, p7);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p7, theIFile);
   }

   /**
    * Creator, owner and lastModifier all produce Entity handles, but each has its own key and
    * descriptor.
    */
   public static IBeanProperty<Entity> getCreatorProperty(IFile theIFile) {
      String cacheKey8 = theIFile.getClass().getName() + ".creator";
      PropertyDescriptor p8 = propertyCache.retrieve(cacheKey8);
      if (p8 == null) {
         try {
            p8 = new PropertyDescriptor("creator", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey8, p8);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p8, theIFile);
   }

   /**
    * Resolves getId and setId, and the handle is typed as Integer.
    */
   public static IBeanProperty<Integer> getIdProperty(IFile theIFile) {
      String cacheKey9 = theIFile.getClass().getName() + ".id";
      PropertyDescriptor p9 = propertyCache.retrieve(cacheKey9);
      if (p9 == null) {
         try {
            p9 = new PropertyDescriptor("id", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey9, p9);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p9, theIFile);
   }

   /**
    * Uses the key suffix ".creationDate" and the accessors getCreationDate and setCreationDate.
    */
   public static IBeanProperty<Date> getCreationDateProperty(IFile theIFile) {
      String cacheKey10 = theIFile.getClass().getName() + ".creationDate";
      PropertyDescriptor p10 = propertyCache.retrieve(cacheKey10);
      if (p10 == null) {
         try {
            p10 = new PropertyDescriptor("creationDate", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey10, p10);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p10, theIFile);
   }

   /**
    * The handle is typed as Boolean, and its key ".readOnly" is kept apart from ".readOnlyDate" by
    * the full-string comparison.
    */
   public static IBeanProperty<Boolean> getReadOnlyProperty(IFile theIFile) {
      String cacheKey11 = theIFile.getClass().getName() + ".readOnly";
      PropertyDescriptor p11 = propertyCache.retrieve(cacheKey11);
      if (p11 == null) {
         try {
            p11 = new PropertyDescriptor("readOnly", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey11, p11);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p11, theIFile);
   }

   /**
    * "IChildren" keeps its leading capitals, so the accessors sought are getIChildren and
    * setIChildren, and the handle is typed as an IChild array.
    */
   public static IBeanProperty<IChild[]> getIChildrenProperty(IFile theIFile) {
      String cacheKey12 = theIFile.getClass().getName() + ".IChildren";
      PropertyDescriptor p12 = propertyCache.retrieve(cacheKey12);
      if (p12 == null) {
         try {
            p12 = new PropertyDescriptor("IChildren", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey12, p12);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p12, theIFile);
   }

   /**
    * Uses the key suffix ".description" and the accessors getDescription and setDescription.
    */
   public static IBeanProperty<String> getDescriptionProperty(IFile theIFile) {
      String cacheKey13 = theIFile.getClass().getName() + ".description";
      PropertyDescriptor p13 = propertyCache.retrieve(cacheKey13);
      if (p13 == null) {
         try {
            p13 = new PropertyDescriptor("description", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey13, p13);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p13, theIFile);
   }

   /**
    * Resolves getName and setName; a class missing either accessor makes every call throw, since
    * nothing is cached on failure.
    */
   public static IBeanProperty<String> getNameProperty(IFile theIFile) {
      String cacheKey14 = theIFile.getClass().getName() + ".name";
      PropertyDescriptor p14 = propertyCache.retrieve(cacheKey14);
      if (p14 == null) {
         try {
            p14 = new PropertyDescriptor("name", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey14, p14);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p14, theIFile);
   }

   /**
    * Uses the key suffix ".lastModifier", separate from the creator and owner entries even though
    * all three are Entity.
    */
   public static IBeanProperty<Entity> getLastModifierProperty(IFile theIFile) {
      String cacheKey15 = theIFile.getClass().getName() + ".lastModifier";
      PropertyDescriptor p15 = propertyCache.retrieve(cacheKey15);
      if (p15 == null) {
         try {
            p15 = new PropertyDescriptor("lastModifier", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey15, p15);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p15, theIFile);
   }

   /**
    * Resolves getOwner and setOwner on the runtime class.
    */
   public static IBeanProperty<Entity> getOwnerProperty(IFile theIFile) {
      String cacheKey16 = theIFile.getClass().getName() + ".owner";
      PropertyDescriptor p16 = propertyCache.retrieve(cacheKey16);
      if (p16 == null) {
         try {
            p16 = new PropertyDescriptor("owner", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey16, p16);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p16, theIFile);
   }

   /**
    * The key suffix ".lastModifiedDate" does not collide with ".lastModifier" because keys are
    * compared as whole strings.
    */
   public static IBeanProperty<Date> getLastModifiedDateProperty(IFile theIFile) {
      String cacheKey17 = theIFile.getClass().getName() + ".lastModifiedDate";
      PropertyDescriptor p17 = propertyCache.retrieve(cacheKey17);
      if (p17 == null) {
         try {
            p17 = new PropertyDescriptor("lastModifiedDate", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey17, p17);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p17, theIFile);
   }

   /**
    * Resolves getDisplayName and setDisplayName, which are separate from the name property's
    * accessors.
    */
   public static IBeanProperty<String> getDisplayNameProperty(IFile theIFile) {
      String cacheKey18 = theIFile.getClass().getName() + ".displayName";
      PropertyDescriptor p18 = propertyCache.retrieve(cacheKey18);
      if (p18 == null) {
         try {
            p18 = new PropertyDescriptor("displayName", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey18, p18);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p18, theIFile);
   }

   /**
    * Typed as Long like downloadCount, but it uses its own key ".viewCount" and its own
    * descriptor.
    */
   public static IBeanProperty<Long> getViewCountProperty(IFile theIFile) {
      String cacheKey19 = theIFile.getClass().getName() + ".viewCount";
      PropertyDescriptor p19 = propertyCache.retrieve(cacheKey19);
      if (p19 == null) {
         try {
            p19 = new PropertyDescriptor("viewCount", theIFile.getClass());
         } catch (IntrospectionException e) {
            throw new RuntimeException("Property lookup failed", e);
         }
         propertyCache.store(cacheKey19, p19);
      }
      return ServiceLocator.getService(BeanPropertyHelper.class).getBeanProperty(p19, theIFile);
   }

} // end class IFileBPH
