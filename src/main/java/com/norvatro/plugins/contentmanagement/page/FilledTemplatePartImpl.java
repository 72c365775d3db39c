package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;

/**
 * Holds one page, object and template part link. No setters exist, so values change only through
 * the constructors.
 */
public class FilledTemplatePartImpl implements FilledTemplatePart
{
    /** The page this object has been placed in */
    private IPage page;

    /** The object to be placed in the specified filled template part */
    private IWisObject object;

    /** The template part the object will be placed in */
    private ITemplatePart templatePart;

    /** Whether we want the contents of this part to be indexed when the page is */
    private boolean searchable;

    /**
     * Leaves page, object and template part null and searchable false.
     */
    public FilledTemplatePartImpl()
    {

    }

    /**
     * Initializes a newly created <code>FilledTemplatePartImpl</code> object
     * so that it represents a new FilledTemplatePart associated with the
     * specified <code>IPage</code> object and <code>ITemplatePart</code> object.
     *
     * @param page the page the template part is on
     * @param object the object to be placed in the page, <code>NULL</code>
     *      allowed
     * @param templatePart the template part to be filled by the page
     * @param searchable whether the contents of this part should be searchable
     */
    public FilledTemplatePartImpl(
        IPage page, IWisObject object, ITemplatePart templatePart, boolean searchable)
    {
        this.page = page;
        this.object = object;
        this.templatePart = templatePart;
        this.searchable = searchable;
    }

    /**
     * @see FilledTemplatePart#getPage()
     */
    public IPage getPage()
    {
        return page;
    }

    /**
     * @see FilledTemplatePart#getTemplatePart()
     */
    public ITemplatePart getTemplatePart()
    {
        return templatePart;
    }

    /**
     * @see FilledTemplatePart#getObject()
     */
    public IWisObject<IWisObjectType> getObject()
    {
        // May return null, since the constructor accepts a null object. The raw-typed field is
        // returned under the generic signature.
        return object;
    }

    /**
     * @see FilledTemplatePart#isSearchable()
     */
    public boolean isSearchable()
    {
        return searchable;
    }
}
