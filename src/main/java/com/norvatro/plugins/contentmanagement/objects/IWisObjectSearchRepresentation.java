package com.norvatro.plugins.contentmanagement.objects;

import java.util.List;

/**
 * Searchable text of one object, plus per-item title, description and content.
 */
public interface IWisObjectSearchRepresentation<ObjectType extends IWisObject>
{
    ObjectType getObject();

    /**
     * The content of this representation. Must not return null. May return "".
     */
    String getContent() throws Exception;

    List<IWisObjectSearchRepresentationItem> getItems();
}
