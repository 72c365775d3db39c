/*
 * Declares a search that holds one value of its type parameter.
 */
package com.norvatro.ricli.components.item.searchable;

/**
 * Search value.
 */
public interface Search<Type> {

    Type getValue();

}
