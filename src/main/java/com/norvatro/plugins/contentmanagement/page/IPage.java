package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.WisException;
import com.norvatro.domain.IChild;
import com.norvatro.domain.ICreationInfo;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectShortcut;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

import java.util.Date;
import java.util.Locale;

/**
 * Pages form a tree through getParent, setParent and getSubPages. Each page reaches its space
 * through getSpace.
 */
public interface IPage extends IDomainObject, IChild, IParent, IOwnable, ICreationInfo, IDisplayName, IDeleteable
{
    /**
     * DEFINED is the only ordering available.
     */
    public enum Orderings
    {
        DEFINED
    }

    /**
     * The parent is always a page. The space reaches its page tree through
     * AbstractWorkspace.getTopPage.
     */
    public IPage getParent();

    public void setParent(IPage parent);

    public String getName();

    public void setName(String name);

    /**
     * The description is kept per locale here, while AbstractWorkspace keeps one description
     * without a locale.
     */
    public String getDescription(Locale locale);

    public void setDescription(Locale locale, String description);

    public boolean isActive();

    public void setActive(boolean active);

    /**
     * This is the position reported with each child by getSubPages.
     */
    public int getOrderIndex();

    public void setOrderIndex(int orderIndex);

    /**
     * This flag covers the whole page. Each template part carries its own flag through
     * setTemplatePartSearchable and FilledTemplatePart.isSearchable.
     */
    public boolean isSearchable();

    public void setSearchable(boolean searchable);

    /**
     * The template supplies the parts that placeObject, clearTemplatePart and the filled-part
     * lookups take as arguments.
     */
    public ITemplate getTemplate();

    public void setTemplate(ITemplate template);

    public void setCreator(User creator);

    public void setDateCreated(Date dateCreated);

    public void setOwner(Entity owner);

    /**
     * Last modifier and modification date have separate setters, and neither setter here changes
     * the other.
     */
    public User getLastModifier();

    public void setLastModifier(User lastModifier);

    public Date getDateLastModified();
    public void setDateLastModified(Date dateLastModified);

    /** Return the space of this page **/
    public AbstractWorkspace getSpace();

    /** Count the sub pages beneath this page **/
    public int countSubPages();

    /**
     * Get all Children with indices
     * 
     * @return
     */
    public IPage[] getSubPages();

    /** Get SubPages Children of a page **/
    public FetchResult getSubPages(IFetchControl cachedObjects);

    /** Return the objects that are 'housed' on this page **/
    public IWisObject[] getObjects();

    /** Return the objects that are 'housed' on this page **/
    public IWisObject[] getObjects(boolean includeSubPages);

    /** Return the objects that are 'housed' on this page **/
    public IWisObject[] getObjects(boolean includeSubPages, IFetchControl fetchControl);

    /** Return the objects that are being used on this page **/
    public IWisObject[] getUsedObjects();

    /** Get the shortcuts to WISObjects from this page **/
    public WorkplaceObjectShortcut[] getObjectShortcuts();

    /** Update this page **/
    public void update() throws WisException;
    /**
     * Page deletion declares WisException. Space deletion declares the narrower SiteException.
     */
    public void delete() throws WisException;

    /** Copy a page to a specified target **/
    public void copyPage(IPage source, IPage target, AbstractWorkspace newSpace) throws WisException;

    /** Add an Object to the page **/
    public void addObject(IWisObject object);

    /** Add an Object to the page's shortcut list **/
    public void addObjectShortcut(IWisObject object);

    /** Place a WISObject on a ObjectHolder of this page **/
    public void placeObject(IWisObject object, ITemplatePart part) throws WisException;

    /**
     * Get all the filled template parts that exist on this page, searches on the
     * target page
     * 
     * @return
     */
    public FilledTemplatePart[] getFilledTemplateParts();

    /** Return the filled template parts that have the target object on this page **/
    public FilledTemplatePart[] getFilledTemplateParts(IWisObject object);

    /** Return the filled template part of this page **/
    public FilledTemplatePart getFilledTemplatePart(IWisObject filledObject);

    /** Return the filled template part based on the target parameters **/
    public FilledTemplatePart getFilledTemplatePart(ITemplatePart part);

    /**
     * Set the TemplatePart of this page searchable
     * 
     * @param part
     * @param searchable
     */
    public void setTemplatePartSearchable(ITemplatePart part, boolean searchable) throws WisException;

    /**
     * Clear this template part of the target page
     * 
     * @param part
     */
    public void clearTemplatePart(ITemplatePart part);

    /**
     * Clone/Copy a page to be a sibling of this page and returns the new copy
     * page object
     * 
     * @param copy
     * @param newSpace
     * @return
     * @throws WisException
     */
    public IPage copyPage(IPage copy, AbstractWorkspace newSpace) throws WisException;

}
