package com.norvatro.kernel.search.gps.cascade;

/**
 * Callback interface for cascade CHAPI operation.
 * 
 * 
 */
public interface SpiderCascadeCallback {

    /**
     * Method called for every entity, which requires update of it's index after
     * changes, performed in the DB.
     * 
     * @param entity
     *            ENTITY, which has to be updated in the index
     */
    public abstract void cascade(Object entity);

}
