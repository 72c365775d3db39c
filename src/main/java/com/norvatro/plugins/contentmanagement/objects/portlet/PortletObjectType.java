/*
 * Describes a portlet object type keyed by portlet definition id, with its translated name and
 * description wrapped as keywords; all such types share the single PortletObjectFactory instance.
 */
package com.norvatro.plugins.contentmanagement.objects.portlet;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.Translation;

public class PortletObjectType extends WisObjectType<PortletObjectFactory> {

    public PortletObjectType(String portletDefinitionId,
            final Translation name, final Translation description) {
        super(portletDefinitionId, PortletObject.class, new Keyword(name),
                new Keyword(description));
    }

    @Override
    public PortletObjectFactory getFactory() {
        return PortletObjectFactory.getInstance();
    }
}
