package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.Transactional;
import com.norvatro.domain.IParent;
import com.norvatro.entity.sync.EntitySynchronizer;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.entity.sync.EntitySynchronizerFactory;
import com.norvatro.entity.sync.SynchronizationException;
import com.norvatro.entity.sync.authentication.Authenticator;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Date;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * A descriptor of an entitysynchronizer.  This object is really the vessel for
 * information around the synchronization endpoint.  It stores entitysynchronizer
 * metadata and also aligns the synchronizer with its owner unit.
 */
@Secured
public class EntitySynchronizerDescriptorImpl implements EntitySynchronizerDescriptor {
    
    private static final Logger logger = Logger.getLogger(EntitySynchronizerDescriptorImpl.class);
    
    /** The identifier of this element. */
    int id;
    
    /** The friendly name of the synchronizer to display. */
    private String name;

    /** The description of the synchronizer. */
    private String description;
    
    /** The time this entitysynchronizer was last synchronized to its source. */
    private Date lastSynchronized;
    
    /** The factory that is used to retrieve an instance of the synchronizer. */
    private EntitySynchronizerFactory factory;
    
    /** The configuration required by this synchronizer. */
    private Preferences configuration;
    
    /** The synchronizer that knows how to actually do the work. */
    private EntitySynchronizer synchronizer;
    
    /** The unit that owns this synchronizer. */
    private Unit unit;

    /**
     * Constructs an empty synchronizer descriptor.
     * 
     * */
    public EntitySynchronizerDescriptorImpl() {
    }

