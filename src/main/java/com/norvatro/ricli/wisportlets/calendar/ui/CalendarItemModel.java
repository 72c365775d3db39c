/*
 * Supplies pages of calendar items from a CalendarPortletObject and turns outside changes into
 * model notifications. Page loads and the total count are passed on to the owner. CHILD_ADDED and
 * CHILD_REMOVED events for CalendarItem become INSERT or DELETE changes, and a CONTENT property
 * change on the owner triggers a full model refresh. The constructor registers both listeners and
 * dispose removes them, so a model that is never disposed stays registered with its owner and the
 * forwarder.
 */
package com.norvatro.ricli.wisportlets.calendar.ui;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObject.IWisObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChange.ChangeType;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEvent.EventType;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.List;

public class CalendarItemModel extends AbstractPagedItemModel<CalendarItem> implements
        RicliEventListener, PropertyChangeListener<IWisObject, IWisObjectProperty, Object> {

    private CalendarPortletObject owner;
    /**
     * Holds the handle returned by the event forwarder; dispose passes it back to unregister.
     */
    private RicliListenerContainer childListener;

    public CalendarItemModel(CalendarPortletObject owner) {
        this.owner = owner;
        owner.addPropertyChangeListener(this);
        // The cast on null only selects which overload of addClientEventListener is called. The
        // subscription covers just the two child event types.
        childListener = RicliEventForwarder.getInstance().addClientEventListener((AbstractWorkspaceImpl) null,
                CalendarItem.class, this, EventType.CHILD_ADDED, EventType.CHILD_REMOVED);

    }

    @Override
    protected List<CalendarItem> loadItems(int start, int inclusiveEnd) {
        return owner.getItems(start, inclusiveEnd);
    }

    @Override
    protected int loadTotalItemCount() {
        return owner.getItemCount();
    }

    public CalendarPortletObject getOwner() {
        return owner;
    }

    public void eventPerformed(RicliEvent event) {
        // Any event that is not CHILD_ADDED maps to DELETE. This is sound only because the
        // constructor subscribes to CHILD_ADDED and CHILD_REMOVED alone.
        notifyListeners(new ItemModelChange<CalendarItem>(CalendarItemModel.this, (CalendarItem) event.getChild(),
                event.getType() == EventType.CHILD_ADDED ? ChangeType.INSERT : ChangeType.DELETE));
    }

    public void propertyChange(PropertyChangeEvent<IWisObject, IWisObjectProperty, Object> pce) {
        // Other property changes on the owner are ignored.
        if (pce.getProperty() == IWisObjectProperty.CONTENT) {
            fireModelChanged();
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        owner.removePropertyChangeListener(this);
        RicliEventForwarder.getInstance().removeClientEventListener(childListener);
    }

}
