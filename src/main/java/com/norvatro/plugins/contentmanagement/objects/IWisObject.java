package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.WisException;
import com.norvatro.domain.IChild;
import com.norvatro.domain.ICreationInfo;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectProperty;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.shareable.api.IDuoStateShareable;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.Date;
import java.util.Map;

/**
 * <p>
 * A WIS object of a given {@link IWisObjectType}, stored on a page of a site.
 * </p>
 */
public interface IWisObject<ObjectType extends IWisObjectType> extends IDomainObject, Cloneable, IDuoStateShareable,
    ICreationInfo, IOwnable, IChild, IDeleteable, IDisplayName
{
    /**
     * Property names reported to listeners added through addPropertyChangeListener on this object.
     */
    static enum IWisObjectProperty {
        CONTENT,
        VIEW_PROPERTIES
    }

    /**
     * The site this object is associated with
     */
    AbstractWorkspace getSite();
    void setSite(AbstractWorkspace newSite);

    /**
     * The concrete type of this object, matching the generic ObjectType parameter.
     */
    ObjectType getType();

    /**
     * Sets the creator of this object
     */
    void setCreator(Entity creator);

    /**
     * For ICreationInfo
     */
    Date getCreationDate();

    /**
     * For ICreationInfo
     */
    void setCreatedDateTime(Date date);

    /**
     * non component-wise access to the last modification
     */
    Entity getLastModifier();

    /**
     * Sets the last modifier of this Object
     */
    void setLastModifier(Entity lastModifier);

    /**
     * The timestamp of the last modification performed
     */
    Date getLastModifiedDateTime();

    /**
     * Sets the last modification date of this object.
     */
    void setLastModifiedDateTime(Date date);

    /**
     * Returns the user defined name of the Object
     */
    String getName();

    /**
     * Sets the @param name as the current Object name.
     */
    void setName(String name);

    /**
     * Sets the description for objects which do have own descriptions
     *
     * @param description the description
     */
    void setDescription(String description);

    /**
     * To signal that something in the object have changed and all dependent objects like searchrepresentation should be recreated
     */
    void update() throws WisException;

    /**
     * Before deleting, call getViewProperties().delete() rather than update(), since updating the
     * view properties can block the deletion.
     */
    void delete() throws WisException;

    /**
     * Returns the page this object is stored on
     */
    IPage getOriginalPage();

    /**
     * Returns all pages this object is related to (ie. files and fileanchors, this returns only the pages containing the real file and not the shortcuts)
     */
    IPage[] getPages();

    /**
     * Returns all shortcut pages
     */
    IPage[] getShortcutPages();

    /**
     * Returns all pages which are using this object (ie. files and fileanchors, gets real pages and shortcut pages)
     */
    IPage[] getUsingPages();

    /**
     * Public and narrowed to this object's type, unlike the protected Object.clone.
     */
    IWisObject<ObjectType> clone() throws CloneNotSupportedException;

    IParent getIParent();

    /**
     * Get this objects description if supported
     */
    String getDescription();

    /**
     * update() signals that this representation should be rebuilt.
     */
    IWisObjectSearchRepresentation<? extends IWisObject> getSearchRepresentation();

    /**
     * Keys are enum constants; each ObjectProperty has already checked its data type against its
     * key.
     */
    void setProperties(Map<? extends Enum, ObjectProperty> properties);
    Map<? extends Enum, ObjectProperty> getProperties();

    void setOwner(Entity owner);

    ObjectViewProperties getViewProperties();

    /**
     * Add a property change listener to all properties of this object by listening on IWisObject.IWisObjectProperty. To listen to changes certain properties only, use
     * <code>getViewProperties().addPropertyChangeListener()</code>
     * @param listener
     */
    void addPropertyChangeListener(PropertyChangeListener<IWisObject, IWisObjectProperty, Object> listener);
    /**
     * Pass the same listener instance that was added.
     */
    void removePropertyChangeListener(PropertyChangeListener<IWisObject, IWisObjectProperty, Object> listener);
}
