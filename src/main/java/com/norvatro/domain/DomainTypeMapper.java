/*
 * Maps each kind of domain object to a numeric id, an optional DomainObjectType, an optional
 * factory class and one or more domain classes, each with an optional DAO class. Lookups by class,
 * id or DomainObjectType scan DomainType.values() in declaration order and return the first match
 * or null. A class's numeric resource type comes from the first constant whose mappings accept it.
 * DAO retrieval picks the constant first and then needs an exact class match. Factories and DAOs
 * are fetched from ServiceLocator and DaoConfigurator on every call, not cached here.
 */
package com.norvatro.domain;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.announcements.Announcement;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.SpaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.ISiteWorkspaceDao;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMountDao;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.TemplateFactory;
import com.norvatro.plugins.discussions.DiscussionContainerImpl;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.usermanagement.entity.AbstractEntity;
import com.norvatro.plugins.usermanagement.entity.EntityFactory;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.WisDomainDao;

import java.util.List;

public class DomainTypeMapper {
	/**
	 * Each constant's id is passed explicitly instead of using ordinal(), so moving constants
	 * leaves ids unchanged; 7, 8 and 10 to 19 are not assigned.
	 */
	public enum DomainType {
		ENTITY(1, DomainObjectType.ENTITY, EntityFactory.class, new ClassDaoMapping<>(AbstractEntity.class, null)),

		DIRECTORY(2, DomainObjectType.DIRECTORY, DirectoryFactory.class, new ClassDaoMapping<>(IDirectory.class, null)),
		FILE(3, DomainObjectType.FILE, IFileFactory.class, new ClassDaoMapping<>(IFile.class, null)),
		PAGE(4, DomainObjectType.PAGE, PageFactory.class, new ClassDaoMapping<>(IPage.class, null)),
		OBJECT(5, DomainObjectType.OBJECT, WorkplaceObjectFactory.class, new ClassDaoMapping<>(IWisObject.class, null)),
		/**
		 * SITE carries two mappings, Workspace with ISiteWorkspaceDao and AbstractWorkspaceImpl
		 * without a DAO, so it accepts classes assignable to either.
		 */
		SITE(6, DomainObjectType.ABSTRACT_WORKSPACE, SpaceFactory.class,
				new ClassDaoMapping<>(Workspace.class, ISiteWorkspaceDao.class),
				new ClassDaoMapping<>(AbstractWorkspaceImpl.class, null)
		),

		TEMPLATE(9, DomainObjectType.TEMPLATE, TemplateFactory.class, new ClassDaoMapping<>(ITemplate.class, null)),

		/**
		 * Constants with a null DomainObjectType and factory class serve only class, id and DAO
		 * lookups; getDomainType(null) matches CALENDARITEM, the first of them.
		 */
		CALENDARITEM(20, null, null, new ClassDaoMapping<>(CalendarItem.class, null)),
		ANNOUNCEMENT(21, null, null, new ClassDaoMapping<>(Announcement.class, null)),
		ROOT_MOUNT(22, null, null, new ClassDaoMapping<>(IRootMount.class, null)),

		DISCUSSION_CONTAINER(23, null, null, new ClassDaoMapping<>(DiscussionContainerImpl.class, null)),
		DISCUSSION_MESSAGE(24, null, null, new ClassDaoMapping<>(MessageImpl.class, null)),

		WORKSPACE_FORUM_MOUNT(25, null, null, new ClassDaoMapping<>(SiteWorkspaceForumMount.class, SiteWorkspaceForumMountDao.class)),

		ENTITY_SYNCHRONIZER_DESCRIPTOR(26, null, null, new ClassDaoMapping<>(EntitySynchronizerDescriptorImpl.class, null)),

		FILE_REACTION(27, DomainObjectType.FILE_REACTION, FileReactionFactory.class, new ClassDaoMapping<>(FileReactionImpl.class, null)),
		;

		private final int id;
		private final DomainObjectType domainObjectType;
		private final ClassDaoMapping[] mappings;
		private final Class<? extends DomainObjectFactory> factoryClass;

		<T extends IDomainObject> DomainType(int id, DomainObjectType domainObjectType, Class<? extends DomainObjectFactory> factoryClass, ClassDaoMapping<? extends T>... mappings) {
			this.id = id;
			this.factoryClass = factoryClass;
			this.mappings = mappings;
			this.domainObjectType = domainObjectType;

			// Because this runs while the enum is initialised, a constant without mappings makes
			// the whole DomainType class fail to load.
			if ((mappings == null) || (mappings.length == 0)) {
				throw new IllegalArgumentException("DomainType must have at least one mapping");
			}
		}

