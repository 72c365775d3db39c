/*
 * Groups search settings under one operator by keeping a list of child settings, which may
 * themselves be collections, so searches nest into a tree. Children are kept in the order they are
 * added. The two-argument add builds a leaf that searches one field for one value and appends it.
 */
package com.norvatro.ricli.components.item.searchable.impl;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.searchable.Operator;
import com.norvatro.ricli.components.item.searchable.SearchSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to nest search settings.
 */
public class SearchSettingsCollection extends SimpleSearchSettings {

    private List<SearchSettings> searchSettings;

    public SearchSettingsCollection(Operator operator) {
        super(operator);
        searchSettings = new ArrayList<>();
    }

    @Override
    public List<SearchSettings> getSearchSettings() {
        // Returns the live list, so changes by the caller alter this collection.
        return searchSettings;
    }

    public void addSearchSetting(SearchSettings searchSettings) {
        this.searchSettings.add(searchSettings);
    }

    public void addSearchSetting(ItemField itemField, Object searchValue) {
        // The leaf comes from the no-argument constructor, so its operator is OR whatever operator
        // this collection uses.
        SimpleSearchSettings settings = new SimpleSearchSettings();
        settings.addSearchInField(itemField);
        settings.setSearchValue(searchValue);
        addSearchSetting(settings);
    }

}
