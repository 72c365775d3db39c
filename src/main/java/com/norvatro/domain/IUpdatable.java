package com.norvatro.domain;

/**
 * update declares Exception, so every caller must catch or rethrow broadly.
 */
public interface IUpdatable {

    /**
     * Update the state of this object.
     */
    void update() throws Exception;
}
