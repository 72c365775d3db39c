/*
 * Holds the settings of a member-list content object. These are which entity kinds to list, kept
 * as bit flags in memberOptions, and a sort order that defaults to ascending by name. Per-view
 * display flags and a default page size are read from the view properties under keys in
 * MemberObjectConstants. Each public accessor carries a permission annotation: the setters need
 * the presentation-properties edit permission, the getters need contents view, and clone needs
 * system permission. getEntity resolves the entity as the owner of the space of the original page.
 */
package com.norvatro.plugins.contentmanagement.objects.member;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.util.math.BitMask;

@Secured
public class MemberObject extends WisObject<MemberObjectType> {

        @Unchecked
        public MemberObjectType getType()
        {
            return MemberObject.TYPE;
        }

        public static final MemberObjectType TYPE =  new MemberObjectType();
        
        /**
         * Defaults to MEMBER_SHOW_USERS (1), so only users are selected until setMemberOptions
         * stores another combination, such as 3 for users and teams.
         */
        private int memberOptions = MemberObjectConstants.MEMBER_SHOW_USERS;
        private MemberObjectConstants.SortField sorting = MemberObjectConstants.SortField.ENTITY_NAME_ASC;
             
        @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
        public void setMemberOptions(int options) {
            this.memberOptions = options;
        }
        
        @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
        public BitMask getMemberOptions() {
            // Wraps the stored int in a new BitMask on each call, so changing the returned mask
            // does not change this object.
            return new BitMask(memberOptions);
        }
        
        @Privileged
        @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
        public Entity getEntity() {
            // Walks from the original page to its space and then to the space owner.
            return getOriginalPage().getSpace().getOwner();
        }
        
        @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
        public BitMask getOptions( ObjectView view )
        {
            ObjectViewProperties ovp = getViewProperties();
            // Reads the long flag set (SHOW_* constants) stored for this view under
            // PROPERTY_BITMASK_KEY; this is a separate mask from memberOptions.
            return new BitMask(ovp.getBitMask(view, MemberObjectConstants.PROPERTY_BITMASK_KEY));
        }

        @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
        public int getDefaultItemsPerPage( ObjectView view )
        {
            ObjectViewProperties ovp = getViewProperties();
            // Reads the page size stored for the given view under the item-count key.
            return ovp.getInt(view, MemberObjectConstants.PROPERTY_DEAFULT_ITEM_COUNT);
        }
        
        @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW)
        public MemberObjectConstants.SortField getSorting() {
            return sorting;
        }

        @MethodPermission(type = PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
        public void setSorting(MemberObjectConstants.SortField sorting) {
            this.sorting = sorting;
        }

        @SystemPermission
        @Override
        public WisObject<MemberObjectType> clone() throws CloneNotSupportedException
        {
            // Creates a fresh instance and lets cloneValues fill it, instead of calling
            // super.clone().
            MemberObject clone = new MemberObject();
            cloneValues(clone);
            return clone;
        }
}
