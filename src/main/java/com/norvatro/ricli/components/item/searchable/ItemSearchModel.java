/*
 * Lets a model take and hand back one set of search settings.
 */
package com.norvatro.ricli.components.item.searchable;

/**
 * Model that is searchable.
 */
public interface ItemSearchModel {

    void setSearchSettings(SearchSettings settings);

    SearchSettings getSearchSettings();

}
