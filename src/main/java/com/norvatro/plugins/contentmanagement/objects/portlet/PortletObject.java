/*
 * Represents a portlet placed in a workspace, tied to a portlet definition by its id, which is
 * also the key for finding its object type in the type registry. The definition and the entity are
 * looked up lazily through the portlet handler and kept in fields. The preference set is loaded on
 * first access. Anonymous users, and objects with no stored rows, get a personalized copy of the
 * definition's defaults, while others get the rows read through the type's factory DAO.
 * Preferences are written back only by storePreferences and are deleted before the object itself
 * is deleted.
 */
package com.norvatro.plugins.contentmanagement.objects.portlet;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.portlets.PortletNotLoadedException;
import com.norvatro.plugins.contentmanagement.portlets.WisPortletHandler;
import com.norvatro.plugins.contentmanagement.portlets.core.ObjectIDImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.entity.PortletEntityImpl;
import com.norvatro.plugins.contentmanagement.portlets.om.portlet.PortletDefinitionImpl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.Translation;

import java.util.List;

import org.apache.pluto.om.entity.PortletEntity;
import org.apache.pluto.om.portlet.PortletDefinition;

@Secured
public class PortletObject extends WisObject<PortletObjectType> {

    private String portletDefinitionId;
    private PortletEntity portletEntity;

    /**
     * Kept after the first successful lookup in getPortletDefinition and never reset by this
     * class.
     */
    private PortletDefinition portletDefinition;

    private Translation nameTrans;
    private Translation descriptionTrans;

    /**
     * Stays null until getPreferences or resetPreferences runs, and storePreferences does nothing
     * while it is null.
     */
    private PortletPreferenceSet preferences = null;

    public PortletObject() {}

    /**
     * Package-private, so callers outside the package create objects through
     * PortletObjectFactory.createObject, which supplies the page's space as the workspace.
     */
    PortletObject(final AbstractWorkspace site, final String name,
            final String portletDefinitionId) {
        super(site, name);
        this.portletDefinitionId = portletDefinitionId;
    }

    @Unchecked
    public PortletObjectType getType() {
        // The definition id is the registration key, and the cast expects the type registered
        // under that key to be a PortletObjectType.
        return (PortletObjectType) WisObjectTypeRegistration.getInstance().
            get(portletDefinitionId);
    }

    @Override
    protected void preDelete() throws Exception {
        // Stored preference rows are removed before the superclass delete step runs.
        getType().getFactory().getDao().deletePreferences(this);
        super.preDelete();
    }

    /**
     * @return The portlet definition of this portlet.
     */
    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public PortletDefinition getPortletDefinition() {
        if (portletDefinitionId == null) {
            throw new IllegalStateException("The definitionId is null.");
        }
        // A lookup that returns null throws PortletNotLoadedException instead of keeping null, so
        // a later call tries the handler again.
        if (portletDefinition == null) {
            portletDefinition =
                    WisPortletHandler.getInstance().getPortletDefinition(
                            new ObjectIDImpl(portletDefinitionId));
            if (portletDefinition == null) {
                throw new PortletNotLoadedException(portletDefinitionId);
            }
        }
        return portletDefinition;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public PortletEntity getPortletEntity() {
        if (portletEntity == null && getPortletDefinition() != null) {
            // The entity is built once from the definition and this object, then reused on later
            // calls.
            portletEntity = new PortletEntityImpl(getPortletDefinition(), this);
        }
        return portletEntity;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
    public PortletPreferenceSet getPreferences() {
        if (preferences == null) {
            // Anonymous users never read stored rows; each first access gives them a fresh
            // personalized copy of the definition's defaults.
            if (UserContext.currentAnonymous()) {
                resetPreferences();
            } else {
                List p = getType().getFactory().getDao().getPreferences(this);
                // A null or empty result from the DAO falls back to the defaults, so an object
                // with no stored rows behaves like a new one.
                if (p != null && p.size() > 0) {
                    preferences = new PortletPreferenceSet();
                    // The cast requires the handler to have returned a PortletDefinitionImpl.
                    preferences
                            .setPortlet((PortletDefinitionImpl) getPortletDefinition());
                    preferences.addAll(p);
                } else {
                    resetPreferences();
                }
            }
        }
        return preferences;
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PROPERTIES_EDIT)
    public void storePreferences() {
        // Nothing is persisted for anonymous users, or before the preferences have been loaded or
        // reset.
        if (preferences != null && !UserContext.currentAnonymous()) {
            getType().getFactory().getDao().storePreferences(this);
        }
    }

    @MethodPermission(type = PermissionConstants.PORTLET_PROPERTIES_EDIT)
    public void resetPreferences() {
        // Replaces any loaded or edited set with copies of the definition's default preferences,
        // each tied to this object and the current user; nothing is written through the DAO here.
        preferences = ((PortletPreferenceSet) getPortletDefinition().getPreferenceSet())
                .getPersonalizedPreferenceSet(this);
    }

}
