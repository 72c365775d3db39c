package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.contentmanagement.objects.properties.IObjectPropertyKey;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.IData;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base factory for page objects. Subclasses supply the DAO, and creation and cloning run through
 * overridable pre and post hooks.
 */
public abstract class AbstractWisObjectFactory<DaoType extends ObjectDao> extends AbstractFactoryLogic implements WorkplaceObjectFactory
{
    private static WorkplaceObjectFactory instance;

    /**
     * Lazily builds one shared default factory backed by the configured ObjectDao. Synchronized so
     * concurrent first calls cannot create two instances.
     */
    public static synchronized WorkplaceObjectFactory getInstance()
    {
        if (instance == null)
        {
            instance = new AbstractWisObjectFactory<ObjectDao>()
            {
                @Override
                protected ObjectDao getDao()
                {
                    return DaoConfigurator.getDao(ObjectDao.class);
                }
            };
        }

        return instance;
    }

    /**
     * Gets a unique object of a known id.
     *
     * @param objectId The id of the object
     * @return The object.
     * @throws NoSuchObjectException If there is no object with the given id.
     */
    public IWisObject getObject(int objectId) throws NoSuchObjectException, ObjectException
    {
        IWisObject pageObject = null;

        try
        {
            pageObject = get(objectId);
        }
        catch(Exception e)
        {
            throw new ObjectException("Failed to get object.", e);
        }

        // A null result means no such object. The check sits outside the try so
        // NoSuchObjectException reaches the caller unwrapped.
        if(pageObject == null)
            throw new NoSuchObjectException(objectId);

        return pageObject;
    }

    /**
     * Gets unique objects of known ids.
     *
     * @param objectIds The objects ids.
     * @return The objects.
     * @throws NoSuchObjectException If there is no object with any of the given ids.
     */
    public IWisObject[] getObjects(int[] objectIds) throws NoSuchObjectException, ObjectException
    {
        IWisObject[] pageObjects = null;

        try
        {
            pageObjects = getDao().get(objectIds);
        }
        catch (Exception e)
        {
            throw new ObjectException("Failed to get object.", e);
        }

        // Relies on the DAO returning one slot per id, in the same order. The first missing id is
        // the one reported.
        for (int i = 0; i < objectIds.length; i++)
        {
            if (pageObjects[i] == null)
                throw new NoSuchObjectException(objectIds[i]);
        }

        return pageObjects;
    }

    /**
     * Clones an existing object and makes the clone a part of the destination
     * page.
     *
     * @param sourceObject  The existing object.
     * @param targetPage The page which will receive this clone.
     * @return The current clone.
     * @throws WisException If the cloning process fails.
     */
    @Transactional
    @Privileged
    public IWisObject cloneObject(IWisObject<? extends IWisObjectType> sourceObject, IPage targetPage) throws WisException, CloneNotSupportedException
    {
        IWisObject clone;
        try
        {
            clone =  (IWisObject) sourceObject.clone();
            // The site is set before the pre-clone hook so the hook sees the clone already bound
            // to the target page's space.
            clone.setSite(targetPage.getSpace());

            doPreCloneLogic(clone, sourceObject);

            // createObject resets creator, timestamps and properties on the clone to fresh
            // defaults. Anything from the source that must survive has to be copied in
            // doPostCloneLogic.
            this.createObject(clone, targetPage);

			// Owner and last modifier come from the target page, replacing the current user set
			// during creation. update() then persists them.
			Entity owner = targetPage.getOwner();
            clone.setOwner(owner);
            clone.setLastModifier(owner);
            clone.update();

            doPostCloneLogic(clone, sourceObject);
        }
        catch (CloneNotSupportedException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new WisException(KeywordConstants.EXCEPTION_SITE_OBJECT_DUPLICATION_FAILED.getLocalized(), e);
        }

        return clone;
    }

