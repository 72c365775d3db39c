/*
 * Holds the presentation settings of a team listing: the sort order, a workspace-only flag and
 * member options live in fields, while per-view display flags and page size are read from the view
 * properties inherited from WisObject. Each public accessor only forwards to a package-private
 * Impl method that carries the same permission annotation, so behaviour lives in the Impl methods.
 * The view-flag getters all funnel into hasOption, which reads the integer stored under
 * PROPERTY_BITMASK for the given view and tests one SHOW_ bit. Copying goes through cloneValues
 * and saving through the superclass update.
 */
package com.norvatro.plugins.contentmanagement.objects.team;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import java.util.HashMap;
import java.util.Map;

@Secured
public class TeamObject extends WisObject<TeamObjectType> {
   
   /**
    * One shared type instance; getType returns it for every TeamObject.
    */
   public final static TeamObjectType TYPE = new TeamObjectType();
   
   /**
    * Defaults to ascending by name; the value is the key used to look up the ordering clause in
    * teamSortOrderResolver.
    */
   private TeamSortField sortOrder = TeamSortField.TEAMNAME_ASC;

   private boolean workspaceOnly = false;
   
   /**
    * Bit set of MEMBER_SHOW_ values kept as a plain int; 0 means no member kind is selected, and
    * the getter and setter convert to and from BitMask.
    */
   private int memberOptions = 0;
   
   public static enum TeamSortField {

      TEAMNAME_ASC(KeywordConstants.NAME_UCASE, KeywordConstants.A_FIRST_UCASE),
      TEAMNAME_DESC(KeywordConstants.NAME_UCASE, KeywordConstants.Z_FIRST_UCASE);
      
      KeywordConstants languageKeyword;
      KeywordConstants sortKeyword;
      
      TeamSortField(KeywordConstants languageKeyword, KeywordConstants sortKeyword) {
         this.languageKeyword = languageKeyword;
         this.sortKeyword = sortKeyword;
      }
      
      /**
       * Builds the label from the localized name keyword, adding the localized sort keyword in
       * parentheses when one is present; both constants supply a sort keyword, so both produce the
       * parenthesized form.
       */
      public String toString() {
         if (sortKeyword == null)
            return languageKeyword.getLocalized();
         return languageKeyword.getLocalized() + " (" + sortKeyword.getLocalized() + ")";
      }
   }
   
   /**
    * Maps each sort field to its SQL ordering clause
    */
   public static final Map<TeamSortField, String> teamSortOrderResolver;

   static {
      // Each enum constant needs an entry here; a constant without one would make a lookup return
      // null instead of an ordering clause.
      teamSortOrderResolver = new HashMap<TeamSortField, String>();
      teamSortOrderResolver.put(TeamSortField.TEAMNAME_ASC, "wg_name ASC");
      teamSortOrderResolver.put(TeamSortField.TEAMNAME_DESC, "wg_name DESC");
   }

   /**
    * Key of the per-view property whose integer value holds the SHOW_ flags tested by hasOption.
    */
   public static final String PROPERTY_BITMASK = "bitmask";

   /**
    * Key of the per-view integer property returned by getItemsPerPage.
    */
   public static final String PROPERTY_ITEMS = "itemcount";

   /**
    * The SHOW_ values are distinct powers of two so they can be combined in one view bitmask; no
    * constant here uses 4.
    */
   public static final int SHOW_NAME = 1;

   public static final int SHOW_DESCRIPTION = 2;

   public static final int SHOW_MEMBERS = 8;

   public static final int SHOW_WORKSPACES = 16;

   public static final int SHOW_FOLDERS = 32;

   public static final int SHOW_INLINE = 64;

   public static final int SHOW_POPUP = 128;
   
   public static final int SHOW_NONE = 256;
   
   /**
    * The MEMBER_SHOW_ bits belong to memberOptions, not to the view bitmask, so they may reuse the
    * same numbers as SHOW_ values; selecting users and units gives 1 | 4 = 5.
    */
   public static final int MEMBER_SHOW_USERS = 1;
   
   public static final int MEMBER_SHOW_GROUPS = 2;
   
   public static final int MEMBER_SHOW_UNITS = 4;

   /**
    * Default Constructor
    */
   public TeamObject() {
      
   }
   
   /**
    * Creates a new instance of TeamObject
    */
   public TeamObject(AbstractWorkspace site, String resourceAccessor) {
      // Site and resource accessor are handed to WisObject unchanged; the no-argument constructor
      // leaves them unset and is what cloneImpl uses.
      super(site, resourceAccessor);
   }

   /**
    * Returns the static type instance for this object
    */
   @Override
   @Unchecked
   public TeamObjectType getType() {
      return TYPE;
   }
   
