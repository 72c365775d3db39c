/*
 * Stores discussion containers as a tree in which each row carries a left and a right index, using
 * named iBATIS SQL-map statements. Create and delete read one index and then shift the indexes of
 * other rows around that point. Both are synchronized on this DAO so those read-then-shift steps
 * cannot interleave within one instance. Lookups by id resolve the stored type id to a Type and
 * hand off to that type's own DAO. Child queries return only ids, which are turned into objects
 * through the getInstance factories of LazyTopic, LazyForum or LazyDiscussionContainer.
 */
package com.norvatro.plugins.discussions.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.DiscussionContainer.Type;
import com.norvatro.plugins.discussions.DiscussionContainerDao;
import com.norvatro.plugins.discussions.DiscussionContainerImpl;
import com.norvatro.plugins.discussions.DiscussionContainerTree;
import com.norvatro.plugins.discussions.DiscussionContainerTreeImpl;
import com.norvatro.plugins.discussions.DiscussionTypesHandler;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.impl.sqlmap.LazyForum;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.plugins.discussions.topic.impl.sqlmap.LazyTopic;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscussionContainerDaoImpl<DCType extends DiscussionContainer> extends SqlMapBaseDaoTemplate<DCType>
        implements DiscussionContainerDao<DCType> {

    /**
     * Shared by every instance; it turns stored type ids into Type values and Type values into
     * container classes.
     */
    public static final DiscussionContainerTypeTypeHandler TYPE_TYPE_HANDLER;

    static {
        TYPE_TYPE_HANDLER = new DiscussionContainerTypeTypeHandler();
    }

    public DiscussionContainerDaoImpl(DaoManager daoManager) {
        super(daoManager, DiscussionContainerImpl.class.getPackage().getName());
    }

    /**
     * The new node always becomes a leaf: it is placed at the parent's right boundary, or as a
     * lone root when there is no parent.
     */
    public synchronized void create(DCType container) {
        DiscussionContainer parent = container.getParent();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("container", container);

        if (parent != null) {
            // The parent's current right index becomes the child's left index. For example, a
            // parent at 3..7 gives a child at 7..8.
            int leftIndex = queryForObject(Integer.class, "getRightIndex", parent);

            // The two shifts run before the insert and use the old boundary value, so the new
            // index pair is already free when createContainer writes it.
            update("insertContainerSpaceRight", leftIndex);
            update("insertContainerSpaceLeft", leftIndex);

            params.put("leftIndex", leftIndex);
            params.put("rightIndex", leftIndex + 1);

        } else {
            //There is no parent, we're creating a root node
            params.put("leftIndex", 1);
            params.put("rightIndex", 2);
        }

        // The statement reads the container and both indexes from the map under the keys set
        // above.
        insert("createContainer", params);
    }


    public void create(DiscussionContainerTree tree) {
        insert("createTree", tree);
    }


    public void delete(DiscussionContainerTree tree) {
        insert("deleteTree", tree);
    }


    public DCType addSubContainer(DCType container) {
        return null;
    }


    /**
     * Returns null when no type row exists for the id. Otherwise the type-specific DAO builds the
     * object, so the result is the concrete subclass and not a generic container.
     */
    public DCType get(int discussionId) {
        Type type = getType(discussionId);
        if (type == null) {
            return null;
        }

        return get(discussionId, type);
    }

    public Class<? extends DiscussionContainer> getClassForId(int containerInstanceId) {
        Type type = getType(containerInstanceId);
        if (type == null) {
            return null;
        }

        return TYPE_TYPE_HANDLER.getClass(type);
    }

    private Type getType(int containerInstanceId) {
        // A null result means no container with this id exists, and callers pass that on as a null
        // return.
        Integer containerTypeId = queryForObject(Integer.class, "getType", containerInstanceId);
        if (containerTypeId == null) {
            return null;
        }
        return TYPE_TYPE_HANDLER.getInstance(containerTypeId);
    }


    /**
     * The cast is unchecked: the result has whatever class the type's DAO produces, and a caller
     * expecting a different DCType will only fail later.
     */
    @SuppressWarnings("unchecked")
    private DCType get(int containerInstanceId, Type type) {
        DiscussionContainerDao dao = DiscussionTypesHandler.getDao(type);
        return (DCType) dao.get(containerInstanceId);
    }


    @SuppressWarnings("unchecked")
    public List<? extends DiscussionContainer> getLastModifiedChildren(DiscussionContainer container, DiscussionContainer.Type type) {
        return getLastModifiedChildren(Collections.singletonList(container), type);
    }

    /**
     * The FetchControl is stored as one of its own DAO params, so the SQL map can read paging
     * settings such as max results alongside the parents and type.
     */
    public List<? extends DiscussionContainer> getLastModifiedChildren(List<DiscussionContainer> parents, DiscussionContainer.Type type) {
        FetchControl control = new FetchControl();
        control.setDaoParam("control", control);
        control.setDaoParam("parents", parents);
        control.setDaoParam("type", type);

        return getLastModifiedChildren(control, type);
    }

    public DiscussionContainer getLastModifiedChild(DiscussionContainer parent, Type type) {
        FetchControl control = new FetchControl();
        control.setDaoParam("control", control);
        control.setDaoParam("parents", Collections.singletonList(parent));
        control.setDaoParam("type", type);
        // Limiting the query to one row means the first element, if any, is the most recently
        // modified child.
        control.setMaxResults(1);        
        List<? extends DiscussionContainer> children = getLastModifiedChildren(control, type);
        if (children.size() > 0)
            return children.get(0);
        return null;
    }

    private List<? extends DiscussionContainer> getLastModifiedChildren(FetchControl control, Type type) {
        List<Integer> children;
        children = queryForList(Integer.class, "getLastModifiedChildren", control);
        // With no type filter, the ids become generic lazy containers; with one, they become typed
        // forum or topic objects.
        if (type == null) {
            return createFromIds(children);
        }

        return createFromIds(children, type);
    }


    /**
     * Output order matches the order of ids returned by the query, so any ordering from the SQL
     * map is kept.
     */
    private List<DiscussionContainerImpl> createFromIds(List<Integer> children) {
        List<DiscussionContainerImpl> containerChildren = new ArrayList<DiscussionContainerImpl>();
        for (Integer childId : children) {
            DiscussionContainerImpl child = (DiscussionContainerImpl) LazyDiscussionContainer.getInstance(childId);
            containerChildren.add(child);
        }
        return containerChildren;
    }

    /**
     * Only TOPIC and FORUM are mapped. type must be non-null, because switching on a null enum
     * throws NullPointerException.
     */
    private List<? extends DiscussionContainerImpl> createFromIds(List<Integer> ids, DiscussionContainer.Type type) {
        switch (type) {
        case TOPIC: {
            List<TopicImpl> children = new ArrayList<TopicImpl>();
            for (Integer topicId : ids) {
                TopicImpl topic = (TopicImpl) LazyTopic.getInstance(topicId);
                children.add(topic);
            }
            return children;
        }
        case FORUM:
        {
            List<ForumImpl> children = new ArrayList<ForumImpl>();
            for (Integer forumId : ids) {
                ForumImpl forum = (ForumImpl) LazyForum.getInstance(forumId);
                children.add(forum);
            }
            return children;
        }
        // Any other Type value fails here rather than returning an untyped list.
        default:
            throw new IllegalArgumentException("Unsupported type: " + type);
        }
    }


    public DiscussionContainerTree getTree(int treeId) {
        DiscussionContainerTreeImpl containerTree;
        containerTree = queryForObject(DiscussionContainerTreeImpl.class, "getTree", treeId);

        return containerTree;
    }

    public void update(DCType parent) {
        update("updateContainer", parent);
    }

    /**
     * The right index is read before the delete, because the row is gone afterwards and the gap to
     * close is measured from it.
     */
    public synchronized void delete(DCType modified) {
        int rightIndex = queryForObject(Integer.class, "getRightIndex", modified);

        delete("deleteContainer", modified);

        // The gap is closed right side first and then left side, mirroring the insert shifts in
        // create.
        update("removeContainerSpaceRight", rightIndex);
        update("removeContainerSpaceLeft", rightIndex);
    }

    public List<DiscussionContainer> getUnitRootContainers(Unit unit) {
        return queryForList(DiscussionContainer.class, "getRootContainersForUnit", unit);
    }

    public List<DiscussionContainer> getParentContainers(DCType container) {
        return queryForList(DiscussionContainer.class, "getParentContainers", container);
    }

    public List<DiscussionContainerImpl> getFirstLevelChildren(DCType container) {
        List<Integer> contains = queryForList(Integer.class, "getFirstLevelChildren", container);

        return createFromIds(contains);
    }

    /**
     * Unlike the typed last-modified query, this path has no null guard, so type must be a
     * supported non-null Type.
     */
    public List<? extends DiscussionContainerImpl> getFirstLevelChildren(DCType container, DiscussionContainer.Type type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("container", container);
        params.put("type", type);

        List<Integer> contains = queryForList(Integer.class, "getFirstLevelChildrenByType", params);

        return createFromIds(contains, type);
    }


    /**
     * The query returns ids for children at any depth. Each id becomes a generic lazy container,
     * in the order the query returns them.
     */
    @SuppressWarnings("unchecked")
    public List<? extends DiscussionContainerImpl> getAllChildren(DCType container) {
        List<DiscussionContainerImpl> children = new ArrayList<DiscussionContainerImpl>();
        List<Integer> contains  = queryForList(Integer.class, "getAllChildren", container);

        for (Integer childId : contains) {
            DiscussionContainerImpl child = (DiscussionContainerImpl) LazyDiscussionContainer.getInstance(childId);
            children.add(child);
        }

        return children;

    }
}
