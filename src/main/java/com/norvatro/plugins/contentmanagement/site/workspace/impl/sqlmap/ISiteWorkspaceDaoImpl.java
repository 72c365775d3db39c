/*
 * Stores and queries workspaces, their memberships, page mappings and name checks by running named
 * SQL-map statements through query, insert and delete helpers that come from ISiteDaoImpl, since
 * none is defined here. Each public method hands its arguments to a per-method join point class,
 * and the matching aw$original$ method holds the actual statement call. Several bodies call other
 * public methods (membership checks, the single-item shortcuts and the AbstractWorkspace
 * overloads), so those nested calls pass through join points as well. The static initializer
 * resolves this class, registers every join point and then sets the statement namespace, in that
 * order. If any step throws, class initialization fails.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.impl.sqlmap.ISiteDaoImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 * Workspace DAO woven by AspectWerkz: each public method dispatches through its
 * join point, which in turn runs the matching aw$original$ method.
 **/
public class ISiteWorkspaceDaoImpl extends ISiteDaoImpl<Workspace> implements ISiteWorkspaceDao
{
    /**
     * The DaoManager goes straight to ISiteDaoImpl; this class keeps no instance state of its own,
     * so every method's result depends only on its arguments and the database.
     */
    public ISiteWorkspaceDaoImpl(DaoManager daoManager) {
        super(daoManager);
  }

    /**
     * Blank final assigned in the static block to the package name of WorkspaceImpl. Only the two
     * removePageMappings bodies and isWorkspaceNameUnique pass it to applyNamespace; every other
     * statement id here is used bare.
     */
    private static final String NAMESPACE;

    public List<Workspace> getOwnedWorkspaces(Entity owner)
    {
        // Like every public method below, this body only forwards this instance and the arguments
        // to its join point class, which was registered in aw$initJoinPoints and reaches the
        // aw$original$ method that follows. A change to the query belongs in that method, not
        // here.
        return ISiteWorkspaceDaoImpl_1__1694163728_704139728___AW_JoinPoint.invoke(this, owner,this);
    }

