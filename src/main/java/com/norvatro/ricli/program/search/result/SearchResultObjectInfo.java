/*
 * Names the six columns of the search-result list. Each constant carries a distinct power-of-two
 * value from 1 to 32, so a set of columns can be combined into one bit mask without clashes
 * (NAME|SIZE = 9). Each constant also carries a keyword whose localized text labels the column.
 */
package com.norvatro.ricli.program.search.result;

import com.norvatro.domain.HasValue;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.services.language.KeywordConstants;

public enum SearchResultObjectInfo implements HasValue, ItemField
{
    NAME(1, KeywordConstants.NAME_UCASE), TYPE(2, KeywordConstants.TYPE_UCASE), WORKSPACE(4, KeywordConstants.WORKSPACE_UCASE), SIZE(8, KeywordConstants.SIZE_UCASE), VERSION(16, KeywordConstants.VERSION_UCASE), MODIFIED(32, KeywordConstants.MODIFICATION_DATE);
    
    private int value;
    private KeywordConstants keyword;

    private SearchResultObjectInfo(final int bitFilter, final KeywordConstants keyword)
    {
        this.value = bitFilter;
        this.keyword = keyword;
    }
    
    @Override
    public String getId()
    {
        // The constant's name, such as "NAME", serves as the field id.
        return name();
    }
    
    @Override
    public boolean isOrderable()
    {
        return false;
    }

    @Override
    public boolean isSearchable()
    {
        return false;
    }
    
    /**
     * These fields offer no data class and cannot be ordered or searched.
     */
    @Override
    public DataClass getDataClass()
    {
        return null;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }
    
    public String getText()
    {
        return keyword.getLocalized();
    }
}
