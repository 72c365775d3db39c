/*
 * Event announcing that an object is being removed from a page: the page and the object travel
 * together as one PageObjectLink marked DELETE, and getPageObjectLink casts it back.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

public class RemoveObjectFromPageEvent extends ChangeObject<Object> {

    public RemoveObjectFromPageEvent(IPage page, IWisObject object) {
        super(new PageObjectLink(page, object), ObservableType.DELETE);
    }


    public PageObjectLink getPageObjectLink() {
        return (PageObjectLink) getChangedObject();
    }

}
