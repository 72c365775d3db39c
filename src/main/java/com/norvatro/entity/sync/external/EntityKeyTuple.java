/*
 * Pairs an external key with its entity bean. Equality and hashing use only the key and the exact
 * runtime class, so two tuples with different beans under equal keys count as equal, and a HashSet
 * keeps just one of them.
 */
package com.norvatro.entity.sync.external;

import com.norvatro.entity.beans.EntityBean;

public class EntityKeyTuple<K extends ExternalEntityKey, B extends EntityBean> {
    private K key;
    private B bean;

    /**
     * @param key An ExternalEntityKey for the entity represented by this value.
     * @param bean the entity bean
     */
    public EntityKeyTuple(K key, B bean) {
        this.key = key;
        this.bean = bean;
    }

    /**
     * @return the key
     */
    public K getKey() {
        return key;
    }

    /**
     * @return the bean
     */
    public B getBean() {
        return bean;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing with getClass rather than instanceof keeps tuples of different subclasses
        // unequal even when their keys match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        EntityKeyTuple<K, B> other = (EntityKeyTuple<K, B>) obj;
        if (key == null) {
            if (other.getKey() != null) {
                return false;
            }
        } else if (!key.equals(other.getKey())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which agrees with equals treating two null keys as equal.
        return key == null ? 0 : key.hashCode();
    }

}
