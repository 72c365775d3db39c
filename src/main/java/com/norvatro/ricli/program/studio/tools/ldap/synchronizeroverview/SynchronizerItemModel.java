package com.norvatro.ricli.program.studio.tools.ldap.synchronizeroverview;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.entity.sync.EntitySynchronizerDescriptor;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ItemModel for displaying a list of LDAP synchronizer descriptors.
 */
public class SynchronizerItemModel extends AbstractPagedItemModel<EntitySynchronizerDescriptorImpl> {
    /**
     * Replaced with a freshly loaded, sorted copy by every init(), never changed in place.
     */
    private List<EntitySynchronizerDescriptorImpl> descriptors;
    private final Unit contextUnit;
    private RefreshListener listener;

    /**
     * Creates a new instance.
     *
     * @param contextUnit the unit to look for the descriptor
     */
    public SynchronizerItemModel(Unit contextUnit) {
        this.contextUnit = contextUnit;
        descriptors = new ArrayList<EntitySynchronizerDescriptorImpl>();

        // The list is loaded before the listener is registered, so the first page can be served
        // right after construction.
        init();

        listener = new RefreshListener();
        RicliEventForwarder.getInstance().addClientEventListener(EntitySynchronizerDescriptorImpl.class, listener,
                new RicliEvent.EventType[]{RicliEvent.EventType.DELETE, RicliEvent.EventType.UPDATE,
                        RicliEvent.EventType.CREATE});
    }

    /**
     * from and to are 1-based and inclusive. For example, from=1, to=10 returns indices 0 to 9,
     * ten items. The result is a subList view of the current list, not a copy.
     */
    protected List<EntitySynchronizerDescriptorImpl> loadItems(int from, int to) {
        return descriptors.subList(from - 1, to);
    }

    protected int loadTotalItemCount() {
        return descriptors.size();
    }

    /**
     * Refreshes the list.
     */
    private void refresh() {
        init();
        fireModelChanged();
    }

    /**
     * Initializes the descriptors for this model.
     */
    private void init() {
        // The factory's collection is copied into a new list, so sorting here leaves the factory's
        // collection untouched.
        descriptors = new ArrayList<EntitySynchronizerDescriptorImpl>(UserManagement.getInstance()
                .getSynchronizationController().getSynchronizerDescriptorFactory().
                        getSynchronizerDescriptors(contextUnit));
        // Items are ordered by display name, ignoring case, which fixes the page boundaries.
        Collections.sort(descriptors, DisplayNameComparator.IGNORE_CASE);
    }

    /**
     * Listener on descriptors so that the model can be refreshed.
     */
    private class RefreshListener implements RicliEventListener {

        /**
         * @see RicliEventListener#eventPerformed(RicliEvent)
         */
        public void eventPerformed(RicliEvent event) {
            // The listener is registered for EntitySynchronizerDescriptorImpl events only, so the
            // source is cast to a descriptor.
            EntitySynchronizerDescriptor descriptor = (EntitySynchronizerDescriptor) event.getSource();

            // Refresh on every delete; otherwise only if the descriptor affected
            // by the event belongs to the unit for which the model was created.
            if (event.getType() == RicliEvent.EventType.DELETE ||
                    descriptor.getUnit().equals(contextUnit)) {
                refresh();
            }
        }

    }

}
