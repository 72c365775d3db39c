package com.norvatro.domain;

/**
 * Interface for objects that can be deleted.
 */
public interface IDeleteable {

    /**
     * Delete this object.
     */
    void delete() throws Exception;

}