   /**
    * Defines how the teams of the site are sorted in the front-end.
    * 
    * @param sortOrder one of the TeamSortField types defined here
    */
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   public void setSortOrder(final TeamSortField sortOrder) {
       // The public method adds nothing; the assignment happens in the Impl twin.
       setSortOrderImpl(sortOrder);
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   void setSortOrderImpl(TeamSortField sortOrder) {
      this.sortOrder = sortOrder;
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public TeamSortField getSortOrder() {
       return getSortOrderImpl();
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   TeamSortField getSortOrderImpl() {
      return sortOrder;
   }
   
   /**
    * This method should return true if the containing spaces of the teams should be
    * shown in a view.
    */
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public boolean isSpacesShown(final ObjectView view) {
       return isSpacesShownImpl(view);
   }

   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   boolean isSpacesShownImpl(ObjectView view) {
      // Every isXShown method differs only in the SHOW_ constant passed to hasOption.
      return hasOption(view, SHOW_WORKSPACES);
   }
   
   /**
    * Returns true if the list of folders should be shown in a view.
    */
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public boolean isFolderListShown(final ObjectView view) {
       return isFolderListShownImpl(view);
   }

   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   boolean isFolderListShownImpl(ObjectView view) {
      return hasOption(view, SHOW_FOLDERS);
   }
   
   /**
    * Returns true if the detail of a team should be shown in a popup window.
    */
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public boolean isDetailInpopup(final ObjectView view) {
       return isDetailInpopupImpl(view);
   }

   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   boolean isDetailInpopupImpl(ObjectView view) {
      return hasOption(view, SHOW_POPUP);
   }
   
   /**
    * Returns true if the list of members of the team should be shown in a view
    */
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public boolean isMemberListShown(final ObjectView view) {
       return isMemberListShownImpl(view);
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   boolean isMemberListShownImpl(ObjectView view) {
      return hasOption(view, SHOW_MEMBERS);
   }
   
   /**
    * Returns true if the description should be shown in a view
    */
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public boolean isDescriptionShown(final ObjectView view) {
       return isDescriptionShownImpl(view);
   }

   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   boolean isDescriptionShownImpl(ObjectView view) {
      return hasOption(view, SHOW_DESCRIPTION);
   }
   
   /**
    * Returns true if the detail of a team should be shown inline
    */
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public boolean isDetailShownInline(final ObjectView view) {
       return isDetailShownInlineImpl(view);
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   boolean isDetailShownInlineImpl(ObjectView view) {
      return hasOption(view, SHOW_INLINE);
   }
   
   /**
    * Shared by all view-flag getters, so changing how the bitmask is read changes every one of
    * them at once.
    */
   private boolean hasOption(ObjectView view, long option) {
       ObjectViewProperties ovp = getViewProperties();
       // A new BitMask is built on each call from the value stored for that view, so nothing is
       // cached and each query sees the current property value.
       BitMask bitMask = new BitMask(ovp.getBitMask(view, PROPERTY_BITMASK));      
       return bitMask.get(option);
   }
   
   @Override
   @SystemPermission
   public WisObject<TeamObjectType> clone() throws CloneNotSupportedException {
       // Does not use Object.clone; a fresh TeamObject is created and filled by cloneValues, so
       // the copy holds whatever that inherited method transfers.
       return cloneImpl();
   }
   @SystemPermission
   WisObject<TeamObjectType> cloneImpl() throws CloneNotSupportedException {
       TeamObject copy = new TeamObject();
       cloneValues(copy);
       return copy;
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public int getItemsPerPage(final ObjectView view) {
       return getItemsPerPageImpl(view);
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   int getItemsPerPageImpl(ObjectView view) {
      ObjectViewProperties ovp = getViewProperties();
      // Returns the integer stored under PROPERTY_ITEMS for the given view; the value is read on
      // each call.
      return ovp.getInt(view, PROPERTY_ITEMS);
   }
   
   /**
    * Determines if user team contents should be limited to the current workspace
    */
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public boolean isWorkspaceOnly() {
       return isWorkspaceOnlyImpl();
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   boolean isWorkspaceOnlyImpl() {
      return workspaceOnly;
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   public void setWorkspaceOnly(boolean workspaceOnly) {
       setWorkspaceOnlyImpl(workspaceOnly);
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   void setWorkspaceOnlyImpl(boolean workspaceOnly) {
      this.workspaceOnly = workspaceOnly;
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   public BitMask getMemberOptions() {
       return getMemberOptionsImpl();
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
   BitMask getMemberOptionsImpl() {
      // A new BitMask is created from the primitive field on each call, so altering the returned
      // mask leaves the stored options unchanged until setMemberOptions is called.
      return new BitMask(memberOptions);
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   public void setMemberOptions(BitMask mask) {
       setMemberOptionsImpl(mask);
   }
   
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   void setMemberOptionsImpl(BitMask mask) {
      // The value from the mask is cast to int, keeping only its low 32 bits; the MEMBER_SHOW_
      // bits (1, 2, 4) fit easily.
      this.memberOptions = (int)mask.get();
   }

   @Override
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   public void update() throws WisException {
       updateImpl();
   }
   @MethodPermission(type=PermissionConstants.PORTLET_PRESENTATION_PROPERTIES_EDIT)
   void updateImpl() throws WisException {
      // Calls super.update directly; calling update here would go back through the public override
      // into updateImpl and never end.
      super.update();
   }
}
