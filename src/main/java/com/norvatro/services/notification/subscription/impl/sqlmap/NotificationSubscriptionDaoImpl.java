/*
 * Reads and writes per-user subscriptions to notification distribution methods, plus their named
 * settings, through named SqlMaps statements. The per-method, per-user operations pass an argument
 * map holding the method's class name and the user. getSubscriptions runs one settings query per
 * distribution method and resolves each subscriber through UserFactory. It skips inactive users
 * and groups the remaining subscriptions by method. delete removes a user's settings rows before
 * their method rows.
 */
package com.norvatro.services.notification.subscription.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.services.data.IData;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;
import com.norvatro.services.notification.subscription.NotificationMethodSubscription;
import com.norvatro.services.notification.subscription.NotificationSubscriptionDao;
import com.norvatro.services.notification.subscription.NotificationSubscriptionMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SqlMaps-based implementation of {@link NotificationSubscriptionDao}
 *
 */
public class NotificationSubscriptionDaoImpl extends SqlMapBaseDaoTemplate<NotificationMethodSubscription> implements
		NotificationSubscriptionDao {

	public NotificationSubscriptionDaoImpl(DaoManager daoManager) {
		super(daoManager, NotificationMethodSubscription.class.getPackage().getName());
	}

	/**
	 * The method is stored as its fully qualified class name, not the Class object. The statements
	 * therefore match on that string.
	 */
	private DaoArgMap createArgsMap(Class<? extends NotificationDistributionMethod> methodClass, User user) {
		DaoArgMap args = new DaoArgHashMap();
		args.put("method", methodClass.getName());
		args.put("user", user);
		return args;
	}

	@Override
	public boolean isAvailable(Class<? extends NotificationDistributionMethod> methodClass, User user) {
		return this.queryForObject(Boolean.class, "hasDistributionMethod",
				this.createArgsMap(methodClass, user));
	}

	@Override
	public boolean isEnabled(Class<? extends NotificationDistributionMethod> methodClass, User user) {
		return this.queryForObject(Boolean.class, "isDistributionMethodEnabled",
				this.createArgsMap(methodClass, user));
	}

	@Override
	public void insert(Class<? extends NotificationDistributionMethod> methodClass, User user) {
		this.insert("createDistributionMethod", this.createArgsMap(methodClass, user));
	}

	@Override
	public void update(Class<? extends NotificationDistributionMethod> methodClass, User user, boolean enabled) {
		DaoArgMap args = this.createArgsMap(methodClass, user);
		// Adds an "enabled" entry to the same method-and-user keys, so the update targets one
		// subscription row.
		args.put("enabled", enabled);
		this.update("updateDistributionMethod", args);
	}

	@Override
	public Map<String, IData> getSettings(Class<? extends NotificationDistributionMethod> methodClass, User user) {
		// Rows are folded into a map keyed by the "name" column, with the "value" column as each
		// entry's value.
		return this.queryForMap("getDistributionMethodSubscriptionSettings",
				this.createArgsMap(methodClass, user), "name", "value");
	}

	@Override
	public void insertSetting(Class<? extends NotificationDistributionMethod> methodClass,
			User user, String name, IData value) {
		DaoArgMap args = this.createArgsMap(methodClass, user);
		args.put("name", name);
		args.put("value", value);
		this.insert("createDistributionMethodSetting", args);
	}
	
	// Subscribers are cached so each user is looked up only once across all methods.
	@Override
	public NotificationSubscriptionMap getSubscriptions(
			List<NotificationDistributionMethod<Notification>> methods) {
		NotificationSubscriptionMap methodSubscriptions =
				new NotificationSubscriptionMap();
		
		// A null or empty list skips all queries and returns an empty map.
		if (methods != null && methods.size() > 0) {
			UserFactory userFactory =
					ServiceLocator.getService(UserFactory.class);
			// The cache lives only for this call and is shared by all methods in the list, so a
			// user subscribed to three methods is fetched once.
			Map<Integer, User> subscriberCache = new HashMap<Integer, User>();
			for (NotificationDistributionMethod method : methods) {
				List<NotificationMethodSubscription> subscriptions =
						new ArrayList<NotificationMethodSubscription>();
				// The only query argument is the method's class name, so this returns every
				// subscriber of that method along with each subscriber's setting rows.
				List<SubscriptionSettings> subscriberSettings =
						queryForList(SubscriptionSettings.class,
								"getDistributionMethodSubscriptionsSettings",
								method.getClass().getName());
				for (SubscriptionSettings settings: subscriberSettings) {
					User subscriber = subscriberCache.get(settings.subscriberId);
					if (subscriber == null) {
						subscriber = userFactory.getUser(settings.subscriberId);
						subscriberCache.put(settings.subscriberId, subscriber);
					}
					
					// Inactive users are still cached, so later methods skip them without another
					// lookup.
					if (!subscriber.isActive())
						continue;
					
					Map<String, IData> properties = new HashMap<String, IData>();
					// Each row map carries "name" and "value" entries. If two rows share a name,
					// the later row's value replaces the earlier one.
					for (Map property: settings.properties) {
						properties.put((String)property.get(SubscriptionSettings.NAME_PROPERTY),
								(IData)property.get(SubscriptionSettings.VALUE_PROPERTY));
					}
					
					subscriptions.add(new NotificationMethodSubscription(subscriber,
							method.wrapSettings(properties)));
				}
				
				// Methods left with no active subscribers get no entry in the result.
				if (subscriptions.size() > 0)
					methodSubscriptions.put(method, subscriptions);
			}
		}
		
		return methodSubscriptions;
	}
	
	@Override
	public void delete(User user) {
		// Settings rows are removed first, then the method rows for the same user.
		this.delete("deleteUserDistributionMethodsSettings", user);
		this.delete("deleteUserDistributionMethods", user);
	}
	
	/**
	 * One result row per subscriber. It holds the subscriber's user id and one name/value map per
	 * setting row.
	 */
	public static class SubscriptionSettings {
		private final static String NAME_PROPERTY = "name";
		private final static String VALUE_PROPERTY = "value";
		
		private int subscriberId;
		private List<Map<String, Object>> properties;
	}
}
