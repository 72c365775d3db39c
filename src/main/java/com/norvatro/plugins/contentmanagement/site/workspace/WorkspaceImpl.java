/*
 * Models a site workspace on top of AbstractWorkspaceImpl and adds member handling, role
 * assignment, deletion cleanup and collection of child objects. Each method registered in
 * aw$initJoinPoints has two parts: a public entry that hands control to its join point class, and
 * a package-private body method that does the work. Both parts carry the same security and
 * transaction annotations. Membership data is read and written through the ISiteWorkspaceDao,
 * which is fetched from DaoConfigurator on every call. Adding a member writes the membership
 * first, then the role mappings, then a MemberAdded notification, while deletion clears mounts and
 * visit records before the DAO cleanup and the superclass's own pre-delete steps.
 */
package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.Transactional;
import com.norvatro.domain.IChild;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementFactory;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementFetchControl;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFactory;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFetchControl;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.SiteException;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitRegistry;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.discussions.forum.NoSuchForumException;
import com.norvatro.plugins.filesystem.mounts.NoSuchMountException;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.security.roles.RoleMappingImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.MemberRemoved;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

// Woven by AspectWerkz: each intercepted public method delegates to its join point class,
// which in turn calls the matching aw$original$ method holding the actual body.
@Secured
public class WorkspaceImpl extends AbstractWorkspaceImpl implements Workspace {


	/**
	 * Used only by the getIChildren body, to log a missing root mount or forum mount before going
	 * on without it.
	 */
	private static final Logger logger = Logger.getLogger(WorkspaceImpl.class);

	/**
	 * In this class it is set only by the protected constructor, so it stays null after the no-arg
	 * constructor unless something outside assigns it.
	 */
	public WorkspaceTemplate template;

	/**
	 * Keys of workspacesSortOrderResolver; each value selects an ascending or descending ordering
	 * by name.
	 */
	public static enum WorkspacesSortField {
		WORKSPACES_NAME_ASC,
		WORKSPACES_NAME_DESC
	}

	public WorkspaceImpl() {
		super();
	}

	/**
	 * Passes unit, owner, name and description to the superclass and keeps the template, which
	 * getWorkspaceTemplate later returns.
	 */
	protected WorkspaceImpl(Unit unit, Entity owner, String name,
			String description,WorkspaceTemplate template) {
		super(unit, owner, name, description);
		this.template = template;
	}

	@Unchecked
	public WorkspaceTemplate getWorkspaceTemplate(){
		return this.template;
	}

	@Override
	  @Transactional
	  @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
	  public void update() throws SiteException {
	    // Entry for update(); the body below checks the name and locks it before anything is
	    // saved.
	    WorkspaceImpl_1__1949253108__838845634___AW_JoinPoint.invoke(this, this);
	  }

	  @Transactional
	  @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
	  void aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() throws SiteException {
	    // The name is checked before the lock is requested, so an invalid name fails without
	    // taking a lock. Both failures throw the unchecked IllegalStateException rather than the
	    // declared SiteException.
	    if (!WorkspaceHelper.isWorkspaceNameValid(getDisplayName())) {
	      throw new IllegalStateException("Workspace name is not valid");
	    }
	    // A false result from lockPropertyValue for the current display name stops the update, so
	    // super.update() runs only after the validity check and the lock have both passed.
	    if (!WorkspaceHelper.getWorkspaceNameValidator().lockPropertyValue(getDisplayName(), this)) {
	      throw new IllegalStateException("Failed to lock workspace name");
	    }
	    super.update();
	  }


	/**
	   * Deletes this workspace.
	   *
	   * @throws SiteException
	   */
	  @Override
	  @Transactional
	  @Privileged
	  @MethodPermission(
	          type = PermissionConstants.WORKSPACE_DELETE
	  )
	  public void delete() throws SiteException {
	    // Entry for delete(); WORKSPACE_DELETE is the required permission and the call is also
	    // marked @Transactional and @Privileged.
	    WorkspaceImpl_1__358764054__1335457760___AW_JoinPoint.invoke(this, this);
	  }

