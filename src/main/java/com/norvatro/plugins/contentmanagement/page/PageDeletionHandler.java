package com.norvatro.plugins.contentmanagement.page;

/**
 * Callback that receives a page being deleted.
 */
public interface PageDeletionHandler
{
    public void handlePageDeletion(IPage page);
}
