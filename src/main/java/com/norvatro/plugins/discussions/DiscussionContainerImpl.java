/*
 * Implements what discussion containers share: name, type, tree, optional direct parent, and
 * creator and modifier with their dates. Persistence goes through the DiscussionContainerDao
 * fetched from DaoConfigurator on each call. Only the direct parent is held; getParents asks the
 * DAO for the list, and the modification-date, relative-path and getRelativeParents logic all
 * build on that list. Setting a modification date passes a newer date on to the first parent and
 * persists the container. Deleting removes the children first, then the container, then the tree
 * when the container has no parent.
 */
package com.norvatro.plugins.discussions;

import com.norvatro.Transactional;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Abstract implementation of a discussion container. This is either a
 * discussion, or a group of discussions. It implements all basic functions
 * shared between these types.
 * 
 */
@Secured
public abstract class DiscussionContainerImpl implements DiscussionContainer {

	/**
	 * Backslash separator used by the relative-path overloads that take no separator.
	 */
	public static final String DEFAULT_PATH_SEPARATOR = "\\";

	private int id;

	private DiscussionContainerTree tree;

	private Calendar creationDate;

	private User creator;

	private Calendar modificationDate;

	private User modifier;

	private String name;

	private Type type;

	private DiscussionContainer parent;

	/**
	 * Leaves every field at its default: id 0, with null tree, parent, name and dates.
	 */
	public DiscussionContainerImpl() {
	}

	/**
	 * Origin container constructor.
	 * 
	 * @param tree
	 * @param type
	 * @param name
	 */
	protected DiscussionContainerImpl(DiscussionContainerTree tree, Type type, String name) {
		// Validated before any field is assigned, so a bad name fails construction outright.
		checkName(name);

		this.tree = tree;
		this.type = type;
		this.name = name;
		// Creation and modification date start as the same Calendar object, so mutating one
		// changes the other until setModificationDate replaces it.
		this.creationDate = Calendar.getInstance();
		this.creator = UserContext.currentUser();
		if (this.creator == null) {
			// No user in the context; fall back to the system user.
			this.creator = ServiceLocator.getService(UserFactory.class).getSystemUser();
		}
		this.modificationDate = this.creationDate;
		this.modifier = this.creator;
	}

