/*
 * Copies a site's page tree into another site, cloning the objects that belong to each page and
 * recreating shortcuts to objects owned by other pages. copy walks the tree depth-first from the
 * top page and records old-to-new mappings for pages and objects. Objects owned by the page being
 * visited are cloned at once, while shortcuts are only collected. After every page and clone
 * exists, the collected shortcuts are replayed against the new pages and cloned objects.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class PageCopier
{
    private static final Logger logger = Logger.getLogger(PageCopier.class);

    /** map page mappings old_page -> new_page */
    private Map<IPage, IPage> pageMapping = new HashMap<IPage, IPage>();

    /** map object mappings old_object -> new_object */
    private Map<IWisObject, IWisObject> objectMapping = new HashMap<IWisObject, IWisObject>();

    /**
     * Maps each original object seen as a shortcut to the original pages showing it, in visit
     * order; cloneShortcut fills it and createObjectShortcuts reads it.
     */
    private Map<IWisObject, List<IPage>> originalObjectShortcuts = new HashMap<IWisObject, List<IPage>>();

    /** top page of the original site and of the new site; kept out of pageMapping */
    private IPage originalTopPage;
    private IPage newTopPage;

    /**
     * Recursively copy the pages and their contained objects.
     * 
     * @param site the site to clone
     * @param newSite the newly created site
     * @throws WisException on any clone or db access error
     */
    public void copy(AbstractWorkspace site, AbstractWorkspace newSite) throws WisException
    {
        // The new site's top page already exists and is never copied, so it never enters
        // pageMapping; createObjectShortcuts uses these two fields to resolve shortcuts placed on
        // the top page.
        originalTopPage = site.getTopPage();
        newTopPage = newSite.getTopPage();
        // The top page only has its objects copied; its subpages go through copyPage below.
        copyObjects(site.getTopPage(), newSite.getTopPage());
        IPage[] subPages = site.getTopPage().getSubPages();
        for (int i = 0; i < subPages.length; i++)
        {
            copyPage(subPages[i], newSite.getTopPage(), newSite);
        }

        // This pass has to follow the whole tree copy, because a shortcut may refer to an object
        // whose owning page is visited later, and objectMapping would not yet hold its clone.
        Set<IWisObject> shortcutObjects = originalObjectShortcuts.keySet();
        for (IWisObject object : shortcutObjects)
        {
            createObjectShortcuts(object);
        }

        // clean up the memory
        objectMapping.clear();
    }

    private void copyObjects(IPage originalPage, IPage newPage) throws WisException
    {
        // Only pages using a DynamicTemplate have objects copied, because the cloning steps cast
        // templates and parts to their dynamic types.
        if (originalPage.getTemplate() instanceof DynamicTemplate)
        {
            // The true argument also returns shortcuts, which the owner check below separates from
            // owned objects.
            IWisObject[] originalObjects = originalPage.getObjects(true);
            for (IWisObject originalObject : originalObjects)
            {
              // Objects whose type is not cloneable are neither cloned nor recorded as shortcuts.
              if(originalObject.getType().isCloneable()) // Clone subelements
              	{
                try
                {
                    // An object whose original page is this page belongs to it and is cloned here;
                    // otherwise it only appears here as a shortcut and is deferred.
                    if (originalObject.getOriginalPage().equals(originalPage))
                    {
                        FilledTemplatePart originalFilledPart = originalPage.getFilledTemplatePart(originalObject);

                        cloneObject(newPage, originalFilledPart, originalObject);
                    }
                    else
                    {
                        cloneShortcut(originalPage, originalObject);
                    }
            	}
                catch (CloneNotSupportedException e)
                {
                    // A clone failure is logged, and the loop carries on with the next object.
                    logger.error("Cannot clone", e);
                }
              }
                
                
            }
        }
    }

    private void cloneShortcut(IPage originalPage, IWisObject originalObject)
    {
        // The page list for an object is created on its first shortcut and then extended by one
        // entry for each later shortcut.
        List<IPage> shortcutPages = originalObjectShortcuts.get(originalObject);
        if (shortcutPages == null)
        {
            shortcutPages = new LinkedList<IPage>();
            originalObjectShortcuts.put(originalObject, shortcutPages);
        }

        shortcutPages.add(originalPage);
    }

    private IWisObject cloneObject(IPage newPage, FilledTemplatePart originalFilledPart, IWisObject originalObject)
            throws WisException, CloneNotSupportedException
    {

        DynamicTemplate newTemplate = (DynamicTemplate) newPage.getTemplate();

        // The object type's factory makes the clone and binds it to newPage.
        IWisObject newObject = originalObject.getType().getFactory().cloneObject(originalObject, newPage);

        // The clone is recorded even when it is not placed, so the shortcut pass can find it.
        objectMapping.put(originalObject, newObject);

        // An object without a filled template part is cloned but not placed on the new page.
        if (originalFilledPart != null)
        {
            newPage.placeObject(newObject, cloneTemplatePart((DynamicTemplatePart) originalFilledPart.getTemplatePart(),
                    newTemplate));
        }

        return newObject;
    }

    private DynamicTemplatePart cloneTemplatePart(DynamicTemplatePart originalPart, DynamicTemplate newTemplate)
            throws WisException
    {
        // The new part is created in the new template at the original position, passing Y before
        // X, as createPart expects.
        DynamicTemplatePart newPart = newTemplate.createPart(originalPart.getY(), originalPart.getX());

        newPart.setCollapse(originalPart.getCollapse());
        // update is called after the collapse setting has been copied onto the new part.
        newPart.update();

        return newPart;
    }

    private void createObjectShortcuts(IWisObject originalObject) throws WisException
    {
        // Within copy, every key comes from this map, so this guard only returns early for other
        // callers.
        if (!originalObjectShortcuts.containsKey(originalObject))
        {
            return;
        }

        IWisObject newObject = objectMapping.get(originalObject);

        List<IPage> shortcuts = originalObjectShortcuts.get(originalObject);

        for (IPage originalPage : shortcuts)
        {
            // The top page is resolved separately because it is not in pageMapping; a shortcut on
            // the original top page maps to the new site's top page.
            IPage newPage = originalPage.equals(originalTopPage) ? newTopPage : pageMapping.get(originalPage);

            // The part that holds the shortcut on the original page supplies the position and
            // collapse setting for a fresh part in the new page's template.
            DynamicTemplatePart originalPart = (DynamicTemplatePart) originalPage.getFilledTemplatePart(originalObject)
                    .getTemplatePart();

            newPage.addObjectShortcut(newObject);
            newPage.placeObject(newObject, cloneTemplatePart(originalPart, (DynamicTemplate) newPage.getTemplate()));
        }
    }

    private IPage copyPage(IPage originalPage, IPage newParent, AbstractWorkspace newSite) throws WisException
    {
        // Creates the copy under newParent in newSite; update is called before the mapping is
        // recorded and the objects are copied.
        IPage newPage = originalPage.copyPage(newParent, newSite);
        newPage.update();

        // Later read by the shortcut pass and by getPageMappings.
        pageMapping.put(originalPage, newPage);

        copyObjects(originalPage, newPage);

        IPage[] subPages =originalPage.getSubPages();
        // Parents are copied before their children, so each child always has its new parent ready.
        for (int i = 0; i < subPages.length; i++)
        {
            copyPage(subPages[i], newPage, newSite);
        }



        return newPage;
    }

    public Map<IPage, IPage> getPageMappings()
    {
        // A read-only view over the live map, not a snapshot.
        return Collections.unmodifiableMap(pageMapping);
    }
}
