/*
 * Manages per-user subscriptions to notification distribution methods by delegating to the
 * subscription DAO and calling registered listeners when a user's enabled state changes. The DAO
 * is looked up on every call, so the listener list is the only state this class keeps. For event
 * delivery it asks the DAO for all subscriptions of the given methods and then prunes, in place,
 * each subscriber who caused the event or is outside the event's workspace.
 */
package com.norvatro.services.notification.subscription;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Privileged;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.data.IData;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;
import com.norvatro.services.notification.NotificationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NotificationSubscriptionRegistry {

	private static final Logger logger = Logger.getLogger(NotificationSubscriptionRegistry.class);
	
	@SuppressWarnings("unchecked")
	private List<NotificationSettingsListener> listeners = new ArrayList<NotificationSettingsListener>();

	private static NotificationSubscriptionDao getDao() {
		return DaoConfigurator.getDao(NotificationSubscriptionDao.class);
	}

	public boolean isEnabled(Class<? extends NotificationDistributionMethod> method, User user) {
		// A method counts as enabled only when a record exists and its flag is set, and the second
		// query runs only if the first returns true.
		return (getDao().isAvailable(method, user) && getDao().isEnabled(method, user));
	}

	public void setEnabled(Class<? extends NotificationDistributionMethod> method, User user, boolean enabled) {
		// This is true only when the requested state differs from the current one, so repeated
		// calls neither write nor fire listeners. For example, with no record and enabled false,
		// the test is false == true, so nothing happens; with no record and enabled true, a record
		// is inserted.
		if(enabled == !isEnabled(method, user)) {
			if(getDao().isAvailable(method, user)) {
				getDao().update(method, user, enabled);
			}
			else if(enabled) {
				getDao().insert(method, user);
			}
			// Listeners run only after the DAO write, in registration order, on the caller's
			// thread.
			fireSettingsChanged(method, user);
		}
	}

	public Map<String, IData> getSettings(Class<? extends NotificationDistributionMethod> method, User user) {
		return getDao().getSettings(method, user);
	}

	public void createSetting(Class<? extends NotificationDistributionMethod> method, User user, String key, IData value) {
		getDao().insertSetting(method, user, key, value);
	}

	public void addChangeListener(NotificationSettingsListener listener) {
		listeners.add(listener);
	}

	public void fireSettingsChanged(Class<? extends NotificationDistributionMethod> method, User user) {
		for (NotificationSettingsListener listener : listeners) {
			listener.settingsChanged(method, user);
		}
	}

	public List<NotificationMethodSubscription> getSubscriptions(NotificationDistributionMethod<Notification> method) {
		NotificationSubscriptionMap methodSubscriptions = getDao().getSubscriptions(Collections.singletonList(method));
		// When the DAO result has no entry for this method, an empty list is returned instead.
		if (methodSubscriptions.containsKey(method)) {
			return methodSubscriptions.get(method);
		}
		return (Collections.<NotificationMethodSubscription>emptyList());
	}

    @Privileged
    public NotificationSubscriptionMap getSubscriptions(NotificationEvent event, List<NotificationDistributionMethod<Notification>> methods) {
        NotificationSubscriptionMap methodSubscriptions = getDao().getSubscriptions(methods);
        // Removal happens on the DAO's own lists through the iterator, so those lists must support
        // remove; a method whose list becomes empty stays in the map.
        for(List<NotificationMethodSubscription> subscriptions : methodSubscriptions.values()) {
            Iterator<NotificationMethodSubscription> iter = subscriptions.iterator();
            while(iter.hasNext()) {
                NotificationMethodSubscription subscription = iter.next();
                User subscriber = subscription.getSubscriber();

                // The self check comes first, so a non-anonymous triggering user never receives
                // their own change, whatever their access. Any other subscriber who is not an
                // implicit member of the event's related workspace is dropped next, and this
                // includes events from anonymous users.
                if (!event.getUserContext().isAnonymous() && subscriber.equals(event.getUserContext().getUser())) {
                    if(logger.isDebugEnabled()) {
                        logger.debug("Filtered subscription for user ["+subscriber+"], change ["+event.getChangeObject()+"] because user triggered the event");
                    }
                    iter.remove();
                }
                else if(!event.getRelatedWorkspace().isImplicitMember(subscriber)) {
                    if(logger.isDebugEnabled()) {
                        logger.debug("Filtered subscription for user ["+subscriber+"], change ["+event.getChangeObject()+"] because user does not have access to workspace ["+event.getRelatedWorkspace()+"]");
                    }
                    iter.remove();
                }
            }
        }
        return(methodSubscriptions);
    }

	public void removeSubscriptions(User user) {
		getDao().delete(user);
	}

}
