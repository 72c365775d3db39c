package com.norvatro.kernel.search.gps;

import com.norvatro.domain.IDomainObject;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

/**
 * A change waiting to be indexed, as the backup queue stores it: the mapping alias of the changed
 * object's class, the object's id and the kind of change. From these the change is rebuilt after a
 * restart.
 */
public class QueueEntry {

    private String alias;

    private int id;

    private ObservableType eventType;

    /**
     * Returns null when the changed object is no domain object, since only those have an id to
     * load them by again.
     */
    public static QueueEntry fromChangeObject(final ChangeObject<Object> changeObject, final String alias) {
        final Object changedObject = changeObject.getChangedObject();
        if (!(changedObject instanceof IDomainObject)) {
            return null;
        }
        final QueueEntry entry = new QueueEntry();
        entry.setAlias(alias);
        entry.setId(((IDomainObject) changedObject).getId());
        entry.setEventType(changeObject.getObservableType());
        return entry;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public ObservableType getEventType() {
        return eventType;
    }

    public void setEventType(final ObservableType eventType) {
        this.eventType = eventType;
    }
}
