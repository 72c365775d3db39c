/*
 * Picks a small icon for an object type: the text icon only when the type is the very instance
 * ContentObject.TYPE, compared by reference, and the unknown icon for any other type, null
 * included.
 */
package com.norvatro.ricli.program.search.result;

import com.norvatro.plugins.contentmanagement.objects.content.ContentObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

public class SearchResultIcons {
    public static ImageReference getIcon(IWisObjectType objectType) {      
        if (objectType == ContentObject.TYPE)
        {
            return RicliImages.ICON_TEXT_SMALL.getImage();
        }
        
        return RicliImages.ICON_UNKNOWN_SMALL.getImage();
    }
}
