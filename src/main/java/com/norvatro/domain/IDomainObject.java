package com.norvatro.domain;

/**
 * Base-interface all persistent-domain objects must implement.
 */
public interface IDomainObject {

    /**
     * Get the database-id for this domain-object. This method <b>must not</b> be optional.
     *
     * @return the database-id of the domain-object.
     */
    int getId();
}
