package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectPropertyDao;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesFactory;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.shareable.AbstractDuoStateShareable;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;
import com.norvatro.util.propertychange.PropertyChangeListenerList;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of the objects placed on the pages of a workspace (portlets). It holds the values
 * every object has, persists them through the factory of its type, and tells the event listeners
 * and its own property change listeners about updates and deletions.
 * <p>
 * Subclasses keep their own values private and copy them in clone(), handing the copy to
 * {@link #cloneValues(WisObject)} for the values held here.
 */
public abstract class WisObject<ObjectType extends IWisObjectType> extends AbstractDuoStateShareable implements IWisObject<ObjectType> {

    private int id;
    private String name;
    private String description;
    private AbstractWorkspace site;
    private Entity creator;
    private Date createdDateTime;
    private Entity owner;
    private Entity lastModifier;
    private Date lastModifiedDateTime;

    /**
     * Loaded on first use; null until then.
     */
    private Map<? extends Enum, ObjectProperty> properties;

    /**
     * Loaded on first use; null until stored view properties were found.
     */
    private ObjectViewProperties viewProperties;

    private PropertyChangeListenerList<IWisObject, IWisObjectProperty, Object> propertyChangeListeners;

    /**
     * For the DAOs and for clone(), which set the values afterwards.
     */
    public WisObject() {
    }

    /**
     * A new object of a workspace, not yet stored.
     */
    protected WisObject(AbstractWorkspace site, String name) {
        this.site = site;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return getName();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AbstractWorkspace getSite() {
        return site;
    }

    public void setSite(AbstractWorkspace newSite) {
        this.site = newSite;
    }

    /**
     * The page holding the object (whose child it becomes when created on it), or its workspace
     * while it is on no page.
     */
    public IParent getIParent() {
        IPage page = getOriginalPage();
        return page != null ? page : getSite();
    }

    public Entity getCreator() {
        return creator;
    }

    public void setCreator(Entity creator) {
        this.creator = creator;
    }

    public Date getCreationDate() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date date) {
        this.createdDateTime = date;
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public Entity getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(Entity lastModifier) {
        this.lastModifier = lastModifier;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(Date date) {
        this.lastModifiedDateTime = date;
    }

    /**
     * The properties of the object type, read from the store on first use.
     */
    public Map<? extends Enum, ObjectProperty> getProperties() {
        if (properties == null) {
            Map<Enum, ObjectProperty> loaded = new HashMap<Enum, ObjectProperty>();
            for (ObjectProperty property : DaoConfigurator.getDao(ObjectPropertyDao.class).get(this)) {
                loaded.put(property.getKey(), property);
            }
            properties = loaded;
        }
        return properties;
    }

    public void setProperties(Map<? extends Enum, ObjectProperty> properties) {
        this.properties = properties;
    }

    /**
     * The view properties as stored for this object. An object without stored view properties gets
     * empty ones, which are stored by their update().
     */
    public ObjectViewProperties getViewProperties() {
        if (viewProperties == null) {
            ObjectViewProperties stored = ObjectViewPropertiesFactory.getInstance().get(this);
            if (stored == null) {
                return new ObjectViewPropertiesImpl(this);
            }
            // Changes flushed through the view properties are reported to the listeners of this
            // object.
            stored.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                public void propertyChange(java.beans.PropertyChangeEvent evt) {
                    firePropertyChange(IWisObjectProperty.VIEW_PROPERTIES);
                }
            });
            viewProperties = stored;
        }
        return viewProperties;
    }

    /**
     * The page the object was placed on: the page of its workspace that holds the object itself
     * rather than a shortcut to it; null while the object is on no page.
     */
    public IPage getOriginalPage() {
        IPage[] pages = getPages();
        return pages.length == 0 ? null : pages[0];
    }

    /**
     * The pages of the workspace that hold the object itself.
     */
    public IPage[] getPages() {
        List<IPage> result = new ArrayList<IPage>();
        for (IPage page : getSitePages()) {
            if (contains(page.getObjects(false))) {
                result.add(page);
            }
        }
        return result.toArray(new IPage[result.size()]);
    }

    /**
     * The pages of the workspace that hold a shortcut to the object.
     */
    public IPage[] getShortcutPages() {
        List<IPage> result = new ArrayList<IPage>();
        for (IPage page : getSitePages()) {
            for (WorkplaceObjectShortcut shortcut : page.getObjectShortcuts()) {
                if (shortcut.getObject() != null && shortcut.getObject().getId() == id) {
                    result.add(page);
                    break;
                }
            }
        }
        return result.toArray(new IPage[result.size()]);
    }

    /**
     * The pages holding the object, then the pages holding a shortcut to it.
     */
    public IPage[] getUsingPages() {
        List<IPage> result = new ArrayList<IPage>();
        Collections.addAll(result, getPages());
        Collections.addAll(result, getShortcutPages());
        return result.toArray(new IPage[result.size()]);
    }

    private List<IPage> getSitePages() {
        if (site == null) {
            return Collections.emptyList();
        }
        return PageFactory.getInstance().getPages(site);
    }

    private boolean contains(IWisObject[] objects) {
        for (IWisObject object : objects) {
            if (object != null && object.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * By default an object gives the search its description as content, and no items.
     */
    public IWisObjectSearchRepresentation<? extends IWisObject> getSearchRepresentation() {
        return new WisObjectSearchRepresentation<IWisObject>(this) {
            public String getContent() {
                String text = object.getDescription();
                return text == null ? "" : text;
            }
        };
    }

    /**
     * Stores the object through the factory of its type. Veto listeners may refuse the change;
     * afterwards the other listeners and the property change listeners of the object hear of it.
     */
    @Transactional
    public void update() throws WisException {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        try {
            notifier.notifyVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
        } catch (VetoException e) {
            throw new WisException("Update of object " + id + " refused.", e);
        }
        getType().getFactory().update(this);
        notifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
        firePropertyChange(IWisObjectProperty.CONTENT);
    }

    /**
     * Deletes the object: {@link #preDelete()}, removal through the factory of its type, then the
     * listeners are told.
     */
    @Transactional
    public void delete() throws WisException {
        try {
            preDelete();
        } catch (WisException e) {
            throw e;
        } catch (Exception e) {
            throw new WisException("Deletion of object " + id + " failed.", e);
        }
        getType().getFactory().delete(this);
        ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
    }

    /**
     * Lets the veto listeners refuse the deletion and removes the view properties. Subclasses
     * remove their own stored values first and then call this.
     */
    protected void preDelete() throws Exception {
        ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
        ObjectViewProperties stored = ObjectViewPropertiesFactory.getInstance().get(this);
        if (stored != null) {
            stored.delete();
        }
    }

    /**
     * An object of this class cannot copy the values of a subclass; cloneable types override this
     * and use {@link #cloneValues(WisObject)}.
     */
    public WisObject<ObjectType> clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException(getClass().getName());
    }

    /**
     * Copies the values held by this class into a new object of a clone, except the id: the clone
     * is stored as an object of its own. The properties map is copied, not shared.
     */
    protected void cloneValues(WisObject<ObjectType> target) {
        target.name = name;
        target.description = description;
        target.site = site;
        target.creator = creator;
        target.createdDateTime = createdDateTime;
        target.owner = owner;
        target.lastModifier = lastModifier;
        target.lastModifiedDateTime = lastModifiedDateTime;
        target.shared = shared;
        if (properties != null) {
            target.properties = new HashMap<Enum, ObjectProperty>(properties);
        }
    }

    /**
     * Sharing is switched off only where the units of the workspaces using the object allow it; an
     * object not shared (as one being read from the database is at first) has none to switch off.
     */
    public boolean isShareDisablingAllowed() {
        if (!shared) {
            return true;
        }
        IPage[] pages = getUsingPages();
        Entity[] units = new Entity[pages.length];
        for (int i = 0; i < pages.length; i++) {
            units[i] = pages[i].getSpace().getUnit();
        }
        return isShareDisablingAllowed(units);
    }

    protected Entity getSharingEntity() {
        return getSite().getUnit();
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener<IWisObject, IWisObjectProperty, Object> listener) {
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new PropertyChangeListenerList<IWisObject, IWisObjectProperty, Object>();
        }
        propertyChangeListeners.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener<IWisObject, IWisObjectProperty, Object> listener) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.removePropertyChangeListener(listener);
        }
    }

    protected synchronized void firePropertyChange(IWisObjectProperty property) {
        if (propertyChangeListeners != null) {
            propertyChangeListeners.firePropertyChange(new PropertyChangeEvent<IWisObject, IWisObjectProperty, Object>(this, property, null, null));
        }
    }

    /**
     * Two objects are equal when they have the same id.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof IWisObject && ((IWisObject) other).getId() == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", name=" + name + "]";
    }
}
