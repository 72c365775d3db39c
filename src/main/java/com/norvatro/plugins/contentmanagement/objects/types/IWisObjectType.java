package com.norvatro.plugins.contentmanagement.objects.types;

import com.norvatro.domain.IDisplayName;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectFactory;
import com.norvatro.plugins.contentmanagement.page.IPage;

import java.util.Locale;

/**
 * Container types extend this interface too, so types can nest. setContainer links a type to its
 * parent group and getContainer reads that link back.
 */
public interface IWisObjectType extends IDisplayName
{
    /**
     * The locale picks the language of the returned name, as it does for getDescription.
     */
    public String getName(Locale locale);

    /**
     * @return Returns true if this type is a group like objects that can contain
     *         other objects.
     */
    public boolean isContainer();

    public String getCode();

    /**
     * @param locale of the language to dump the description
     * @return the description
     */
    public String getDescription(Locale locale);

    /**
     * Is this object type inside a container?
     * 
     * @return true if it is inside a container
     */
    public boolean isInContainer();

    /**
     * @param container to set as parent container
     */
    public void setContainer(WorkplaceObjectTypeContainer container);

    /**
     * Get the container of this object
     * 
     * @return the container or null if not inside a container
     */
    public WorkplaceObjectTypeContainer getContainer();

    /**
     * Is this object of the type previewable?
     * 
     * @return true if the object can be shown in a window
     */
    public boolean isPreviewable();

    /**
     * Is this object type cloneable?
     * 
     * @return true if the obejct can be cloned
     */
    public boolean isCloneable();

    /**
     * Is this object searchable?
     * 
     * @return true if the object type is searchable
     */
    public boolean isSearchable();

    /**
     * Register this type to the WorkPlace services.
     */
    public void register();

    /**
     * Register this type to the WorkPlace services as part of the given group
     * container.
     * 
     * @param container
     */
    public void register(WorkplaceObjectTypeContainer container);
    
    /**
     * Adding is checked against the page that would hold the new object. Deleting and editing are
     * checked against the existing object itself.
     */
    public boolean hasAddPermission(IPage page);
    public boolean hasDeletePermission(IWisObject workplaceObject);
    public boolean hasEditPermission(IWisObject workplaceObject);
    
    //Object Factory
    public WorkplaceObjectFactory getFactory();

    //-------------Property Related-------------------------

    /** Get all the properties of an object **/
    public Enum[] getPropertyKeys();

    /** Get an Enum key with the target String **/
    public Enum getPropertyKey(String key);

}