	  @Transactional
	  @Privileged
	  @MethodPermission(
	          type = PermissionConstants.WORKSPACE_DELETE
	  )
	  void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() throws SiteException {
	    // Passes straight to the superclass; the workspace-specific cleanup is in the
	    // doPreDeleteLogic override below.
	    super.delete();
	  }


	  /**
	   * Has no join point and no annotations, so it runs with whatever context the calling delete
	   * path set up.
	   */
	  @Override
	  protected void doPreDeleteLogic() throws SiteException {
	    // Mount deletion and visit-registry cleanup share one try block. If deleteWorkspaceMount
	    // throws, handleWorkspaceDeletion is never called, and any exception, checked or runtime,
	    // comes out as a SiteException with the cause attached.
	    try {
	      WorkspaceFactoryImpl.getInstance().getMountProvider().deleteWorkspaceMount(this);
	      SiteWorkspaceVisitRegistry.getInstance().handleWorkspaceDeletion(this);
	    } catch (Exception e) {
	      // The empty String array supplies no arguments to the localized remove-failed message.
	      throw new SiteException(KeywordConstants.EXCEPTION_SITE_REMOVE_FAILED.getLocalized(new String[0]), e);
	    }
	    // Members and page mappings are removed only after both earlier steps succeed, and the
	    // superclass pre-delete logic runs last.
	    getDao().removeAllMembers(this);
	    getDao().removePageMappings(this);
	    super.doPreDeleteLogic();
	  }

	  @Override
	  public void handlePageDeletion(IPage page) {
		    // Entry for page deletion; it has no permission annotation but is still routed through
		    // its join point.
		    WorkspaceImpl_1_1322505159__1950150325___AW_JoinPoint.invoke(this, page, this);
		  }

	  void aw$original$_AW_$handlePageDeletion$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(IPage page) {
		    // The superclass handles the page first, then the DAO drops that page's mappings; this
		    // uses the removePageMappings(IPage) overload, where delete uses
		    // removePageMappings(this).
		    super.handlePageDeletion(page);
		    getDao().removePageMappings(page);
		  }

