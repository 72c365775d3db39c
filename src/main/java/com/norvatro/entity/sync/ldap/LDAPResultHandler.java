package com.norvatro.entity.sync.ldap;

import com.norvatro.entity.beans.EntityBean;
import com.norvatro.entity.beans.GroupBean;
import com.norvatro.entity.beans.UnitBean;
import com.norvatro.entity.beans.UserBean;
import com.norvatro.entity.sync.SynchronizationCallbackException;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.external.EntityKeyTuple;
import com.norvatro.entity.sync.external.ExternalEntityKey;
import com.norvatro.entity.sync.external.ExternalGroupKey;
import com.norvatro.entity.sync.external.ExternalUnitKey;
import com.norvatro.entity.sync.external.ExternalUserKey;
import com.norvatro.entity.sync.ldap.config.EntityMappingConfig;
import com.norvatro.entity.sync.ldap.config.FieldMapping;
import com.norvatro.entity.sync.ldap.config.LDAPAttribute;
import com.norvatro.entity.sync.ldap.config.LDAPSynchronizerConfiguration;
import com.norvatro.services.shareable.api.ShareModes;
import com.norvatro.util.hex.HexUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.util.Collection;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

import org.apache.log4j.Logger;

/**
 * Used to handle results when doing a search for LDAP entities
 */
public class LDAPResultHandler
{
    private static final Logger logger = Logger.getLogger(LDAPResultHandler.class);

    private final LDAPSynchronizerConfiguration config;
    private final LDAPCallbackHandler callbackHandler;
    private final LDAPMemberHandler memberHandler;
    private final LDAPEntityRegistration registration;

    public LDAPResultHandler(LDAPSynchronizerConfiguration config, LDAPCallbackHandler callbackHandler,
            LDAPMemberHandler memberHandler, LDAPEntityRegistration registration)
    {
        this.config = config;
        this.callbackHandler = callbackHandler;
        this.memberHandler = memberHandler;
        this.registration = registration;
    }

