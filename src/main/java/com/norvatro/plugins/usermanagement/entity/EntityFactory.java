package com.norvatro.plugins.usermanagement.entity;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.domain.DomainObjectFactory;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntityFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

/**
 * Creates and looks up entities, checking system entities before stored ones.
 */
public class EntityFactory<EntityType extends Entity> extends AbstractFactoryLogic<EntityType> implements
        DomainObjectFactory<EntityType> {


    /**
     * Veto listeners run in doPostCreateLogic, after the DAO create, so undoing the stored row on
     * a veto depends on this method's transaction.
     */
    @Transactional
    protected void createEntity(EntityType entity) throws WisException {

        doPreCreateLogic(entity);
        
        // The DAO is chosen by the entity's runtime class.
        EntityTypesHandler.getDao((Class<EntityType>) entity.getClass()).create(entity);
        
        doPostCreateLogic(entity);
    }

    @Override
    protected void doPostCreateLogic(EntityType entity) throws VetoException, WisException {
        EventNotifier eventBroadcaster = ServiceLocator.getService(EventNotifier.class);

        // Notify our veto listeners about creation of our entity.  Do this before any
        // events go to the other non-veto listeners.  Any listener could veto this operation and
        // therefore the entity will never exist.
        eventBroadcaster.notifyVetoListeners(new ChangeObject(entity, ObservableType.CREATED));

        // Notify our entity change listener that this entity has been
        // successfully created.  All creation operations have been handled.
        eventBroadcaster.notifyNonVetoListeners(new ChangeObject(entity, ObservableType.CREATED));

        // The superclass logic runs only after both veto and non-veto listeners have been
        // notified.
        super.doPostCreateLogic(entity);
    }

    /**
     * Return the system entity with the given id, or else the stored entity.
     *
     * @param id
     * @return the entity with the given id
     * @throws NoSuchEntityException
     */
    public Entity getEntity(int id) throws NoSuchEntityException {
        // System entities are checked first, so an id owned by a system entity never reaches the
        // DAO.
        Entity entity = SystemEntityFactory.getEntity(id);
        if (entity != null) {
            return entity;
        }

        return getNonSystemEntity(id);
    }

    protected static Entity getNonSystemEntity(int id)
            throws NoSuchEntityException {
        Entity entity = getDao().get(id);
        // A missing row becomes NoSuchEntityException; this method never returns null.
        if (entity == null) {
            throw new NoSuchEntityException(id);
        }
        return entity;
    }


    public static boolean externalEntityExists(EntitySynchronizerDescriptor entitySynchronizerDescriptor,
            String foreignKey) {
        return getExternalDao().exists(entitySynchronizerDescriptor, foreignKey);
    }

    public static ExternalEntity getExternalEntity(EntitySynchronizerDescriptor entitySynchronizerDescriptor,
            String externalKey) throws NoSuchExternalEntityException {
        ExternalEntity entity = getExternalDao().get(entitySynchronizerDescriptor, externalKey);
        // A missing external entity becomes NoSuchExternalEntityException, never null.
        if (entity == null) {
            throw new NoSuchExternalEntityException(externalKey, entitySynchronizerDescriptor);
        }
        return entity;
    }


    private static GenericExternalEntityDao getExternalDao() {
        return DaoConfigurator.getDao(GenericExternalEntityDao.class);
    }

    private static GenericEntityDao getDao() {
        return DaoConfigurator.getDao(GenericEntityDao.class);
    }

    //
    // From DomainObjectFactory.
    //

    public EntityFactory() {
    }

    public EntityType get(Object id) {
        // Only Integer is accepted; a Long id is rejected here even if its value fits.
        if (!(id instanceof Integer)) {
            throw new IllegalArgumentException("The id must be an integer.");
        }
        // Call our, typed, get.
        return (EntityType) getEntity(((Integer) id).intValue());
    }


}