    List<Workspace> aw$original$_AW_$getOwnedWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Entity owner)
    {
      // The owner entity itself is the statement's parameter object. The list is typed by the
      // DAO's Workspace parameter.
      return queryForList("get-workspaces-for-owner",owner);
    }

    public List<Workspace> getUnitWorkspaces(Unit unit)
    {
        return ISiteWorkspaceDaoImpl_1__347904923__1801405117___AW_JoinPoint.invoke(this, unit,this);
    }

    List<Workspace> aw$original$_AW_$getUnitWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Unit unit)
    {
      // Same pattern as the owner lookup, with the unit as the parameter object.
      return queryForList("get-workspaces-for-unit",unit);
    }

    public int countUnitWorkspaces(Unit unit)
    {
        return ISiteWorkspaceDaoImpl_1_1522936526__190509211___AW_JoinPoint.invoke(this, unit,this);
    }

    int aw$original$_AW_$countUnitWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Unit unit)
    {
      // Counts with the same unit parameter as getUnitWorkspaces, so the count and the list agree
      // only while both statements filter alike.
      return queryForCount("count-workspaces-for-unit",unit);
    }

    public int countWorkspaces()
    {
        return ISiteWorkspaceDaoImpl_1__1630745765_2070401305___AW_JoinPoint.invoke(this, this);
    }

    int aw$original$_AW_$countWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl()
    {
      // The cast makes the null argument's static type Object, so overload resolution takes the
      // variant with a parameter object. count-all-workspace is also the count statement that
      // getAll(IFetchControl) pairs with its list.
      return queryForCount("count-all-workspace",(Object) null);
    }

    public Workspace getWorkspace(Entity entity, WorkspaceTemplate template)
    {
        return ISiteWorkspaceDaoImpl_1__1327196736_63827666___AW_JoinPoint.invoke(this, entity,template,this);
    }

    Workspace aw$original$_AW_$getWorkspace$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Entity entity, WorkspaceTemplate template)
    {
      // The keys "owner" and "template" are what the statement mapping reads, so renaming a key
      // here breaks the lookup.
      Map parms = new HashMap();
        parms.put("owner", entity);
        parms.put("template", template);
        // Expects at most one workspace per owner and template pair.
        return queryForObject("get-workspace-by-entity-and-template", parms);
    }

    public void addWorkspaceMember(Workspace workspace, Entity member)
    {
        ISiteWorkspaceDaoImpl_1_853142165_1841802880___AW_JoinPoint.invoke(this, workspace,member,this);
    }

    void aw$original$_AW_$addWorkspaceMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace, Entity member)
    {
      // Membership is checked first, through the public isWorkspaceMember join point, so adding an
      // existing member issues no insert and leaves a single row. For example, calling this twice
      // with the same pair runs one insert and then one check that returns early.
      if(isWorkspaceMember(workspace,member)) return;
        Map map = new HashMap();
        map.put("workspace", workspace);
        map.put("member", member);
        // Same "workspace" and "member" keys as the membership check and removeWorkspaceMember
        // use.
        insert("add-workspace-member", map);
    }

    public boolean isWorkspaceMember(Workspace workspace, Entity member)
    {
        return ISiteWorkspaceDaoImpl_1_941345634__2041451837___AW_JoinPoint.invoke(this, workspace,member,this);
    }

    boolean aw$original$_AW_$isWorkspaceMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace, Entity member)
    {
      Map map = new HashMap();
        map.put("workspace", workspace);
        map.put("member", member);
        // The Boolean.class overload types the single result as Boolean, which is unboxed to the
        // primitive return.
        return queryForObject(Boolean.class, "is-workspace-member", map);
    }

    public boolean containsWorkspaceMember(Workspace workspace, Entity... members)
    {
        return ISiteWorkspaceDaoImpl_1__943094086_800888478___AW_JoinPoint.invoke(this, workspace,members,this);
    }

    boolean aw$original$_AW_$containsWorkspaceMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace, Entity[] members)
    {
      // An empty varargs call answers false without touching the database.
      if(members.length == 0) return false;
        // A single member reuses isWorkspaceMember through its public join point, so
        // "contains-workspace-member" only ever receives two or more members. For example,
        // containsWorkspaceMember(ws, a) runs "is-workspace-member", while (ws, a, b) runs the
        // list statement.
        if(members.length == 1) return isWorkspaceMember(workspace,members[0]);
        Map map = new HashMap();
        map.put("workspace", workspace);
        // Arrays.asList wraps the varargs array as a fixed-size List backed by it, which the
        // statement receives under the "members" key.
        map.put("members", Arrays.asList(members));
        return queryForObject(Boolean.class, "contains-workspace-member", map);
    }

    public int countEntityMemberWorkspaces(Entity member)
    {
        return ISiteWorkspaceDaoImpl_1__240473081__1766894026___AW_JoinPoint.invoke(this, member,this);
    }

    int aw$original$_AW_$countEntityMemberWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Entity member)
    {
      // Counts the workspaces the entity belongs to as a member, with the entity as the parameter
      // object.
      return queryForCount("count-entity-members-workspaces",member);
    }

    public int countWorkspaceMembers(Workspace workspace)
    {
        return ISiteWorkspaceDaoImpl_1__1513155742_1699985132___AW_JoinPoint.invoke(this, workspace,this);
    }

    int aw$original$_AW_$countWorkspaceMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace)
    {
      // Counts the member rows of one workspace.
      return queryForCount("count-workspace-members",workspace);
    }

    public List<Workspace> getEntityMemberWorkspaces(Entity owner)
    {
        return ISiteWorkspaceDaoImpl_1__488674164_1111237908___AW_JoinPoint.invoke(this, owner,this);
    }

    List<Workspace> aw$original$_AW_$getEntityMemberWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Entity owner)
    {
      // Lists the workspaces in which this entity is a member, not those it owns (compare
      // getOwnedWorkspaces).
      return queryForList("get-entity-member-workspaces",owner);
    }

    public List<Workspace> getEntitiesMemberWorkspaces(Entity... owners)
    {
        return ISiteWorkspaceDaoImpl_1_1914117751_107761726___AW_JoinPoint.invoke(this, owners,this);
    }

    List<Workspace> aw$original$_AW_$getEntitiesMemberWorkspaces$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Entity[] owners)
    {
      // No owners gives Collections.emptyList(), an immutable shared list, so callers must not add
      // to the result of an empty call.
      if(owners.length == 0) return Collections.emptyList();
        // One owner reuses the single-entity statement through getEntityMemberWorkspaces' join
        // point. Two or more are sent together as one List parameter. For example, three owners
        // produce one query over a three-element list.
        if(owners.length == 1) return getEntityMemberWorkspaces(owners[0]);
        return queryForList("get-entities-member-workspaces", Arrays.asList(owners));
    }

    public List<Entity> getWorkspaceMembers(Workspace workspace)
    {
        return ISiteWorkspaceDaoImpl_1__739501359_1153582346___AW_JoinPoint.invoke(this, workspace,this);
    }

    List<Entity> aw$original$_AW_$getWorkspaceMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace)
    {
      // The Entity.class overload is needed because the rows are entities, not the DAO's Workspace
      // type.
      return queryForList(Entity.class,"get-workspace-members",workspace);
    }

    public void removeAllMembers(Workspace workspace)
    {
        ISiteWorkspaceDaoImpl_1_1470670936__1096742234___AW_JoinPoint.invoke(this, workspace,this);
    }

    void aw$original$_AW_$removeAllMembers$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace)
    {
      // Deletes every membership row of the workspace. The workspace row itself stays.
      delete("remove-members-from-workspace",workspace);
    }

    public void removeWorkspaceMember(Workspace workspace, Entity member)
    {
        ISiteWorkspaceDaoImpl_1__203738824__1648560587___AW_JoinPoint.invoke(this, workspace,member,this);
    }

    void aw$original$_AW_$removeWorkspaceMember$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace, Entity member)
    {
      // Removes the one membership row matched by the same two keys that addWorkspaceMember
      // inserts.
      Map parms = new HashMap();
        parms.put("workspace",workspace);
        parms.put("member", member);
        delete("remove-workspace-member", parms);
    }

    public void removeWorkspaceMemberShips(Entity entity)
    {
        ISiteWorkspaceDaoImpl_1_247578870__1431060443___AW_JoinPoint.invoke(this, entity,this);
    }

    void aw$original$_AW_$removeWorkspaceMemberShips$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Entity entity)
    {
      // The reverse of removeAllMembers: drops this entity's memberships in every workspace.
      delete("remove-entity-memberships", entity);
    }

    public void create(Workspace site)
    {
        ISiteWorkspaceDaoImpl_1_178661752_83186758___AW_JoinPoint.invoke(this, site,this);
    }

    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace site)
    {
      // super.create is a non-virtual call, so it reaches the base implementation directly, not
      // the create(AbstractWorkspace) bridge.
      super.create(site);
        // Runs after super.create, so the workspace insert sees site as the base step leaves it.
        insert("insert-workspace", site);
    }

    public void delete(Workspace site)
    {
        ISiteWorkspaceDaoImpl_1__1232734425_706109841___AW_JoinPoint.invoke(this, site,this);
    }

    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace site)
    {
      // Deletion runs in the reverse order of create: the workspace statement first, then the base
      // delete.
      delete("delete-workspace", site);
        super.delete(site);
    }

    public List<Workspace> getAll()
    {
        return ISiteWorkspaceDaoImpl_1__145832995_1083889342___AW_JoinPoint.invoke(this, this);
    }

    List<Workspace> aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl()
    {
      // Uses the same list statement as the paged getAll below.
      return queryForList("get-all-workspace", null);
    }

    public FetchResult<Workspace> getAll(IFetchControl fetchControl)
    {
        return ISiteWorkspaceDaoImpl_1__1198971455__540965159___AW_JoinPoint.invoke(this, fetchControl,this);
    }

    FetchResult<Workspace> aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(IFetchControl fetchControl)
    {
      // Passes both the list statement and count-all-workspace, letting queryForFetchResult
      // combine the rows that fetchControl selects with the overall count.
      return queryForFetchResult("get-all-workspace", "count-all-workspace",fetchControl);
    }

    public void removePageMappings(IPage page)
    {
        ISiteWorkspaceDaoImpl_1__1019478662__1708538518___AW_JoinPoint.invoke(this, page,this);
    }

    void aw$original$_AW_$removePageMappings$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(IPage page)
    {
      // This overload removes mappings by page. Its statement id is qualified through
      // applyNamespace with NAMESPACE.
      delete(applyNamespace("remove-page-mappings", NAMESPACE), page);
    }

    public void removePageMappings(Workspace workspace)
    {
        ISiteWorkspaceDaoImpl_1__1741710284__2017446542___AW_JoinPoint.invoke(this, workspace,this);
    }

    void aw$original$_AW_$removePageMappings$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace)
    {
      // This overload removes the mappings of a whole workspace, again using a namespace-qualified
      // id.
      delete(applyNamespace("remove-workspace-page-mappings", NAMESPACE), workspace);
    }

    public boolean isWorkspaceNameUnique(Workspace workspace, String name)
    {
        return ISiteWorkspaceDaoImpl_1_1317073841_700165430___AW_JoinPoint.invoke(this, workspace,name,this);
    }

    boolean aw$original$_AW_$isWorkspaceNameUnique$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(Workspace workspace, String name)
    {
      // The arguments travel in a DaoArgHashMap, unlike the plain HashMaps used for the membership
      // statements.
      DaoArgMap args = new DaoArgHashMap();
        args.put("workspace", workspace);
        // The name is lowercased before the query, so "Sales" is sent as "sales". A null name
        // throws NullPointerException here, before any statement runs.
        args.put("name", name.toLowerCase());
        return queryForObject(Boolean.class, applyNamespace("is-name-unique", NAMESPACE), args);
    }

    /**
     * Class object for this type, handed to every loadJoinPoint call. It must be set before
     * aw$initJoinPoints runs.
     */
    private static final Class aw$clazz;
    
    static {
      // The class is looked up by its fully qualified name. Any throwable from the three steps is
      // rethrown unchecked by the catch. Because that catch always ends in a throw, NAMESPACE
      // counts as definitely assigned. The JVM then wraps any non-Error in
      // ExceptionInInitializerError, and the class stays unusable.
      try {      aw$clazz = Class.forName("com.norvatro.plugins.contentmanagement.site.workspace.impl.sqlmap.ISiteWorkspaceDaoImpl");
      // Must follow the aw$clazz assignment, because every registration reads that field.
      aw$initJoinPoints();
      // Runs last, so a failed join point registration leaves NAMESPACE unset and class
      // initialization aborted.
      NAMESPACE = WorkspaceImpl.class.getPackage().getName();
      } catch (Throwable t) { throw rethrow$(t); }
    }
    
    /**
     * Registers one join point for each public method, plus the create and delete overloads taking
     * AbstractWorkspace: twenty-five registrations in all. Each gives the method name, its JVM
     * descriptor, the declaring class in internal slash form and the join point class that the
     * forwarding bodies call.
     */
    private static final void aw$initJoinPoints () {
      // The name and descriptor strings mirror the Java signature, so renaming a method or
      // changing its parameter or return types means changing them here together with the join
      // point class name used in the body.
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getOwnedWorkspaces","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Ljava/util/List;",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getOwnedWorkspaces","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Ljava/util/List;",1,704139728,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1694163728_704139728___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getUnitWorkspaces","(Lcom/norvatro/plugins/usermanagement/unit/api/Unit;)Ljava/util/List;",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getUnitWorkspaces","(Lcom/norvatro/plugins/usermanagement/unit/api/Unit;)Ljava/util/List;",1,-1801405117,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__347904923__1801405117___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"countUnitWorkspaces","(Lcom/norvatro/plugins/usermanagement/unit/api/Unit;)I",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","countUnitWorkspaces","(Lcom/norvatro/plugins/usermanagement/unit/api/Unit;)I",1,-190509211,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_1522936526__190509211___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"countWorkspaces","()I",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","countWorkspaces","()I",1,2070401305,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1630745765_2070401305___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getWorkspace","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;Lcom/norvatro/plugins/contentmanagement/site/workspacetemplate/WorkspaceTemplate;)Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getWorkspace","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;Lcom/norvatro/plugins/contentmanagement/site/workspacetemplate/WorkspaceTemplate;)Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;",1,63827666,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1327196736_63827666___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"addWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","addWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V",1,1841802880,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_853142165_1841802880___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"isWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Z",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","isWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Z",1,-2041451837,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_941345634__2041451837___AW_JoinPoint");
      // At the JVM level the varargs parameter is an Entity array, hence the "[L" element in this
      // descriptor and in the getEntitiesMemberWorkspaces one.
      JoinPointManager.loadJoinPoint(1,aw$clazz,"containsWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;[Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Z",129,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","containsWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;[Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Z",129,800888478,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__943094086_800888478___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"countEntityMemberWorkspaces","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)I",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","countEntityMemberWorkspaces","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)I",1,-1766894026,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__240473081__1766894026___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"countWorkspaceMembers","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)I",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","countWorkspaceMembers","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)I",1,1699985132,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1513155742_1699985132___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getEntityMemberWorkspaces","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Ljava/util/List;",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getEntityMemberWorkspaces","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Ljava/util/List;",1,1111237908,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__488674164_1111237908___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getEntitiesMemberWorkspaces","([Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Ljava/util/List;",129,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getEntitiesMemberWorkspaces","([Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)Ljava/util/List;",129,107761726,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_1914117751_107761726___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getWorkspaceMembers","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)Ljava/util/List;",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getWorkspaceMembers","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)Ljava/util/List;",1,1153582346,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__739501359_1153582346___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"removeAllMembers","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","removeAllMembers","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,-1096742234,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_1470670936__1096742234___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"removeWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","removeWorkspaceMember","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V",1,-1648560587,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__203738824__1648560587___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"removeWorkspaceMemberShips","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","removeWorkspaceMemberShips","(Lcom/norvatro/plugins/usermanagement/entity/api/Entity;)V",1,-1431060443,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_247578870__1431060443___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"create","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","create","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,83186758,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_178661752_83186758___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"delete","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","delete","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,706109841,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1232734425_706109841___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getAll","()Ljava/util/List;",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getAll","()Ljava/util/List;",1,1083889342,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__145832995_1083889342___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"getAll","(Lcom/norvatro/services/dao/fetchcontrol/IFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","getAll","(Lcom/norvatro/services/dao/fetchcontrol/IFetchControl;)Lcom/norvatro/services/dao/fetchcontrol/FetchResult;",1,-540965159,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1198971455__540965159___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"removePageMappings","(Lcom/norvatro/plugins/contentmanagement/page/IPage;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","removePageMappings","(Lcom/norvatro/plugins/contentmanagement/page/IPage;)V",1,-1708538518,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1019478662__1708538518___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"removePageMappings","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","removePageMappings","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)V",1,-2017446542,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__1741710284__2017446542___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"isWorkspaceNameUnique","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Ljava/lang/String;)Z",1,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","isWorkspaceNameUnique","(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;Ljava/lang/String;)Z",1,700165430,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_1317073841_700165430___AW_JoinPoint");
      // These last two registrations cover the AbstractWorkspace overloads near the end of the
      // class, which cast and forward to the Workspace variants.
      JoinPointManager.loadJoinPoint(1,aw$clazz,"delete","(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;)V",4161,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","delete","(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;)V",4161,1083044712,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1_1688557167_1083044712___AW_JoinPoint");
      JoinPointManager.loadJoinPoint(1,aw$clazz,"create","(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;)V",4161,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl","create","(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;)V",4161,460121629,"com/norvatro/plugins/contentmanagement/site/workspace/impl/sqlmap/ISiteWorkspaceDaoImpl_1__316675840_460121629___AW_JoinPoint");
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At runtime the cast to the type variable is erased, so the same throwable object is
        // thrown unchanged. At the call site T is inferred as RuntimeException, so the caller need
        // not declare checked exceptions. The RuntimeException return type exists only so callers
        // can write throw rethrow$(t).
        throw (T) thrown;
    }
    
    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(AbstractWorkspace site) {
        // The cast throws ClassCastException for an AbstractWorkspace that is not a Workspace.
        // Calling the public delete sends the work through a second join point before the
        // workspace statements run.
        delete((Workspace) site);
    }


    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_impl_sqlmap_ISiteWorkspaceDaoImpl(AbstractWorkspace site) {
        // Same cast and forwarding as the delete overload, ending in the public create(Workspace)
        // join point and therefore in super.create followed by "insert-workspace".
        create((Workspace) site);
    }
}
