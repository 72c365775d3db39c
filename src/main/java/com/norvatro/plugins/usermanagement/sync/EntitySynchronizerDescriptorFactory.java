/*
 * Exposes persisted synchronizer descriptors through the descriptor DAO, which is fetched from
 * DaoConfigurator on each call, and creates new descriptors inside a transaction. A lookup by id
 * fails loudly, while the list lookups return whatever the DAO gives. Creation runs the superclass
 * pre-create logic, persists the descriptor, then tells veto and non-veto listeners about the
 * creation before the superclass post-create logic runs. Security annotations on each method
 * decide who may call it.
 */
package com.norvatro.plugins.usermanagement.sync;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Collection;

/**
 * Provides access to {@link com.norvatro.entity.sync.EntitySynchronizerDescriptor}s.
 */
@Secured
public class EntitySynchronizerDescriptorFactory extends AbstractFactoryLogic<EntitySynchronizerDescriptorImpl> {

    @Unchecked
    public EntitySynchronizerDescriptorImpl getSynchronizerDescriptor(int id) {
        EntitySynchronizerDescriptorImpl descriptor = getDao().get(id);

        // The DAO signals an unknown id with null; this turns it into an IllegalArgumentException,
        // so callers never receive null.
        if (descriptor == null) {
            throw new IllegalArgumentException("Descriptor with id " + id + " does not exist");
        }

        return descriptor;
    }

    /**
     * Unlike the unit overload, this returns the descriptors of every unit and is guarded by a
     * system permission.
     */
    @SystemPermission
    public Collection<EntitySynchronizerDescriptorImpl> getSynchronizerDescriptors() {
        return getDao().getAll();
    }

    /**
     * The permission is checked against the unit argument itself, while createDescriptor checks it
     * against the descriptor's unit.
     */
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_OVERVIEW, target = "args[0]")
    public Collection<EntitySynchronizerDescriptorImpl> getSynchronizerDescriptors(Unit unit) {
        return getDao().getByUnit(unit);
    }

    @Override
    protected void doPostCreateLogic(EntitySynchronizerDescriptorImpl context) throws VetoException, WisException {
    	// Veto listeners run first so a VetoException stops before non-veto listeners are told or
    	// the superclass post-create logic runs. When reached through createDescriptor, the
    	// descriptor is already persisted here, and that method's transaction undoes it on a veto.
    	ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(context,ObservableType.CREATED));
    	ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(context,ObservableType.CREATED));
        super.doPostCreateLogic(context);
    }

    @Transactional
    @MethodPermission(type = PermissionConstants.SYNCHRONIZER_ADD, target = "args[0].getUnit()")
    public void createDescriptor(EntitySynchronizerDescriptorImpl descriptor) throws VetoException, WisException {
        // Pre-create logic runs before the DAO insert, so an exception thrown here leaves nothing
        // persisted.
        doPreCreateLogic(descriptor);
        getDao().create(descriptor);
        doPostCreateLogic(descriptor);
    }

    private EntitySynchronizerDescriptorDao getDao() {
        return DaoConfigurator.getDao(EntitySynchronizerDescriptorDao.class);
    }
}