    /**
     * Performs any additional cloning logic if needed by some concrete
     * implementation of this abstract class.
     * <p/>
     * This method must be called after the target clone object is persisted
     * within the database.
     *
     * @param sourceObject  The object to be cloned.
     * @param targetObject  A clone of the source object, ready to persist.
     * @throws Exception If anything goes wrong.
     */
    protected void doPostCloneLogic(IWisObject targetObject, IWisObject sourceObject) throws Exception
    {
        // By default do nothing.
    }

    /**
     * Performs any additional cloning logic if needed by some concrete
     * implementation of this abstract class.
     * <p/>
     * This method must be called before the target clone object is persisted
     * within the database.
     *
     * @param sourceObject  The object to be cloned.
     * @param targetObject  A clone of the source object, ready to persist.
     * @throws Exception If anything goes wrong.
     */
    protected void doPreCloneLogic(IWisObject targetObject, IWisObject sourceObject) throws Exception
    {
        // By default do nothing.
    }

    /**
     * Creates a new object within some page.
     *
     * @param newObject The object to be created.
     * @param toPage  The page in which the object will be created.
     * @return The newly created object.
     * @throws WisException If creation fails.
     */
    @Transactional
    @Privileged
    protected IWisObject createObject(IWisObject newObject, IPage toPage) throws WisException
    {
        // Order matters: defaults are set, the object is persisted, then linked to the page, and
        // only then are listeners notified. Any failure becomes a WisException.
        try
        {
            doPreCreateLogic(newObject);

            // Create base object
            getDao().create(newObject);

            // Add shortcut from page to object
            toPage.addObject(newObject);

            doPostCreateLogic(newObject);
        }
        catch(Exception e)
        {
            throw new WisException(KeywordConstants.EXCEPTION_SITE_OBJECT_CREATION_FAILED.getLocalized(), e);
        }

        return newObject;
    }

    /**
     * Creator and last modifier are the current user, and the created and modified times share one
     * Date. Every property key of the type gets a new data proxy. With no keys, the object gets an
     * empty map.
     */
    @Override
    protected void doPreCreateLogic(Object entity)
    {
        IWisObject wisObject = (IWisObject) entity;

        // Setup defaults
        Entity currentUser = UserContext.currentUser();
        Date now = new Date();

        wisObject.setCreator(currentUser);
        wisObject.setCreatedDateTime(now);
        wisObject.setCreator(currentUser);
        wisObject.setLastModifier(currentUser);
        wisObject.setLastModifiedDateTime(now);

        Enum[] propertyKeys = wisObject.getType().getPropertyKeys();

        @SuppressWarnings("unchecked")
        Map<Enum, ObjectProperty> properties = (Map<Enum, ObjectProperty>) new HashMap();

        if (propertyKeys != null)
        {
            for (Enum key : propertyKeys)
            {
                IObjectPropertyKey propertyKey = (IObjectPropertyKey) key;
                IData data = DataProxyFactory.createNewDataProxy(propertyKey.getDataType());

                properties.put(key, new ObjectProperty(key, data));
            }
        }

        wisObject.setProperties(properties);
    }

    @Override
    protected void doPostCreateLogic(Object entity) throws VetoException
    {
        // Veto listeners run first. A VetoException stops here, so non-veto listeners are never
        // told about a vetoed creation.
        final EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.notifyVetoListeners(new ChangeObject(entity, ObservableType.CREATED));

        final EventNotifier notifierNonVeto = ServiceLocator.getService(EventNotifier.class);
        notifierNonVeto.notifyNonVetoListeners(new ChangeObject(entity, ObservableType.CREATED));
    }

    /**
     * @return The DAO used to persist and retrieve objects.
     */
    protected abstract DaoType getDao();

    public void delete(IWisObject<? extends IWisObjectType> object)
    {
        getDao().delete(object);
    }

    public void update(IWisObject<? extends IWisObjectType> object)
    {
        getDao().update(object);
    }

    /**
     * The key must be an Integer. Any other type, or a failing DAO call, surfaces as
     * ObjectException.
     */
    public IWisObject get(Object key)
    {
        try
        {
            return getDao().get((Integer) key);
        }
        catch (Exception e)
        {
            throw new ObjectException("Failed to get object.", e);
        }
    }
}
