/*
 * Ties one page to one part of its template and the object placed in that part, with a searchable
 * flag for this pairing.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;

public interface FilledTemplatePart 
{
    public IPage getPage();

    public ITemplatePart getTemplatePart();

    public IWisObject<IWisObjectType> getObject();
    
    public boolean isSearchable();
}
