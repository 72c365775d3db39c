/*
 * Immutable pairing of a page and an object, exposed as the two source objects of a composite
 * event source.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.vetoable.CompositeSource;

import java.util.Arrays;
import java.util.List;

/**
 * Links a page and an object as a composite event source.
 */
public class PageObjectLink implements CompositeSource
{
    private final IWisObject object;
    private final IPage page;

    public PageObjectLink(IPage page, IWisObject object)
    {
        this.page = page;
        this.object = object;
    }

    public IWisObject getObject()
    {
        return object;
    }

    public IPage getPage()
    {
        return page;
    }

    public List<?> getSourceObjects()
    {
        // The list is page first, then object; Arrays.asList gives a fixed-size list, so entries
        // cannot be added or removed.
        return Arrays.asList(page, object);
    }
}