    /**
     * Handles the processing of a single SearchResult
     *
     * @param result The search result to process
     * @throws Exception If the result can't be processed
     */
    public void handleResult(SearchResult result) throws Exception
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Handling result: " + result);
        }

        // The full DN from getNameInNamespace is the name used for registration, for the callback
        // and as the base for member lookups.
        LdapName name = LDAPSynchronizerUtil.constructName(result);
        Attributes attributes = result.getAttributes();
        // createEntity throws before anything is registered, so an entry with an unknown type or
        // no key is never registered or passed to the callback.
        EntityKeyTuple<?, ?> tuple = createEntity(name, attributes);
        registration.register(name, tuple.getKey());
        EntityBean bean = tuple.getBean();
        callbackHandler.handle(name, tuple.getKey(), bean, getEntityMappingConfig(bean));
        if (tuple.getBean() instanceof GroupBean)
        {
            // Members are registered only for groups, and only after the group itself is
            // registered and handled.
            memberHandler.registerMembers((ExternalGroupKey) tuple.getKey(), attributes);
        }
    }

    /**
     * Returns the entity configuration for the entity
     *
     * @param entity Entity to get config for
     * @return Config for the entity
     */
    private EntityMappingConfig getEntityMappingConfig(EntityBean entity)
    {
        // handleResult only passes beans built from constructEntityInfo, which are always one of
        // these three types, so the null return is not reached from there.
        if (entity instanceof UnitBean)
        {
            return config.getUnitMappings();
        }
        else if (entity instanceof GroupBean)
        {
            return config.getGroupMappings();
        }
        else if (entity instanceof UserBean)
        {
            return config.getUserMappings();
        }
        return null;
    }

    /**
     * Gets the entity info for the given object class
     *
     * @param objectClass The objectClass attribute of the entry
     * @return The entity info, or null if no enabled mapping matches
     * @throws NamingException If the attribute can't be read
     */
    private EntityInfo constructEntityInfo(Attribute objectClass) throws NamingException
    {
        EntityMappingConfig mappings;

        // The order of checks matters: an entry whose objectClass matches several enabled mappings
        // is treated as a unit first, then a group, then a user.
        mappings = config.getUnitMappings();
        if (mappings.isEnabled() && LDAPSynchronizerUtil.containsIgnoreCase(objectClass, mappings.getObjectClassName()))
        {
            return new EntityInfo(UnitBean.class, ExternalUnitKey.class, mappings);
        }

        mappings = config.getGroupMappings();
        if (mappings.isEnabled() && LDAPSynchronizerUtil.containsIgnoreCase(objectClass, mappings.getObjectClassName()))
        {
            return new EntityInfo(GroupBean.class, ExternalGroupKey.class, mappings);
        }

        mappings = config.getUserMappings();
        if (mappings.isEnabled() && LDAPSynchronizerUtil.containsIgnoreCase(objectClass, mappings.getObjectClassName()))
        {
            return new EntityInfo(UserBean.class, ExternalUserKey.class, mappings);
        }

        return null;
    }

    /**
     * Creates the entity and Key from the given name and attributes
     *
     * @param name       Name of the entity
     * @param attributes Attributes of the entity
     * @return The created entity key tupple
     * @throws Exception If the entity type or key can't be determined or the entity can't be created
     */
    private EntityKeyTuple<?, ?> createEntity(LdapName name, Attributes attributes) throws Exception
    {
        Attribute objectClass = attributes.get("objectClass");

        EntityInfo entityInfo = constructEntityInfo(objectClass);
        if (entityInfo == null)
        {
            throw new SynchronizationException("Failed to determine entity type");
        }

        EntityMappingConfig mappingConfig = entityInfo.config;
        String keyValue = getKey(name, attributes, mappingConfig.getKeyAttribute());
        // A missing or empty key is rejected with a callback exception, which is a different type
        // from the one thrown when the entity type can't be determined.
        if (keyValue == null || keyValue.length() == 0)
        {
            throw new SynchronizationCallbackException("No key value available");
        }
        // Reflection requires a public no-argument constructor on the bean class and a public
        // (String) constructor on the key class.
        Constructor<? extends EntityBean> entityConstructor = entityInfo.entityClass.getConstructor();
        Constructor<? extends ExternalEntityKey> entityKeyConstructor = entityInfo.entityKeyClass.getConstructor(String.class);
        ExternalEntityKey key = entityKeyConstructor.newInstance(keyValue);

        EntityBean entity = entityConstructor.newInstance();
        fillEntity(entity, attributes, mappingConfig.getFieldMappings());

        return new EntityKeyTuple<>(key, entity);
    }

    /**
     * Fills the entity from the attributes with the given field mappings
     *
     * @param entity        Entity to fill
     * @param attributes    Attributes to fill from
     * @param fieldMappings Mappings to use
     * @throws Exception If a value can't be read or written
     */
    private void fillEntity(EntityBean entity, Attributes attributes, Collection<FieldMapping> fieldMappings)
            throws Exception
    {
        for (FieldMapping mapping : fieldMappings)
        {
            PropertyDescriptor entityFieldDescriptor = mapping.getEntityFieldDescriptor();
            LDAPAttribute ldapAttribute = mapping.getLdapAttribute();
            // If the attribute is absent, the value is null and the setter is still called with
            // it. The value type must match the setter's parameter type.
            Object value = LDAPSynchronizerUtil.extractValue(attributes, ldapAttribute);
            entityFieldDescriptor.getWriteMethod().invoke(entity, value);
        }

        // These run after the field mappings, so every entity ends up active and every group gets
        // share mode 2, whatever the mappings wrote.
        EntityBean.class.cast(entity).setActive(true);
        if (entity instanceof GroupBean)
        {
            GroupBean.class.cast(entity).setShareMode(ShareModes.SHARE_BELOW);
        }
    }

    /**
     * Gets the key value from the name and attributes via the key attribute
     *
     * @param name           Name to get value from
     * @param attributes     Attribute to get value from
     * @param keyAttribute   Key attribute to get value with
     * @return The retrieved value
     * @throws NamingException If the value cant be retrieved
     */
    private String getKey(LdapName name, Attributes attributes, LDAPAttribute keyAttribute) throws NamingException
    {
        Object value = LDAPConfigurationHelper.extractValue(name, attributes, keyAttribute);
        if (value == null)
        {
            return null;
        }
        // A binary key must hold a byte[]. It is hex-encoded so the key is a string, and
        // LDAPPasswordAuthenticationMethod decodes it back before searching.
        if (keyAttribute.isBinary())
        {
            return HexUtil.encode((byte[]) value);
        }
        return value.toString();
    }

    /**
     * Links a bean class with its key class and the mapping config that matched.
     */
    private static class EntityInfo
    {
        private Class<? extends EntityBean> entityClass;
        private Class<? extends ExternalEntityKey> entityKeyClass;
        private EntityMappingConfig config;

        EntityInfo(Class<? extends EntityBean> entityClass, Class<? extends ExternalEntityKey> entityKeyClass,
                EntityMappingConfig config)
        {
            this.entityClass = entityClass;
            this.entityKeyClass = entityKeyClass;
            this.config = config;
        }
    }
}