    /**
     * Constructs a well-formed entitysynchronizer descriptor.
     * 
     * @param pName The name of the synchronizer (friendly name for display only).
     * @param pDescription The description of the synchronizer.
     * @param pFactory The factory to use to spawn instances of this synchronizer.
     * @param pConfiguration The configuration for this synchronizer instance.
     * @param pUnit The owning unit of this synchronizer.
     */
    public EntitySynchronizerDescriptorImpl(String pName, String pDescription, EntitySynchronizerFactory pFactory, 
            Preferences pConfiguration, Unit pUnit) {
        this.name = pName;
        this.description = pDescription;
        this.factory = pFactory;
        this.configuration = pConfiguration;
        this.unit = pUnit;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getId()
     */
    @Unchecked
    public int getId() {
        return this.id;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getIParent()
     */
    @SystemPermission
    public IParent getIParent() {
        return unit;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getDisplayName()
     */
    @Unchecked
    public String getDisplayName() {
        return name;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#setDisplayName(java.lang.String)
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT)
    public void setDisplayName(String dname) {
        this.name = dname;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getDescription()
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_VIEW)
    public String getDescription() {
        return description;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#setDescription(java.lang.String)
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT)
    public void setDescription(String descr) {
        this.description = descr;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getLastSynchronized()
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_VIEW)
    public Date getLastSynchronized() {
        return lastSynchronized;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getFactory()
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_VIEW)
    public EntitySynchronizerFactory getFactory() {
        return factory;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getConfiguration()
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_VIEW)
    public Preferences getConfiguration() {
        return configuration;
    }
    
    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#setConfiguration(java.util.prefs.Preferences)
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT)
    public void setConfiguration(Preferences config) {
        // Editing the configuration must also drop the cached synchronizer, or getSynchronizer
        // would keep returning the instance built from the old preferences.
        this.configuration = config;
        this.synchronizer = null;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getSynchronizer()
     */
    @SystemPermission
    public EntitySynchronizer getSynchronizer() {
        // Built lazily on first call and cached until setConfiguration clears it. The factory must
        // be non-null by then, or this throws NullPointerException.
        if (synchronizer == null)
            this.synchronizer = factory.construct(configuration);
        return this.synchronizer;
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getUnit()
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_VIEW)
    public Unit getUnit() {
        return unit;
    }
    
    /**
     * Veto listeners may reject the pending change by throwing VetoException, which propagates to
     * the caller before anything is persisted.
     */
    void notifyVetoListeners(ObservableType pEvent) throws VetoException {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        ChangeObject changeObject = new ChangeObject(this, pEvent);
        notifier.notifyVetoListeners(changeObject);
    }
    
    /**
     * Notifies listeners that this entitysynchronizer was or is being modified.
     * 
     * @param pEvent The type of event that happened to this object.
     */
    void notifyNonVetoListeners(ObservableType pEvent) {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        ChangeObject changeObject = new ChangeObject(this, pEvent);
        notifier.notifyNonVetoListeners(changeObject);
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#update()
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT)
    public void update() throws VetoException {
        // Order matters: a veto aborts before the DAO write, and non-veto listeners hear of the
        // change only after the write succeeded.
        notifyVetoListeners(ObservableType.MODIFIED);
        getDao().update(this);
        notifyNonVetoListeners(ObservableType.MODIFIED);
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#delete()
     */
    @Transactional
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_DELETE)
    @Privileged
    public void delete() throws Exception {
        // A veto here stops the delete before any child entity has been removed.
        notifyVetoListeners(ObservableType.DELETE);
        if (logger.isDebugEnabled())
            logger.debug("Deleting all external entities of synchronizer descriptor [" + getDisplayName() + "]");
        
        /*
         * Walk the direct children of this entitysynchronizer's owner unit deleting all children 
         * that correspond to the external entity mappings.
         */
        for (Unit child : unit.getUnits())
            this.deleteIfOurs(child);
        // Only direct children of the owning unit are inspected, in the order units, groups, then
        // users.
        for (Group child : unit.getGroups())
            this.deleteIfOurs(child);
        for (User child : unit.getUsers())
            this.deleteIfOurs(child);
        
        /* Now, finally, delete this entitysynchronizer. */
        getDao().delete(this);
        // Non-veto listeners are told only after the children and the descriptor row have been
        // deleted.
        notifyNonVetoListeners(ObservableType.DELETE);
    }
    
    /**
     * Deletes the given child if it is "ours:" i.e. owned by this entitysynchronizer.
     * 
     * @param child The child to inspect.
     * @throws Exception In the event of something unforseen.
     */
    private void deleteIfOurs(Entity child) throws Exception {
        // Children that are not external entities, or that belong to another synchronizer, are
        // left untouched.
        if (child instanceof ExternalEntity) {
            // Ownership is decided by equals, so a child whose descriptor is a different instance
            // with the same id still counts as ours.
            if (this.equals(ExternalEntity.class.cast(child).getSynchronizerDescriptor())) {
                child.delete();
            }
        }
    }

    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#shutdown()
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT)
    public void shutdown() throws SynchronizationException {
        // Only an already-built synchronizer is shut down; this never constructs one, and the
        // cached reference is kept afterwards.
        if (this.synchronizer != null)
            this.synchronizer.shutdown();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Depends only on id to stay consistent with equals; e.g. id 5 gives 31 * 1 + 5 = 36.
        result = PRIME * result + id;
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Accepts obj when its class is this class or a subclass of it, so the reverse comparison
        // from a subclass may answer differently.
        if (!getClass().isAssignableFrom(obj.getClass()))
            return false;
        EntitySynchronizerDescriptorImpl other = (EntitySynchronizerDescriptorImpl) obj;
        // Equality is by id alone, so all descriptors still at the default id 0 are equal to each
        // other.
        if (id != other.id)
            return false;
        return true;
    }
    
    /**
     * @see com.norvatro.entity.sync.EntitySynchronizerDescriptor#getAuthenticator()
     */
    @Privileged
    @Unchecked
    public Authenticator getAuthenticator() {
        // Calling this can construct the synchronizer through the factory if it has not been built
        // yet.
        return this.getSynchronizer().getAuthenticator();
    }

    /**
     * Returns the data access object used to actually go do stuff with the database.
     * 
     * @return The dao to use for basic model crud.
     */
    private EntitySynchronizerDescriptorDao getDao() {
        return DaoConfigurator.getDao(EntitySynchronizerDescriptorDao.class);
    }

}
