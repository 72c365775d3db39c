package com.norvatro.plugins.discussions;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.DaoConfigurator;

/**
 * This class represents a discussion tree.
 *
 */
public class DiscussionContainerTreeImpl implements DiscussionContainerTree {

	private int id;

	private Unit unit;

	public DiscussionContainerTreeImpl() {
	}

	/**
	 * Creates a fresh discussion tree.
	 * 
	 * @param unit
	 *            The unit this DiscussionContainerTree belongs to.
	 */
	protected DiscussionContainerTreeImpl(Unit unit) {
		// Every container in this tree resolves getUnit() through this value.
		this.unit = unit;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.plugins.discussions.DiscussionContainerTree#getId()
	 */
	public int getId() {
		return this.id;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.plugins.discussions.DiscussionContainerTree#getUnit()
	 */
	public Unit getUnit() {
		return this.unit;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.plugins.discussions.DiscussionContainerTree#delete()
	 */
	public void delete() {
		// Removes only the tree record. DiscussionContainerImpl.delete calls this after the root
		// container and all its descendants are deleted.
		DaoConfigurator.getDao(DiscussionContainerDao.class).delete(this);
	}

}
