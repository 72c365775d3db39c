/*
 * Adapts a paged search result set to the item-model and pageable-model interfaces used by the
 * result list. The set itself tracks the current page number and page size. This class caches the
 * documents of the current page in currPage, and each page move replaces that cache and fires an
 * UPDATE change followed by an ITEM_COUNT_UPDATE change. Page numbers from the set are 1-based and
 * are shifted to 0-based offsets here. The query string is only stored for display.
 */
package com.norvatro.ricli.program.search.result;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.ISearchResultSet;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChange.ChangeType;
import com.norvatro.ricli.components.item.impl.AbstractItemModel;
import com.norvatro.ricli.components.item.pagable.PageableModel;

import java.util.List;

public class SearchResultModel extends AbstractItemModel<IDocument> implements PageableModel<IDocument>
{
    /**
     * Never null after construction, because a null argument is replaced by the shared empty set.
     */
    private ISearchResultSet resultSet;
    private List<IDocument> currPage;
    /**
     * Last size given to setPageSize. It is 0 until then, so the constructor's call to
     * setResultSet passes 0 to the set.
     */
    private int oldPageSize;
    private String query = "";
    
    public SearchResultModel(final ISearchResultSet resultSet)
    {
        setResultSet(resultSet);
    }
    
    public void setResultSet(final ISearchResultSet resultSet)
    {
        if (resultSet == null)
        {
            this.resultSet = ISearchResultSet.EMPTY_SET;
        }
        else
        {
            this.resultSet = resultSet;
        }
        // Reapplies the remembered page size to the new set and loads its first page, so swapping
        // sets keeps the chosen page size.
        this.resultSet.setResultsPerPage(oldPageSize);
        firstPage();
    }
    
    public List<IDocument> loadItems()
    {
        // Loads lazily. If firstPage fails, the error is reported and currPage stays null, so null
        // is returned.
        if (currPage == null)
        {
            firstPage();
        }
        return currPage;
    }
    
    public int getItemCount()
    {
        // Reports the total number of hits across all pages, not the size of the current page.
        return getTotalItemCount();
    }
    
    public int getPageCount()
    {
        return resultSet.countPages();
    }
    
    public int getPageOffset()
    {
        // Converts the set's 1-based page number, so page 3 gives offset 2.
        return resultSet.getPageNum() - 1;
    }
    
    public int getPageSize()
    {
        return resultSet.getResultsPerPage();
    }
    
    public void setPageSize(final int newPageSize)
    {
        // An unchanged size is ignored. A new size restarts at the first page, since the old page
        // number would cover different items.
        if (newPageSize != oldPageSize)
        {
            resultSet.setResultsPerPage(newPageSize);
            oldPageSize = newPageSize;
            firstPage();
        }
    }
    
    public void nextPage()
    {
        // On SearchEngineException the error goes to RicliApp.throwable, currPage keeps its
        // previous page and no change is fired; prevPage and firstPage behave the same way.
        try
        {
            currPage = resultSet.nextPage();
            
            fireModelChanged(ChangeType.UPDATE);
            fireModelChanged(ChangeType.ITEM_COUNT_UPDATE);
        }
        catch (final SearchEngineException see)
        {
            RicliApp.throwable(see);
        }
    }
    
    public void prevPage()
    {
        try
        {
            currPage = resultSet.prevPage();
            
            fireModelChanged(ChangeType.UPDATE);
            fireModelChanged(ChangeType.ITEM_COUNT_UPDATE);
        }
        catch (final SearchEngineException see)
        {
            RicliApp.throwable(see);
        }
    }
    
    public void firstPage()
    {
        try
        {
            currPage = resultSet.firstPage();
            
            fireModelChanged(ChangeType.UPDATE);
            fireModelChanged(ChangeType.ITEM_COUNT_UPDATE);
        }
        catch (final SearchEngineException see)
        {
            RicliApp.throwable(see);
        }
    }
    
    public int getItemOffset()
    {
        // Index of the first item on the current page: with 20 per page on page 3 this is 20 * 2 =
        // 40.
        return resultSet.getResultsPerPage() * getPageOffset();
    }
    
    public int getTotalItemCount()
    {
        return resultSet.size();
    }
    
    public boolean hasNextPage()
    {
        return resultSet.hasNextPage();
    }
    
    public boolean hasPrevPage()
    {
        return resultSet.hasPrevPage();
    }
    
    @Override
    public int getEndIndex()
    {
        // Exclusive end of the current page, capped at the total: offset 40 + 20 gives 60, but
        // with 45 hits the result is 45.
        return Math.min(getItemOffset() + getPageSize(), getTotalItemCount());
    }
    
    protected void fireModelChanged(final ChangeType type)
    {
        notifyListeners(new ItemModelChange<IDocument>(this, type));
    }
    
    public void setQuery(final String query)
    {
        // Only stored for the view's no-results message; it neither runs a search nor changes the
        // result set.
        this.query  = query;
    }
    
    public String getQuery()
    {
        return query;
    }
}
