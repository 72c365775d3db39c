/*
 * Declares the persistence operations for discussion containers and the trees that group them. It
 * is generic over the container type it handles. Besides create, read, update and delete for
 * single containers and trees, it loads a unit's root containers, a container's parents, its
 * direct or all children, and the most recently modified children of one or more parents,
 * optionally restricted to a container type.
 */
package com.norvatro.plugins.discussions;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.util.List;

/**
 * Data Access Object interface for DiscussionContainer model objects.
 * 
 * @param <DCType> The type of container handled by this DAO.
 */
public interface DiscussionContainerDao<DCType extends DiscussionContainer> extends Dao {
	public void create(DCType container);

	public DCType get(int id);

	public void update(DCType container);

	public void delete(DCType container);

	public List<DiscussionContainer> getUnitRootContainers(Unit unit);

	/**
	 * DiscussionContainerImpl takes the first entry as the parent whose modification date to
	 * raise, and walks the list in order when building relative paths.
	 */
	public List<? extends DiscussionContainer> getParentContainers(DCType container);

	public void create(DiscussionContainerTree tree);

	public void delete(DiscussionContainerTree tree);

	public DiscussionContainerTree getTree(int treeId);

	public List<? extends DiscussionContainer> getFirstLevelChildren(DCType container);

	public List<? extends DiscussionContainer> getFirstLevelChildren(DCType container, DiscussionContainer.Type type);

	public List<? extends DiscussionContainer> getAllChildren(DCType container);

	public DCType addSubContainer(DCType container);

	/**
	 * DiscussionFactory calls this with a null type.
	 */
	public List<? extends DiscussionContainer> getLastModifiedChildren(List<DiscussionContainer> parents, DiscussionContainer.Type type);

	public List<? extends DiscussionContainer> getLastModifiedChildren(DiscussionContainer parent, DiscussionContainer.Type type);

	public DiscussionContainer getLastModifiedChild(DiscussionContainer parent, DiscussionContainer.Type type);

	/**
	 * Returns the class of the container with the given id
	 */
	public Class<? extends DiscussionContainer> getClassForId(int objectId);
}
