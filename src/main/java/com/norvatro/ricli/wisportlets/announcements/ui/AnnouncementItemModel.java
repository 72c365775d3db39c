/*
 * Supplies a paged list of announcement items for an announcement portlet, reading pages and the
 * total count from the owning portlet object and wrapping each Announcement in an
 * AnnouncementItem. The constructor registers the model as a property listener on the owner and as
 * a client event listener for announcement child additions and removals, and dispose removes both
 * registrations. Added or removed announcements reach model listeners as single-item insert or
 * delete changes, while a content change on the owner triggers a full model refresh.
 */
package com.norvatro.ricli.wisportlets.announcements.ui;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.security.Privileged;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementItemModel extends AbstractPagedItemModel<AnnouncementItem> implements RicliEventListener,
		PropertyChangeListener<IWisObject, IWisObject.IWisObjectProperty, Object> {

	private AbstractWorkspace site;
	private List<Announcement> announcements;
	private AnnouncementPortletObject owner;
	/**
	 * Passed unchanged to both getItems and getItemCount, so page contents and the total count are
	 * computed under the same filter.
	 */
	private boolean includeAll;
	/**
	 * Handle returned by the event forwarder, kept so dispose can unregister exactly this
	 * listener.
	 */
	private RicliListenerContainer childListener;

    public AnnouncementItemModel(AnnouncementPortletObject owner) {
        // The one-argument form loads with includeAll set to false.
        this(owner, false);
    }

    @Privileged
    public AnnouncementItemModel(AnnouncementPortletObject owner, boolean includeAll) {
		this.owner = owner;
		this.site = owner.getSite();
        this.includeAll = includeAll;
		owner.addPropertyChangeListener(this);
		// The workspace argument is a null cast to AbstractWorkspaceImpl, and only CHILD_ADDED and
		// CHILD_REMOVED events for Announcement children are subscribed.
		childListener = RicliEventForwarder.getInstance().addClientEventListener((AbstractWorkspaceImpl) null, Announcement.class, this,
				RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
	}

	@Override
	protected List<AnnouncementItem> loadItems(int from, int to) {
		ArrayList<AnnouncementItem> list = new ArrayList<AnnouncementItem>();
        // The from and to bounds are forwarded as given, so the owner decides how the range is
        // interpreted.
        for (Announcement item : owner.getItems(from, to, includeAll)) {
			list.add(new AnnouncementItem(item));
		}
		return list;
	}

	@Override
	protected int loadTotalItemCount() {
        return owner.getItemCount(includeAll);
	}

	public AnnouncementPortletObject getOwner() {
		return owner;
	}

	public void eventPerformed(RicliEvent event) {
		// Any type other than CHILD_ADDED becomes DELETE, which matches the two event types
		// subscribed in the constructor; the child is cast to Announcement without a check.
		notifyListeners(new ItemModelChange<AnnouncementItem>(this, new AnnouncementItem((Announcement) event.getChild()),
				event.getType() == RicliEvent.EventType.CHILD_ADDED ? ItemModelChange.ChangeType.INSERT : ItemModelChange.ChangeType.DELETE));
	}

	public void propertyChange(PropertyChangeEvent<IWisObject, IWisObject.IWisObjectProperty, Object> event) {
		// Only CONTENT changes on the owner cause a refresh; all other properties are ignored.
		if (IWisObject.IWisObjectProperty.CONTENT == event.getProperty()) {
			fireModelChanged();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Detaches the property and client event listeners added in the constructor.
		owner.removePropertyChangeListener(this);
		RicliEventForwarder.getInstance().removeClientEventListener(childListener);
	}
}
