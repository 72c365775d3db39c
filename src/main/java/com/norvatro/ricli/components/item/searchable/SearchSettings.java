/*
 * Describes a search by value, fields, operator, negation and nested settings, so settings can
 * form a tree.
 */
package com.norvatro.ricli.components.item.searchable;

import com.norvatro.ricli.components.item.ItemField;

import java.util.List;

/**
 * Search settings for a model.
 */
public interface SearchSettings {

    List<ItemField> getSearchInFields();

    Operator getOperator();

    Object getSearchValue();

    List<SearchSettings> getSearchSettings();

    boolean isNegated();

}