		/**
		 * True when a mapping's domain class is the given class or a supertype of it, so
		 * implementations and subclasses are accepted, e.g. any IFile implementation for FILE.
		 */
		public <T extends IDomainObject> boolean accepts(Class<T> resourceType) {
			for (ClassDaoMapping mapping : mappings) {
				if (mapping.getDomainClass().isAssignableFrom(resourceType)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * Unlike accepts, this needs the exact mapped class:
		 * WORKSPACE_FORUM_MOUNT.getDao(SiteWorkspaceForumMount.class) asks DaoConfigurator for
		 * SiteWorkspaceForumMountDao, while a subclass, or a class whose mapping has a null DAO,
		 * yields null.
		 */
		public <T extends IDomainObject> WisDomainDao<T> getDao(Class<T> resourceType) {
			for (ClassDaoMapping mapping : mappings) {
				if (mapping.getDomainClass().equals(resourceType)) {
					@SuppressWarnings("unchecked") Class<? extends WisDomainDao<T>> daoClass = mapping.getDaoClass();
					return (daoClass == null) ? null : DaoConfigurator.getDao(daoClass);
				}
			}

			return null;
		}

		public int getId() {
			return id;
		}

		public DomainObjectType getDomainObjectType() {
			return domainObjectType;
		}

		/**
		 * Looks the factory up through ServiceLocator each time; the cast is unchecked because
		 * factoryClass is held as a raw DomainObjectFactory type.
		 */
		public DomainObjectFactory<? extends IDomainObject> getFactory() {
			return (DomainObjectFactory<? extends IDomainObject>) ServiceLocator.getService(factoryClass);
		}
	}

	/**
	 * Scans in declaration order, so a class accepted by several constants maps to the earliest
	 * one.
	 */
	public static DomainType getDomainType(Class<? extends IDomainObject> resourceType) {
		for (DomainType domainType : DomainType.values()) {
			if (domainType.accepts(resourceType)) {
				return domainType;
			}
		}

		return null;
	}

	public static DomainType getDomainType(int id) {
		for (DomainType domainType : DomainType.values()) {
			if (domainType.getId() == id) {
				return domainType;
			}
		}

		return null;
	}

	public static DomainType getDomainType(DomainObjectType type) {
		for (DomainType domainType : DomainType.values()) {
			if (domainType.getDomainObjectType() == type) {
				return domainType;
			}
		}

		return null;
	}

	/**
	 * Uses the runtime class of the object, so the result follows the concrete implementation
	 * rather than the declared type.
	 */
	public static int getResourceType(IDomainObject resource) {
		return getResourceType(resource.getClass());
	}

	public static int getResourceType(Class<? extends IDomainObject> resourceClass) {
		DomainType type = getDomainType(resourceClass);
		if (type != null) {
			return type.id;
		}
		// -1 marks a class that no constant accepts; no constant uses that id.
		return -1;
	}

	/**
	 * Both failures surface as UnsupportedOperationException: an unsupported class is rejected
	 * inside getDao, and a supported class without a DAO is rejected here.
	 */
	public static <T extends IDomainObject> List<T> getAllDomainObjects(Class<T> resourceType) {
		WisDomainDao<T> dao = getDao(resourceType);
		if (dao == null) {
			throw new UnsupportedOperationException("No WisDomain-DAO configured for the type " + resourceType + ".");
		}
		return dao.getAll();
	}

	/**
	 * The constant is chosen with the assignable test but its DAO with the exact one, so an
	 * implementation class can find a type yet still get null.
	 */
	static <T extends IDomainObject> WisDomainDao<T> getDao(Class<T> resourceType) {
		DomainType type = getDomainType(resourceType);
		if (type == null) {
			throw new UnsupportedOperationException("The domain-type " + resourceType + " is not supported by the mapper.");
		}
		return type.getDao(resourceType);
	}

	/**
	 * Pairs a domain class with the DAO class that serves it; a null DAO class makes getDao return
	 * null for that class.
	 */
	private static class ClassDaoMapping<Type extends IDomainObject> {
		private final Class<Type> clazz;
		private final Class<? extends WisDomainDao<Type>> dao;

		ClassDaoMapping(Class<Type> clazz, Class<? extends WisDomainDao<Type>> dao) {
			this.clazz = clazz;
			this.dao = dao;
		}

		public Class<Type> getDomainClass() {
			return clazz;
		}

		public Class<? extends WisDomainDao<Type>> getDaoClass() {
			return dao;
		}
	}
}
