/*
 * Declares a single method that takes change objects for processing.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.vetoable.api.ChangeObject;

public interface ISearchengine {

    void update( ChangeObject changeObject );

}
