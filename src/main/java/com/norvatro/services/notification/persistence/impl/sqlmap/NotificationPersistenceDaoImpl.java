/*
 * Stores, reads and deletes notification records through named SQL-map statements of the base
 * template, keyed by distribution method class and user. Writing a batch inserts each notification
 * and then links it to the method and subscribers using the key the insert returned. Reading takes
 * the notification object out of each row map the query yields.
 */
package com.norvatro.services.notification.persistence.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.NotificationDistributionMethod;
import com.norvatro.services.notification.persistence.NotificationPersistenceDao;
import com.norvatro.services.notification.persistence.NotificationPersistenceService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationPersistenceDaoImpl extends SqlMapBaseDaoTemplate<Notification> implements NotificationPersistenceDao {

    public NotificationPersistenceDaoImpl(DaoManager daoManager) {
        // The base template is given the package name of NotificationPersistenceService, not the
        // package of this class.
        super(daoManager, NotificationPersistenceService.class.getPackage().getName());
    }

    public void insert(Class<? extends NotificationDistributionMethod> method, List<Notification> notifications, List<User> subscribers) {
        DaoArgMap args = new DaoArgHashMap();
        // One argument map is reused for every notification, and an empty list writes nothing.
        for(Notification notification : notifications) {
            args.put("notification", notification);
            // The value returned by createNotification is stored under id so that the subscription
            // statement that follows can refer to the new row.
            args.put("id", insert("createNotification", args));
            args.put("method", method);
            args.put("subscribers", subscribers);
            update("createNotificationSubscriptions", args);
        }
    }

    public List<Notification> get(Class<? extends NotificationDistributionMethod> method, User user) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("method", method);
        args.put("user", user);
        // Each result row is a map whose notification entry holds the mapped object, and only that
        // entry is copied into the returned list.
        List<Map> notificationMaps = queryForList(Map.class, "getAvailableNotifications", args);
        List notifications = new ArrayList();
        for(Map map : notificationMaps) {
            notifications.add(map.get("notification"));
        }
        return notifications;
    }

    public void delete(Class<? extends NotificationDistributionMethod> method, User user) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("method", method);
        args.put("user", user);
        delete("deleteUserMethodNotifications", args);
    }

    public void delete(User user) {
        delete("deleteUserNotifications", user);
    }

    public void clean() {
        delete("clean", null);
    }
}
