/*
 * Finds or creates preference entries through the SpiderPreferencesFactory singleton and hands
 * back their root node. Each entry is keyed by an owning entity, this service's preferencesId, a
 * domain object id and that object's mapped resource type. System preferences use the system unit
 * from ServiceLocator as the owner. User preferences look the user up by name and use that user as
 * both owner and object. The preferencesId is fixed at construction and scopes every factory call.
 */
package com.norvatro.osgi.services.prefs;

import com.norvatro.domain.DomainObjectResolver;
import com.norvatro.domain.DomainObjectType;
import com.norvatro.domain.DomainTypeMapper;
import com.norvatro.domain.IDomainObject;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.services.ServiceLocator;

import java.util.List;

import org.osgi.service.prefs.Preferences;

public class SpiderPreferencesServiceImpl implements SpiderPreferencesService {
	
	/**
	 * Passed to every factory call. It stays 0 when the service is built with the no-arg or String
	 * constructor.
	 */
	private long preferencesId;
	private String preferencesUniqueId;
	
	public SpiderPreferencesServiceImpl() {		
	}
	
	public SpiderPreferencesServiceImpl(long preferencedId, String preferencesUniqueId) {
		this.preferencesId = preferencedId;
		this.preferencesUniqueId = preferencesUniqueId;
	}
	
	public SpiderPreferencesServiceImpl(String preferencesUniqueId) {
		this.preferencesUniqueId = preferencesUniqueId;
	}

	public String getId() {
		return preferencesUniqueId;
	}
	
	/**
	 * Looks the entry up by entity, preferencesId, object id and mapped type, and creates it when
	 * it is absent. For example, object 42 mapping to type 3 gives the key (entity, preferencesId,
	 * 42, 3). The method is synchronized so two callers on this instance cannot both miss and both
	 * create.
	 */
	public synchronized SpiderPreferences getPreferences(Entity entity, IDomainObject object){
		int typeId = DomainTypeMapper.getResourceType(object);
	            
		Entry preferences = SpiderPreferencesFactory.getInstance().get(entity, preferencesId, object.getId(), typeId);
	            
		if (preferences == null){
			preferences = SpiderPreferencesFactory.getInstance().create(entity, this.preferencesId, object.getId(), typeId);
		}
	            
		return preferences.getRootNode();
	}
	
	/**
	 * The system unit acts as both owner and object, so this returns the system unit's own
	 * preferences.
	 */
	public SpiderPreferences getSystemPreferences() {
		return getPreferences(getSystemUnit(), getSystemUnit());
	}
	
	public SpiderPreferences getSystemPreferences(IDomainObject object) {
		return getPreferences(getSystemUnit(), object);
	}
	
	/**
	 * The user is both owner and object. The cast throws ClassCastException if the returned Entity
	 * is not also an IDomainObject.
	 */
	public Preferences getUserPreferences(String name) {
		Entity user = ServiceLocator.getService(UserFactory.class).getUser(name);
		return getPreferences(user, (IDomainObject) user);
	}
	
	public String[] getUsers() {
		return null;
	}

	public List<Entry> getAllSystemPreferences(DomainObjectType type) {
		return SpiderPreferencesFactory.getInstance().getAll(getSystemUnit(), preferencesId, type);
	}

	public List<Entry> getAllPreferences() {
		return SpiderPreferencesFactory.getInstance().get(preferencesId);
	}

	public List<SpiderPreferences> getPreferencesLinkedByNodeValues(IDomainObject object) {
		return SpiderPreferencesFactory.getInstance().getPreferencesLinkedByNodeValues(preferencesId, object);
	}

	/**
	 * Holds one stored preferences entry: its owner, preferencesId, object id, type id and root
	 * node.
	 */
	public static class EntryImpl implements Entry {

		/**
		 * Read by hashCode, equals and toString. Neither constructor assigns it, so it starts at
		 * 0.
		 */
		private int id;
		
		private SpiderPreferences rootNode;
		
		private Entity entity;
		
		private int objectId;
		
		private int objectTypeId;
		
		private long preferencesId;
		
		public EntryImpl(Entity entity, long preferencesId, int objectId, int domainTypeId, SpiderPreferences rootNode) {
			super();
			this.entity = entity;
			this.preferencesId = preferencesId;
			this.objectId = objectId;
			this.objectTypeId = domainTypeId;
			this.rootNode = rootNode;
		}
		
		public EntryImpl() {
			super();
			
		}

		public SpiderPreferences getRootNode() {
			return rootNode;
		}

		public long getPreferencesId() {
			return preferencesId;
		}

		public Entity getEntity() {
			return entity;
		}

		public int getObjectId() {
			return objectId;
		}

		public int getObjectTypeId() {
			return objectTypeId;
		}

		@Override
		public int hashCode() {
			return id;
		}

		/**
		 * Resolves the domain object again on every call, from the stored type id and object id.
		 */
		public IDomainObject getObject() {
			return ServiceLocator.getService(DomainObjectResolver.class).resolve(getDomainObjectType(), getObjectId());
		}

		public DomainObjectType getDomainObjectType() {
			return DomainTypeMapper.getDomainType(getObjectTypeId()).getDomainObjectType();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof EntryImpl)) {
				return false;
			}
			EntryImpl rhs = (EntryImpl) obj;
			// Both the same id and equal root nodes are required. rootNode is dereferenced here,
			// so it must not be null.
			return this.id == rhs.id && this.rootNode.equals(rhs.rootNode);
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return "id=" + this.id + ", class=" + this.getClass().getName();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "preferencesId=" + this.preferencesId + ", class=" + this.getClass().getName();
	}
	
	private Unit getSystemUnit() {
		return ServiceLocator.getService(UnitFactory.class).getSystemUnit();
	}

}
