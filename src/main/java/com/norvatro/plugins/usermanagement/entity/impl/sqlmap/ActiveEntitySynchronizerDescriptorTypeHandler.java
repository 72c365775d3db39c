package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.sync.SynchronizationController;

/**
 * Resolves a descriptor id through the synchronization controller first. If the controller returns
 * null, it falls back to the lazy handler's lookup.
 */
public class ActiveEntitySynchronizerDescriptorTypeHandler extends LazyEntitySynchronizerDescriptorTypeHandler {

    @Override
    protected EntitySynchronizerDescriptor getDescriptor(int id) {
        EntitySynchronizerDescriptor result = getController().get(id);
        if (result == null) {
            result = super.getDescriptor(id);
        }
        return result;
    }

    private SynchronizationController getController() {
        // The controller is looked up again on every call rather than stored in a field.
        return UserManagement.getInstance().getSynchronizationController();
    }
}
