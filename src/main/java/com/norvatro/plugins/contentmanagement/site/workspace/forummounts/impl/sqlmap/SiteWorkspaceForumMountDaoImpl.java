/*
 * Reads and writes workspace forum mounts through named statements, each qualified by the package
 * name of SiteWorkspaceForumMount. Each public method passes its call, with this instance, to a
 * join point class that aw$initJoinPoints registers in the static initializer. The
 * aw$original-prefixed methods hold the data-access steps, using the query, insert and delete
 * helpers inherited from ForumMountDaoImpl. Create and delete also call the inherited create and
 * delete, in opposite orders. The ForumMount- and IDomainObject-typed variants cast or forward to
 * the typed methods.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMountDao;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.plugins.discussions.mounts.impl.sqlmap.ForumMountDaoImpl;

import java.util.List;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public class SiteWorkspaceForumMountDaoImpl extends ForumMountDaoImpl<SiteWorkspaceForumMount> implements SiteWorkspaceForumMountDao {
    /**
     * Package name of SiteWorkspaceForumMount, passed with every statement id to applyNamespace so
     * that ids such as "create" resolve within this mapping.
     */
    private static final String NAMESPACE;
    /**
     * This class, looked up by its full name and handed to every loadJoinPoint registration, so it
     * must be assigned before aw$initJoinPoints runs.
     */
    private static final Class aw$clazz;

    // Registers the AspectWerkz join points before the namespace is resolved
    static {
        try {
            // Must come first: aw$initJoinPoints reads aw$clazz, and would pass null if the
            // registrations ran before this assignment.
            aw$clazz = Class.forName("com.norvatro.plugins.contentmanagement.site.workspace.forummounts.impl.sqlmap.SiteWorkspaceForumMountDaoImpl");
            aw$initJoinPoints();
            NAMESPACE = SiteWorkspaceForumMount.class.getPackage().getName();
        } catch (Throwable undeclared$) {
            // rethrow$ always throws, so this statement never completes; the throw keyword lets
            // the compiler accept that the final fields are not assigned on this path. The JVM
            // reports a non-Error throwable from here as ExceptionInInitializerError.
            throw rethrow$(undeclared$);
        }
    }

    public SiteWorkspaceForumMountDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    /**
     * Looks up the mount for a workspace; the workspace object itself is the statement parameter.
     */
    public SiteWorkspaceForumMount getForumMount(Workspace workspace) {
        return SiteWorkspaceForumMountDaoImpl_1_1918374361__342774013___AW_JoinPoint.invoke(this, workspace, this);
    }

    SiteWorkspaceForumMount aw$original$_AW_$getForumMount$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl(Workspace workspace) {
        // Passes the qualified "getWorkspaceForumMount" statement and workspace to queryForObject,
        // returning its single result.
        return queryForObject(applyNamespace("getWorkspaceForumMount", NAMESPACE), workspace);
    }

    public void create(SiteWorkspaceForumMount forumMount) {
        SiteWorkspaceForumMountDaoImpl_1__1220931034__748147560___AW_JoinPoint.invoke(this, forumMount, this);
    }

    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl(SiteWorkspaceForumMount forumMount) {
        // The inherited create runs before this class's insert, so whatever the parent does with
        // forumMount has happened by the time the namespaced "create" statement sees it.
        super.create(forumMount);
        insert(applyNamespace("create", NAMESPACE), forumMount);
    }

    public void delete(SiteWorkspaceForumMount forumMount) {
        SiteWorkspaceForumMountDaoImpl_1_293200533__125224477___AW_JoinPoint.invoke(this, forumMount, this);
    }

    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl(SiteWorkspaceForumMount forumMount) {
        // The reverse of create: the namespaced "delete" runs first, then the inherited delete.
        delete(applyNamespace("delete", NAMESPACE), forumMount);
        super.delete(forumMount);
    }

    public SiteWorkspaceForumMount getForumMount(DiscussionContainer discussionContainer, boolean recursive) {
        return SiteWorkspaceForumMountDaoImpl_1_145083907_2109372826___AW_JoinPoint.invoke(this, discussionContainer, recursive, this);
    }

    SiteWorkspaceForumMount aw$original$_AW_$getForumMount$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl(DiscussionContainer discussionContainer, boolean recursive) {
        // The flag only picks the statement. For example, recursive = true queries
        // "getForumMountRecursive" and false queries "getForumMount"; both take
        // discussionContainer as the parameter.
        return recursive ? queryForObject(applyNamespace("getForumMountRecursive", NAMESPACE), discussionContainer) : queryForObject(applyNamespace("getForumMount", NAMESPACE), discussionContainer);
    }

    /**
     * Typed lookup by id; its join point is the one registered under the name "get" with a
     * SiteWorkspaceForumMount return descriptor.
     */
    public SiteWorkspaceForumMount get_2(int id) {
        return SiteWorkspaceForumMountDaoImpl_1_1681892851__2108216991___AW_JoinPoint.invoke(this, id, this);
    }

    SiteWorkspaceForumMount aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl(int id) {
        // Boxes id with Integer.valueOf because the statement parameter is an object.
        return queryForObject(applyNamespace("getForumMountById", NAMESPACE), Integer.valueOf(id));
    }

    public List<SiteWorkspaceForumMount> getAll() {
        return SiteWorkspaceForumMountDaoImpl_1__145832995_1083889342___AW_JoinPoint.invoke(this, this);
    }

    List<SiteWorkspaceForumMount> aw$original$_AW_$getAll$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl() {
        // A null parameter is passed because "getAllForumMounts" takes no argument; queryForList
        // returns the full list of results.
        return queryForList(applyNamespace("getAllForumMounts", NAMESPACE), null);
    }

    /**
     * Variant taking the base ForumMount type. The cast throws ClassCastException for any other
     * ForumMount subtype; otherwise the call goes back through the public delete and its join
     * point.
     */
    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl(ForumMount forumMount) {
        delete((SiteWorkspaceForumMount) forumMount);
    }

    /**
     * Same cast as the ForumMount delete variant, then re-enters the public create, which runs the
     * inherited create followed by the namespaced insert.
     */
    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl(ForumMount forumMount) {
        create((SiteWorkspaceForumMount) forumMount);
    }

    /**
     * Variant returning IDomainObject, registered with its own descriptor; the cast narrows
     * whatever its join point returns.
     */
    public SiteWorkspaceForumMount get(int id) {
        return (SiteWorkspaceForumMount) SiteWorkspaceForumMountDaoImpl_1_2087641060_218938320___AW_JoinPoint.invoke(this, id, this);
    }

    IDomainObject aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_site_workspace_forummounts_impl_sqlmap_SiteWorkspaceForumMountDaoImpl_2(int id) {
        // Forwards to get_2, so the lookup passes through the typed join point as well as this
        // one.
        return get_2(id);
    }

    /**
     * Registers nine join points, one per public method signature, each tying a method name and
     * descriptor on aw$clazz to the join point class named in its last argument. Runs from the
     * static initializer, after aw$clazz is set.
     */
    private static final void aw$initJoinPoints() {
        JoinPointManager.loadJoinPoint(1, aw$clazz, "getForumMount",
                "(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;",
                1,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "getForumMount",
                "(Lcom/norvatro/plugins/contentmanagement/site/workspace/api/Workspace;)Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;",
                1, -342774013,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1_1918374361__342774013___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "create",
                "(Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;)V", 1,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "create",
                "(Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;)V", 1,
                -748147560,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1__1220931034__748147560___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "delete",
                "(Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;)V", 1,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "delete",
                "(Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;)V", 1,
                -125224477,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1_293200533__125224477___AW_JoinPoint");
        // getForumMount is registered twice, once per overload; the descriptors (Workspace versus
        // DiscussionContainer plus boolean) keep the two apart.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "getForumMount",
                "(Lcom/norvatro/plugins/discussions/DiscussionContainer;Z)Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;",
                1,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "getForumMount",
                "(Lcom/norvatro/plugins/discussions/DiscussionContainer;Z)Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;",
                1, 2109372826,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1_145083907_2109372826___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "get",
                "(I)Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;", 1,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "get", "(I)Lcom/norvatro/plugins/contentmanagement/site/workspace/forummounts/SiteWorkspaceForumMount;",
                1, -2108216991,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1_1681892851__2108216991___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "getAll", "()Ljava/util/List;", 1,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "getAll", "()Ljava/util/List;", 1, 1083889342,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1__145832995_1083889342___AW_JoinPoint");
        // The three registrations for the ForumMount- and IDomainObject-typed signatures pass a
        // different modifier value from the other six.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "delete", "(Lcom/norvatro/plugins/discussions/mounts/ForumMount;)V",
                4161,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "delete", "(Lcom/norvatro/plugins/discussions/mounts/ForumMount;)V", 4161, -886348245,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1_2055218415__886348245___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "create", "(Lcom/norvatro/plugins/discussions/mounts/ForumMount;)V",
                4161,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "create", "(Lcom/norvatro/plugins/discussions/mounts/ForumMount;)V", 4161, -1509271328,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1_1703862910__1509271328___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "get", "(I)Lcom/norvatro/domain/IDomainObject;", 4161,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl",
                "get", "(I)Lcom/norvatro/domain/IDomainObject;", 4161, 218938320,
                "com/norvatro/plugins/contentmanagement/site/workspace/forummounts/impl/sqlmap/SiteWorkspaceForumMountDaoImpl_1_2087641060_218938320___AW_JoinPoint");
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged even
        // when checked. Declaring RuntimeException as the return type lets callers write throw
        // rethrow$(...).
        throw (T) thrown;
    }
}
