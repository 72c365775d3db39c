/*
 * Event announcing that an object is being placed on a page: the page and the object travel
 * together as one PageObjectLink marked CREATED, and getPageObjectLink casts it back.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

public class PlaceObjectEvent extends ChangeObject<Object> {

    public PlaceObjectEvent(IPage page, IWisObject object) {
        super(new PageObjectLink(page, object), ObservableType.CREATED);
    }


    public PageObjectLink getPageObjectLink() {
        return (PageObjectLink) getChangedObject();
    }

}