	  /**
	   * Looked up on every call and never stored, so each operation uses whatever DAO
	   * DaoConfigurator returns at that moment.
	   */
	  private ISiteWorkspaceDao getDao() {
		    return DaoConfigurator.getDao(ISiteWorkspaceDao.class);
		  }

	  
	  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_OVERVIEW)
	  
	  public List<Entity> getMembers() {
		    // Entry for getMembers, which needs WORKSPACE_MEMBERS_OVERVIEW.
		    return WorkspaceImpl_1__931270571_523856406___AW_JoinPoint.invoke(this, this);
		  }

	  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_OVERVIEW)
	  List<Entity> aw$original$_AW_$getMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() {
		    // Returns only direct members as the DAO stores them; entities reached through
		    // implicit memberships are checked separately by isImplicitMember.
		    return getDao().getWorkspaceMembers(this);
		  }

		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_OVERVIEW)
		  
		  public int getMemberCount() {
		    // Entry for getMemberCount, which needs the same overview permission as getMembers.
		    return WorkspaceImpl_1__821559895_788726163___AW_JoinPoint.invoke(this, this);
		  }

		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_OVERVIEW)
		  int aw$original$_AW_$getMemberCount$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() {
		    // Gets the count from a separate DAO query instead of taking the size of getMembers().
		    return getDao().countWorkspaceMembers(this);
		  }

		  @Unchecked
		  public boolean isMember(Entity entity) {
		    return getDao().isWorkspaceMember(this, entity);
		  }

		  @Unchecked
		  public boolean isImplicitMember(Entity entity) {
		    // Passes the entity's implicit memberships to the DAO in one call; a null entity
		    // throws NullPointerException before the DAO is reached.
		    return getDao().containsWorkspaceMember(this, entity.getImplicitMemberships());
		  }
		  
		  
		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_ADD)
		  
		  public void addMember(Entity member) {
		    // Entry for the one-argument addMember.
		    WorkspaceImpl_1_1438552261__1943337776___AW_JoinPoint.invoke(this, member, this);
		  }

		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_ADD)
		  void aw$original$_AW_$addMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(Entity member) {
		    // Calls the public two-argument overload, so the call goes through that overload's
		    // join point and its @Transactional and @Privileged annotations. A null roles value
		    // makes it use the default roles.
		    addMember(member, null);
		  }

		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_ADD)
		  @Transactional
		  @Privileged
		  
		  public void addMember(Entity member, Collection<Role> roles) {
		    WorkspaceImpl_1_652758198_422623854___AW_JoinPoint.invoke(this, member, roles, this);
		  }

		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_ADD)
		  @Transactional
		  @Privileged
		  void aw$original$_AW_$addMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(Entity member, Collection<Role> roles) {
		    // The membership is written before any role mapping is made, and the MemberAdded event
		    // fires only after every role has been applied.
		    getDao().addWorkspaceMember(this, member);
		    // Without explicit roles the member gets the workspace's default roles
		    if (roles == null) {
		      // Wraps the array from getDefaultRoles. An empty array gives the member no role
		      // mappings, and two default roles give two addRoleMapping calls.
		      roles = Arrays.asList(getDefaultRoles());
		    }
		    applyRoles(member, roles);
		   fireMemberEvent(new MemberAdded(this, member));
		  }

		  /**
		   * Makes one RoleMappingImpl per role, tying member, role and this workspace together,
		   * and adds each with CopyType.ONE_ROLE. An empty collection adds nothing, and a role
		   * listed twice is added twice.
		   */
		  private void applyRoles(Entity member, Collection<Role> roles) {
		    for (Role role : roles) {
		      RoleMapping mapping = new RoleMappingImpl(member, role, this);
		      ServiceLocator.getService(SecurityProvider.class).getRoleMapper().addRoleMapping(mapping, IRoleMapper.CopyType.ONE_ROLE);
		    }
		  }

		  /**
		   * Uses notifyNonVetoListeners, so listeners hear of the change after the DAO has made it
		   * and cannot refuse it.
		   */
		  private void fireMemberEvent(ChangeObject change) {
		    ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(change);
		  }

		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_REMOVE)
		  
		  public void removeMember(Entity member) {
		    // Entry for removeMember, which needs WORKSPACE_MEMBERS_REMOVE.
		    WorkspaceImpl_1_1129805992_808200543___AW_JoinPoint.invoke(this, member, this);
		  }

		  @MethodPermission(type = PermissionConstants.WORKSPACE_MEMBERS_REMOVE)
		  void aw$original$_AW_$removeMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(Entity member) {
		    // Deletes the membership through the DAO first, then sends MemberRemoved to the
		    // non-veto listeners.
		    getDao().removeWorkspaceMember(this, member);
		    fireMemberEvent(new MemberRemoved(this, member));
		  }

  		
		  /**
		   * Class object for this type; aw$initJoinPoints passes it when registering each join
		   * point.
		   */
		  private static final Class aw$clazz;
		  static {
		     // Loads the class by name, then registers the join points. Any Throwable here is
		     // rethrown unchanged, which makes initialization of this class fail.
		     try {
		        aw$clazz = Class.forName("com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl");
		        aw$initJoinPoints();
		     }
		     catch(Throwable t) {
		        // The leading throw tells the compiler this path cannot fall through, which the
		        // Java language requires before the final aw$clazz counts as definitely assigned.
		        throw rethrow$(t);
		     }
		  }

		    @Override
		    @SystemPermission
		    public IChild[] getIChildren() {
		        // Entry for getIChildren, marked @SystemPermission.
		        return WorkspaceImpl_1_138192393_988326336___AW_JoinPoint.invoke(this,this);
		    }
		    @SystemPermission
		    IChild[] aw$original$_AW_$getIChildren$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() {
		        // Children are added in a fixed order: superclass children, announcements,
		        // calendar items, the root mount and then the forum mount. The list is raw, so the
		        // items are not type-checked until toArray.
		        ArrayList children = new ArrayList<>();
		        children.addAll(Arrays.asList(super.getIChildren()));
		        AnnouncementFetchControl fetcher = new AnnouncementFetchControl();
		        // Unpublished and expired announcements are both turned on, so every announcement
		        // for the site is included whatever its publishing state.
		        fetcher.setUnpublishedShown(true);
		        fetcher.setExpiredShown(true);
		        children.addAll(AnnouncementFactory.getInstance().getAnnouncementsForSite(this, fetcher));
		        // Asks for calendar items of this workspace alone, using a default
		        // CalendarFetchControl.
		        children.addAll(CalendarFactory.getInstance().getItemsInPeriod(Collections.singletonList(this), new CalendarFetchControl()));
		        try {
		            // A NoSuchMountException is caught first, then logged, and the call goes on
		            // without a root mount. Any other MountException is wrapped in a
		            // RuntimeException and ends the whole call.
		            children.add(WorkspaceFactoryImpl.getInstance().getMountProvider().getRootMount(this));
		        } catch (NoSuchMountException nsme) { logger.error(nsme, nsme);
		        } catch (MountException e) {
		            throw new RuntimeException(e);
		        }

		        try {
		            // A missing forum is logged and left out. No other exception is caught here.
		            children.add(WorkspaceFactoryImpl.getForumMountProvider().getWorkspaceForumMount(this));
		        }
		        catch (NoSuchForumException nsfe) {
		            logger.error(nsfe, nsfe);
		        }
		        // Copies into an array sized to the list; the cast is needed because the raw
		        // list's toArray returns Object[].
		        return (IChild[]) children.toArray(new IChild[children.size()]);
		    }

		    @Override
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    public void setDisplayName(String name) {
		        // Neither this setter nor its body checks the name; the name is validated and
		        // locked only when update() runs.
		        WorkspaceImpl_1__1088828876_1144420869___AW_JoinPoint.invoke(this,name,this);
		    }
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    void aw$original$_AW_$setDisplayName$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(final String name) {
		        super.setDisplayName(name);
		    }
		    @Override
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    public void setActive(boolean active) {
		        // Entry for setActive, guarded by the same edit permission as the other property
		        // setters.
		        WorkspaceImpl_1__1775953913__2067679687___AW_JoinPoint.invoke(this,active,this);
		    }
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    void aw$original$_AW_$setActive$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(final boolean active) {
		        super.setActive(active);
		    }

		    @Override
		    @MethodPermission(type = PermissionConstants.WORKSPACE_OPEN)
		    public IWisObject[] getObjects() throws ContentManagementException {
		        // Needs WORKSPACE_OPEN, unlike the property getters, which need
		        // WORKSPACE_PROPERTIES_VIEW.
		        return WorkspaceImpl_1__223024729__1919249526___AW_JoinPoint.invoke(this,this);
		    }
		    @MethodPermission(type = PermissionConstants.WORKSPACE_OPEN)
		    IWisObject[] aw$original$_AW_$getObjects$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() throws ContentManagementException {
		        return super.getObjects();
		    }

		    @Override
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_VIEW)
		    public String getDescription() {
		        // Reading the description needs the view permission, while setDescription needs
		        // the edit permission.
		        return WorkspaceImpl_1_1667218833__403513364___AW_JoinPoint.invoke(this,this);
		    }
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_VIEW)
		    String aw$original$_AW_$getDescription$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() {
		        return super.getDescription();
		    }

		    @Override
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    public void setDescription(String description) {
		        WorkspaceImpl_1_2139192325__1533243472___AW_JoinPoint.invoke(this,description,this);
		    }
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    void aw$original$_AW_$setDescription$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(final String description) {
		        super.setDescription(description);
		    }

		    @Override
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_VIEW)
		    public Entity getOwner() {
		        // Reading the owner needs WORKSPACE_PROPERTIES_VIEW, so callers without it cannot
		        // get the owner through this method.
		        return WorkspaceImpl_1_1401839751_183292154___AW_JoinPoint.invoke(this,this);
		    }
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_VIEW)
		    Entity aw$original$_AW_$getOwner$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl() {
		        return super.getOwner();
		    }

		    @Override
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    public void setOwner(Entity owner) {
		        // Changing the owner needs the same edit permission as the name, description and
		        // active flag.
		        WorkspaceImpl_1_1918712347_896967614___AW_JoinPoint.invoke(this,owner,this);
		    }
		    @MethodPermission(type = PermissionConstants.WORKSPACE_PROPERTIES_EDIT)
		    void aw$original$_AW_$setOwner$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_WorkspaceImpl(final Entity owner) {
		        super.setOwner(owner);
		    }

  		
		// Maps each sort field to its SQL order clause
		public static final Map<WorkspacesSortField,String> workspacesSortOrderResolver;
		static {
			// Filled once during class initialization with both enum values, so get returns null
			// only for a null key.
			workspacesSortOrderResolver = new HashMap<WorkspacesSortField,String>();
			workspacesSortOrderResolver.put(WorkspacesSortField.WORKSPACES_NAME_ASC, "wg_name ASC");
			workspacesSortOrderResolver.put(WorkspacesSortField.WORKSPACES_NAME_DESC, "wg_name DESC");
		}
		    /**
		     * Registers the sixteen intercepted methods, each by name and JVM descriptor, with its
		     * join point class. The two addMember overloads differ only in their descriptors, such
		     * as the one-argument form versus the form ending in Ljava/util/Collection;.
		     */
		    private static final void aw$initJoinPoints() {
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "update", "()V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "update", "()V", 1, -838845634, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1__1949253108__838845634___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "delete", "()V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "delete", "()V", 1, -1335457760, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1__358764054__1335457760___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "handlePageDeletion", "(Lcom/norvatro/plugins/contentmanagement/page/IPage;)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "handlePageDeletion", "(Lcom/norvatro/plugins/contentmanagement/page/IPage;)V", 1, -1950150325, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_1322505159__1950150325___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "getMembers", "()Ljava/util/List;", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "getMembers", "()Ljava/util/List;", 1, 523856406, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1__931270571_523856406___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "getMemberCount", "()I", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "getMemberCount", "()I", 1, 788726163, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1__821559895_788726163___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "addMember", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "addMember", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 1, -1943337776, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_1438552261__1943337776___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "addMember", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;Ljava/util/Collection;)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "addMember", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;Ljava/util/Collection;)V", 1, 422623854, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_652758198_422623854___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "removeMember", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "removeMember", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 1, 808200543, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_1129805992_808200543___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "getIChildren", "()[Lcom/norvatro/domain/IChild;", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "getIChildren", "()[Lcom/norvatro/domain/IChild;", 1, 988326336, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_138192393_988326336___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "setDisplayName", "(Ljava/lang/String;)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "setDisplayName", "(Ljava/lang/String;)V", 1, 1144420869, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1__1088828876_1144420869___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "setActive", "(Z)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "setActive", "(Z)V", 1, -2067679687, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1__1775953913__2067679687___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "getObjects", "()[Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "getObjects", "()[Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 1, -1919249526, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1__223024729__1919249526___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "getDescription", "()Ljava/lang/String;", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "getDescription", "()Ljava/lang/String;", 1, -403513364, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_1667218833__403513364___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "setDescription", "(Ljava/lang/String;)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "setDescription", "(Ljava/lang/String;)V", 1, -1533243472, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_2139192325__1533243472___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "getOwner", "()Lcom/norvatro/plugins/usermanagement/entity/api/Entity;", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "getOwner", "()Lcom/norvatro/plugins/usermanagement/entity/api/Entity;", 1, 183292154, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_1401839751_183292154___AW_JoinPoint");
        org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager.loadJoinPoint(1, aw$clazz, "setOwner", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 1, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl", "setOwner", "(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V", 1, 896967614, "com/norvatro/plugins/contentmanagement/site/workspace/WorkspaceImpl_1_1918712347_896967614___AW_JoinPoint");
    }

    // Rethrows any throwable unchanged, without declaring it as checked
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Type erasure removes the cast at runtime, so the same object is thrown whether it is
        // checked or not. The declared RuntimeException return never happens; it only lets callers
        // write throw rethrow$(t).
        throw (T) thrown;
    }

}
