package com.norvatro.services.dao.fetchcontrol.helper;

import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.Map;

/**
 * This class is used by other dao classes to add additional functionality to a fetch control object.
 *
 * @see com.norvatro.services.dao.fetchcontrol.FetchControl
 */
public abstract class AbstractFetchControlWrapper {

    /**
     * The fetch control.
     */
    protected IFetchControl control;

    /**
     * Creates a new <code>AbstractFetchControlWrapper</code> instance.
     *
     * @param control The fetch control.
     */
    protected AbstractFetchControlWrapper(IFetchControl control) {
        // The control is held by reference, not copied, so later changes to it show through every
        // getter; subclasses also read this field directly to test for ordering interfaces.
        this.control = control;
    }

    /**
     * Provides the query's named parameters for the wrapped fetch control.
     *
     * @return The query's parameters.
     */
    public Map getParams() {
        return control.getDaoParams();
    }

    /**
     * Provides the search criteria for the wrapped fetch control.
     *
     * @return The search criteria.
     */
    public String getSearch() {
        return control.getSearch();
    }

}
