package com.norvatro.plugins.contentmanagement.page;

import com.ibatis.dao.client.Dao;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectShortcut;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;

/**
 * Persistence contract for pages and their links to objects and template parts. getSubPages may
 * return null or an empty FetchResult, so callers must handle both. countSubPages ignores the
 * fetch control's page property, so it counts every match rather than one page of results.
 * getObjects with includedObjShortcuts true also returns objects shown here only as shortcuts;
 * getUsedObjects returns only objects placed in template parts, without shortcuts.
 * getFilledTemplatePart returns the concrete implementation, or null when the part is empty.
 */
public interface IPageDao extends Dao
{
    /**
     * PageFactory.getPage turns a null result from here into NoSuchPageException.
     */
    public IPage get(int objectId);
    
    /**
     * Returns the number of pages within a unit.
     * 
     * @param unit
     *            the unit to count the pages in.
     * @return the number of pages within the unit.
     */
    public int countUnitPages(Unit unit);

    /**
     * Returns the number of pages below the specified page that match the specified
     * descriptor.
     *
     * @param page the page to count subpages for
     * @param fetchControl a fetch control describing the minimum result set desired.
     *            The fetchControl's page property is ignored. Or null.
     * @return the number of subpages matching the descriptor
     */
    public int countSubPages(IPage page, IFetchControl fetchControl);

    /**
     * Returns the pages below the specified page that match the specified descriptor.
     *
     * @param page the page to retrieve subpages for
     * @param fetchControl a fetch control describing the minimum result set desired.
     *            Or null.
     * @return the subpages matching the descriptor or <code>null</code> or <code>
     *      new FetchResult()</code>
     */
    public FetchResult getSubPages(IPage page, IFetchControl fetchControl);

    /**
     * Returns the objects of the specified page.
     *
     * @param page the page to get the objects of
     * @param includedObjShortcuts the shortcuts are included.
     *
     */
    public IWisObject<? extends IWisObjectType>[] getObjects(IPage page, boolean includedObjShortcuts);

    /**
     * Returns the objects of the specified page matching certain criteria.
     *
     * @param page the page to get the objects of
     * @param includedObjShortcuts include the shortcuts into output result.
     * @param fetchControl the descriptor specifying the minimum resultset to
     *            retrieve. Or null, if you want everything.
     */
    public IWisObject<? extends IWisObjectType>[] getObjects(IPage page, boolean includedObjShortcuts,
        IFetchControl fetchControl);

    /**
     * Returns only objects that are actually used inside the template parts (without
     * shortcuts)
     *
     * @param page the page to get the objects from
     */
    public IWisObject<? extends IWisObjectType>[] getUsedObjects(IPage page);

    /**
     *
     * @param page
     * @return all object shortcuts
     */
    public WorkplaceObjectShortcut[] getObjectShortcuts(IPage page);

    /**
     *
     * @param page
     * @param fetchControl
     * @return object shortcuts
     */
    public WorkplaceObjectShortcut[] getObjectShortcuts(IPage page,
        IFetchControl fetchControl);

    /**
     * Adds an object to the page.
     *
     * @param object the object to associate the page to
     */
    public void addObject(IPage page, IWisObject object);

    /**
     * Persists a WorkplaceObjectShortcut object.
     *
     * @param object the object to associate the page to
     */
    public void addObjectShortcut(IPage page, IWisObject object);

    /**
     * @param page the page to create in the database
     */
    public void create(IPage page);

    /**
     * @param page the page to update in the database
     */
    public void update(IPage page);
    
    /**
     * Deletes the page.
     * 
     * @param page the page to delete.
     */
    public void delete(IPage page);

    /**
     * Retrieves the specified <code>FilledTemplatePart</code>.
     *
     * @param page the page containing the desired <code>FilledTemplatePart</code>
     * @param templatePart the template part to check
     *
     * @return the filled template part or <code>null</code> if such a
     *      <code>FilledTemplatePart</code> does not exist
     */
    public FilledTemplatePartImpl getFilledTemplatePart(
        IPage page, ITemplatePart templatePart);

    /**
     * Returns an array of templateparts filled with the specified object.
     *
     * @param page the page containing the desired <code>FilledTemplatePart</code>s
     * @param object the object to check for
     *
     * @return an array of filled template parts
     */
    public FilledTemplatePart[] getFilledTemplateParts(IPage page, IWisObject object);

    /**
     * Updates the <i>searchable</i> flag of a filled template part.
     *
     * @param page the page containing the desired filled template part
     * @param templatePart the filled template part
     * @param searchable whether it should be searchable
     */
    public void setTemplatePartSearchable(
        IPage page, ITemplatePart templatePart, boolean searchable);

    /**
     * Stores the association of an object, a template part and a page, represented
     * by a {@link FilledTemplatePart} instance.
     *
     * @param ftp the filled template part to store
     */
    public void createFilledTemplatePart(FilledTemplatePart ftp);

    /**
     * Removes object in the specified template part.
     *
     * @param page the page containing the desired filled template part
     * @param templatePart the template part to clear
     */
    public void clearTemplatePart(IPage page, ITemplatePart templatePart);

    /**
     * Removes all objects contained in template parts of the given page.
     *
     * @param page the page to clear all parts from
     */
    public void clearTemplateParts(IPage page);
    
    /**
     * Maps a page type number, such as PageTypes.CONTENT (0), to its implementing class.
     */
    public Class<? extends IPage> getClassForId(int pageType);
    
}
