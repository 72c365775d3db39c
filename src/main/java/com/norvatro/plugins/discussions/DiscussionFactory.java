package com.norvatro.plugins.discussions;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Collections;
import java.util.List;

/**
 * Factory to create DiscussionContainers, Forums and the like.
 * 
 * This is a factory for discussions.
 */
@Secured
public class DiscussionFactory extends AbstractFactoryLogic {

	private static DiscussionFactory instance;

	/** Use {@link #getInstance()} to obtain the factory */
	protected DiscussionFactory() {
	}

	/**
	 * @return The singleton instance of the DiscussionFactory
	 */
	@Unchecked
	public static DiscussionFactory getInstance() {
		if (instance == null) {
			instance = new DiscussionFactory();
		}
		
		return instance;
	}

	/**
	 * @return the DiscussionContainerDao
	 */
	private DiscussionContainerDao getDao() {
		return DaoConfigurator.getDao(DiscussionContainerDao.class);
	}

	/**
	 * Creates a root container in the given tree. Not supported by this
	 * factory; use the factory returned by
	 * {@link DiscussionTypesHandler}<code>.getFactory(type)</code> instead.
	 * 
	 * @param tree
	 *            The tree to create the root container in.
	 * @param name
	 *            The name of the container.
	 */
	protected DiscussionContainer createRootContainer(DiscussionContainerTree tree, String name) {
		// Always throws here. createRootForum gets its root container from the factory that
		// DiscussionTypesHandler returns for FORUM, never from this method.
		throw new UnsupportedOperationException("Use createRootContainer(unit, type) instead.");
	}

	@Transactional
	@SystemPermission
	public ForumImpl createRootForum(Unit unit, String name) {
		DiscussionContainerTree tree = new DiscussionContainerTreeImpl(unit);
		// The tree is stored first because the root container built next holds it and reaches its
		// unit through it. Both steps run in one transactional call.
		getDao().create(tree);

		DiscussionContainer container = DiscussionTypesHandler.getFactory(DiscussionContainer.Type.FORUM).createRootContainer(tree, name);
		// Fails with ClassCastException if the FORUM factory returns anything other than a
		// ForumImpl.
		return (ForumImpl)container;
	}

	@Unchecked
	public List<DiscussionContainerImpl> getRootContainersForUnit(Unit unit) {
		return getDao().getUnitRootContainers(unit);
	}

	/**
	 * Use this method to retrieve a Discussion Container with the given
	 * id.
	 * 
	 * @param id
	 *            The id to get a container for
	 * @return A DiscussionContainer with the given id.
	 * @throws NoSuchContainerException
	 *             If no container with the given id exists
	 */
	@Unchecked
	public DiscussionContainer getContainer(int id) throws NoSuchContainerException {
		// Never returns null; a missing id becomes NoSuchContainerException.
		DiscussionContainer result = getDao().get(id);

		if (result != null) {
			return result;
		} else {
			throw new NoSuchContainerException(id);
		}
	}

	/**
	 * @param parent
	 *            A DiscussionContainer to get last modified sub-containers for.
	 * @return A list of the last modified sub-containers.
	 */
	@SystemPermission
	public List<DiscussionContainer> getLastModifiedChildren(DiscussionContainer parent) {
		// Wraps the parent in an immutable single-element list and uses the multi-parent query.
		return getLastModifiedChildren(Collections.singletonList(parent));
	}

	/**
	 * @param parents
	 *            A list of DiscussionContainers to get last modified
	 *            sub-containers for.
	 * @return A list of the last modified sub-containers.
	 */
	@SuppressWarnings("unchecked")
	@SystemPermission
	public List<DiscussionContainer> getLastModifiedChildren(List<DiscussionContainer> parents) {
		// The null type is passed straight to the DAO. The raw cast only bridges the wildcard
		// generic.
		return getDao().getLastModifiedChildren(parents, null);
	}

	/**
	 * Retrieves a DiscussionContainerTree for a given id
	 * 
	 * @param id
	 *            The id to lookup
	 * @return The DiscussionContainerTree identified by the given id
	 * @throws NoSuchTreeException
	 *             If no tree with the given id exists.
	 */
	@Unchecked
	public DiscussionContainerTree getContainerTree(int id) throws NoSuchTreeException {
		DiscussionContainerTree result = getDao().getTree(id);
		if (result != null) {
			return result;
		} else {
			throw new NoSuchTreeException(id);
		}
	}

	/**
	 * No checks run before creation.
	 */
	protected void doPreCreateLogic(Object object) throws VetoException, WisException {
	}

	protected void doPostCreateLogic(Object object) throws VetoException, WisException {
		// Veto listeners are told first. If one throws, the next line never runs, so non-veto
		// listeners are never told.
		ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(object, ObservableType.CREATED));
		ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(object, ObservableType.CREATED));
	}

}
