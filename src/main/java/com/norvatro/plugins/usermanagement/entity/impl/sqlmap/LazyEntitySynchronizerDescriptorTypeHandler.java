/*
 * Supplies synchronizer descriptors as lazy proxies. getDescriptor wraps the id in a
 * BaseLazyLoader subclass and does not fetch the descriptor right away. That loader reports
 * EntitySynchronizerDescriptorImpl as its superclass and sets the id as an initial value. Its load
 * method then fetches the real descriptor by id from the user-management descriptor factory.
 */
package com.norvatro.plugins.usermanagement.entity.impl.sqlmap;

import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorFactory;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.services.dao.impl.sqlmap.instrumentation.BaseLazyLoader;

public class LazyEntitySynchronizerDescriptorTypeHandler extends BaseEntitySynchronizerDescriptorTypeHandler {
    private static class LazyEntitySynchronizerDescriptor extends BaseLazyLoader {
        private final int id;

        public LazyEntitySynchronizerDescriptor(int id) {
            this.id = id;
            setInitialValue("id", id);
        }

        protected Class<?> getSuperClass() {
            return EntitySynchronizerDescriptorImpl.class;
        }

        protected Object load() throws Exception {
            return getFactory().getSynchronizerDescriptor(id);
        }

        private EntitySynchronizerDescriptorFactory getFactory() {
            // The factory is looked up through the UserManagement singleton on each call, so the
            // controller and factory in use are taken when load runs, not when the proxy is built.
            return UserManagement.getInstance().getSynchronizationController().getSynchronizerDescriptorFactory();
        }
    }

    protected EntitySynchronizerDescriptor getDescriptor(int id) {
        return (EntitySynchronizerDescriptor) BaseLazyLoader.newInstance(new LazyEntitySynchronizerDescriptor(id));
    }
}
