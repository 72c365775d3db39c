/*
 * Holds one leaf of a search: a value, the fields it applies to, an operator and a negation flag,
 * each changeable after construction except the operator. It has no nested settings, so
 * getSearchSettings returns an empty list here; SearchSettingsCollection overrides that to hold
 * children.
 */
package com.norvatro.ricli.components.item.searchable.impl;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.searchable.Operator;
import com.norvatro.ricli.components.item.searchable.SearchSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple search settings.
 */
public class SimpleSearchSettings implements SearchSettings {

    /**
     * Search operator.
     */
    private Operator operator;

    /**
     * Value to search for.
     */
    private Object searchValue;

    /**
     * To which fields should the search be applied?
     */
    private List<ItemField> searchableFields;

    /**
     * Negated search?
     */
    private boolean negated;

    public SimpleSearchSettings(Operator operator) {
        // Starts with no fields; fields are added one at a time through addSearchInField.
        searchableFields = new ArrayList<>();
        this.operator = operator;
    }

    public SimpleSearchSettings() {
        // A search built without an operator uses OR.
        this(Operator.OR);
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    public Object getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(Object searchValue) {
        this.searchValue = searchValue;
    }

    @Override
    public List<ItemField> getSearchInFields() {
        // Returns the live list, so callers that change it change these settings directly.
        return searchableFields;
    }

    public void addSearchInField(ItemField itemField) {
        this.searchableFields.add(itemField);
    }

    public void removeSearchInField(ItemField itemField) {
        // When a field was added twice, only its first entry is removed.
        this.searchableFields.remove(itemField);
    }

    public List<SearchSettings> getSearchSettings() {
        // A leaf never has children, whatever fields or value it holds.
        return Collections.emptyList();
    }

    @Override
    public boolean isNegated() {
        return negated;
    }

    public void setNegated(boolean negated) {
        this.negated = negated;
    }
}
