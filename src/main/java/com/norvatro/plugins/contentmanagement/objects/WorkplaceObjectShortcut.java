/*
 * Pairs a page with an object shown on it; deleting the pair may throw the checked
 * WisObjectException.
 */
package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.plugins.contentmanagement.page.IPage;

public interface WorkplaceObjectShortcut {
    public IPage getPage();
    public IWisObject getObject();
    public void delete() throws WisObjectException;
}