	/**
	 * Sub container constructor
	 * 
	 * @param parent
	 * @param tree
	 * @param type
	 * @param name
	 */
	protected DiscussionContainerImpl(DiscussionContainer parent, DiscussionContainerTree tree, Type type, String name) {
		this(tree, type, name);

		// A non-null parent here is what keeps delete from removing the shared tree along with
		// this sub container.
		this.parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norvatro.plugins.discussions.DiscussionContainer#getName()
	 */
	@Unchecked
	public String getName() {
		return this.name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.norvatro.plugins.discussions.DiscussionContainer#setName(java
	 * .lang.String)
	 */
	@SystemPermission
	public void setName(String name) {
		checkName(name);
		this.name = name;
	}

	/**
	 * Checks a given name for nullity and maximum length
	 * 
	 * @param name
	 */
	private void checkName(String name) {
		if (name == null) {
			throw new IllegalArgumentException("name may not be null.");
		} else if (name.length() > 50){
			throw new IllegalArgumentException("Name exceeds maximum length (50)");
		}
	}

	@Unchecked
	public int getId() {
		return this.id;
	}

	@Unchecked
	public Type getType() {
		return this.type;
	}

	public abstract int getMessageCount();

	@Transactional
	@SystemPermission
	public synchronized void setModificationDate(Calendar calendar) {
		this.modificationDate = calendar;

		// If the parent's date is null or earlier, the parent gets the same date through its own
		// setModificationDate, which for this class repeats the check one level up. Example: child
		// set to 10:00, parent at 09:00, so the parent moves to 10:00; a parent already at 11:00
		// is left alone and the walk stops.
		List parents = getParents();
		if (parents.size() > 0) {
			DiscussionContainer parent = (DiscussionContainer)parents.get(0);
			if (parent != null) {
				if (parent.getModificationDate() == null || parent.getModificationDate().before(calendar)) {
					parent.setModificationDate(calendar);
				}
			}
		}
		// Persist this container.
		update();
	}

	/**
	 * Fills the modification date of a container read from the database (its SQL map), without
	 * the walk up the parents and the update that setModificationDate does.
	 */
	private void setStoredModificationDate(Calendar calendar) {
		this.modificationDate = calendar;
	}

	@SystemPermission
	public Calendar getModificationDate() {
		return this.modificationDate;
	}

	@Unchecked
	public Unit getUnit() {
		return this.tree.getUnit();
	}

	@Unchecked
	public DiscussionContainerTree getTree() {
		return this.tree;
	}

	/**
	 * @return A DiscussionContainerDao
	 */
	protected DiscussionContainerDao getDao() {
		return DaoConfigurator.getDao(DiscussionContainerDao.class);
	}

	@Unchecked
	public DiscussionContainer getParent() {
		return this.parent;
	}

	@Unchecked
	public List<? extends DiscussionContainer> getParents() {
		return getDao().getParentContainers(this);
	}

	@Unchecked
	public String getRelativePath(ForumMount mount, String separator) {
		if (mount == null) {
			throw new NullPointerException("mount");
		}
		StringBuilder parentPath = new StringBuilder();
		// With parents [A, B, F], where F is the mounted forum, only A and B are used, and the
		// result is "mount\B\A". If this container is the forum, the array is empty and only the
		// mount name is returned. This container's own name is never part of the path.
		DiscussionContainer[] parents = getRelativeParents(mount.getForum());
		for (int i = 0; i < parents.length - 1; i++) {
			// The last entry is the mounted forum, which is represented by
			// the mount name instead.
			parentPath.insert(0, parents[i].getDisplayName());
			parentPath.insert(0, separator);
		}
		parentPath.insert(0, mount.getName());
		return parentPath.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.norvatro.plugins.discussions.DiscussionContainer#getRelativePath
	 * (com.norvatro.plugins.discussions.mounts.ForumMount)
	 */
	@Unchecked
	public String getRelativePath(ForumMount mount) {
		if (mount == null) {
			throw new NullPointerException("mount");
		}
		return getRelativePath(mount, DEFAULT_PATH_SEPARATOR);
	}
	
  /*
   * (non-Javadoc)
   * 
   * @see com.norvatro.plugins.discussions.DiscussionContainer#getRelativePath(com.norvatro.plugins.discussions.DiscussionContainer)
   */
	@Unchecked
  public String getRelativePath(DiscussionContainer container) {
		return getRelativePath(container, DEFAULT_PATH_SEPARATOR);
	}
	
  /*
   * (non-Javadoc)
   * 
   * @see com.norvatro.plugins.discussions.DiscussionContainer#getRelativePath(com.norvatro.plugins.discussions.DiscussionContainer, java.lang.String)
   */
	@Unchecked
  public String getRelativePath(DiscussionContainer container, String separator) {
    StringBuilder parentPath = new StringBuilder();
    DiscussionContainer[] parents = getRelativeParents(container);
    // Each parent is prepended with a separator after it: [A, B] gives "B\A\". The stop container
    // is included, and the result ends with the separator.
    for (DiscussionContainer parent : parents) {
      parentPath.insert(0, separator);
      parentPath.insert(0, parent.getDisplayName());
    }
    return parentPath.toString();
  }

	@SystemPermission
	public List<DiscussionContainer> getChildren() {
		return getDao().getFirstLevelChildren(this);
	}

	@SystemPermission
	public List<DiscussionContainer> getAllChildren() {
		return getDao().getAllChildren(this);
	}

	@SystemPermission
	public void update() {
		getDao().update(this);
	}

	@Transactional
	@SystemPermission
	public void delete() throws VetoException {
		getTree();
		// Each child is deleted before this container. The first child that fails stops the loop,
		// and its exception is rethrown as a VetoException.
		List<DiscussionContainer> children = getChildren();
		for (DiscussionContainer child : children) {
			try {
				child.delete();
			} catch (Exception e) {
				throw new VetoException(e.getMessage(), e);
			}
		}
		getDao().delete(this);
		// Only a root container, one without a parent, removes the tree.
		if (this.parent == null) {
			this.tree.delete();
		}
	}

	public String toString() {
		return "DiscussionContainer-" + this.id;
	}

	public boolean equals(Object obj) {
		// Compares ids only, so any two DiscussionContainerImpl subclasses with the same id are
		// equal. This matches hashCode.
		if (obj instanceof DiscussionContainerImpl) {
			return this.id == ((DiscussionContainerImpl)obj).id;
		} else {
			return false;
		}
	}

	public int hashCode() {
		return this.id;
	}

	@SystemPermission
	public Calendar getCreationDate() {
		return this.creationDate;
	}

	@SystemPermission
	public User getCreator() {
		return this.creator;
	}

	/**
	 * The creator is returned as the owner.
	 */
	@SystemPermission
	public Entity getOwner() {
		return this.creator;
	}

	@SystemPermission
	public User getLastModifier() {
		return this.modifier;
	}

	@Unchecked
	public String getDisplayName() {
		return getName();
	}

	@Unchecked
	public IParent getIParent() {
		return getParent();
	}

	@Unchecked
	public DiscussionContainer[] getRelativeParents(DiscussionContainer stopAt) {
		if (this.equals(stopAt)) {
			//Entity is at the given stopAt position
			DiscussionContainer[] path = {};
			return path;
		} else {
			// Copies parents up to and including stopAt. With parents [A, B, C] and stopAt B, the
			// result is [A, B]. If stopAt is absent, the whole list is returned.
			List<? extends DiscussionContainer> parents = getParents();
			List<DiscussionContainer> result = new ArrayList<DiscussionContainer>();
			for (DiscussionContainer container : parents) {
				result.add(container);
				if (container.equals(stopAt)) {
					break;
				}
			}
			return result.toArray(new DiscussionContainer[result.size()]);
		}
	}

}
