package com.norvatro.plugins.contentmanagement.objects.content;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;

/**
 * A content wis object type.
 * Subclasses of WisObject should make sure that values are not leaked.  This
 * is typically done by overriding clone().
 */
@Secured
public class ContentObject extends WisObject<ContentObjectType> {

    public static final ContentObjectType TYPE = new ContentObjectType();

    private String content;

    /**
     * Used by clone(), which sets every value on the new instance afterwards.
     */
    public ContentObject() {
        ;
    }

    ContentObject(AbstractWorkspace site, String name) {
        super(site, name);
    }

    /**
     * @return the content
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public String getContent() {
        return content;
    }

    /**
     * @param content the content to set.
     */
    @Transactional
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENT_CONTENTS_EDIT)
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Persists the current state of this object.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENT_CONTENTS_EDIT)
    @Privileged
    public void updateContent() throws WisException {
        // Persists through the inherited update(); setContent alone only changes the field on this
        // instance.
        update();
    }

    /**
     * content is private to this class, so clone() copies it here itself; cloneValues(co) then
     * fills in the inherited values.
     */
    @SystemPermission
    @Override
    public ContentObject clone() {
        ContentObject co = new ContentObject();
        co.content = content;
        cloneValues(co);
        return co;
    }

    @SystemPermission
    public ContentObjectSearchRepresentation getSearchRepresentation() {
        // A new representation on each call, so it reads the content as it is at the time it is
        // used.
        return new ContentObjectSearchRepresentation(this);
    }

    @Override
    @Unchecked
    public ContentObjectType getType() {
        // Every instance returns the same shared static TYPE.
        return TYPE;
    }
}
