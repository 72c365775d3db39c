package com.norvatro.entity.sync.external;

/**
 * The key under which an outside directory knows an entity, e.g. an LDAP GUID or DN. Keys are
 * equal when they are of the same kind (user, group, unit) and have the same value.
 */
public abstract class ExternalEntityKey {

    private final String value;

    protected ExternalEntityKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        String otherValue = ((ExternalEntityKey) obj).value;
        return value == null ? otherValue == null : value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
