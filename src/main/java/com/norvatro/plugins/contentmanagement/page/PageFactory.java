/*
 * Security-annotated singleton that loads, lists, creates and copies pages. Lookups go through the
 * PageTypesHandler DAO, and getPage turns a missing id into NoSuchPageException. createPage stamps
 * creator, owner and dates, stores the description data, creates the page through the DAO chosen
 * for its type, and then notifies the veto and non-veto listeners. Any failure during creation is
 * wrapped in a WisException. copyPages uses a fresh PageCopier for each call.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.WisException;
import com.norvatro.domain.DomainObjectFactory;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Secured
public class PageFactory extends AbstractFactoryLogic implements DomainObjectFactory<IPage>
{
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static PageFactory factory;

    /**
     * Copies the pages of <code>site</code> into <code>newSite</code>. Requires the page properties view
     * permission on <code>site</code> and the page add permission on <code>newSite</code>.
     *
     * @param site     the site to copy.
     * @param newSite  the new site containing the copy.
     * @return the mapping of original pages to copied pages
     * @throws WisException
     */
    @MethodPermissions({
            // The permission targets refer to the method arguments: args[0] is the source site and
            // args[1] the target site.
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW, target = "args[0]"),
            @MethodPermission(type = PermissionConstants.PAGE_ADD, target = "args[1]")
    })
    public Map<IPage, IPage> copyPages(AbstractWorkspace site, AbstractWorkspace newSite) throws WisException
    {
        // A new copier for each call, since it holds the mapping state of a single copy.
        PageCopier pageCopier = new PageCopier();

        pageCopier.copy(site, newSite);
        return pageCopier.getPageMappings();
    }

    /**
     * Being protected, the constructor is reachable only from subclasses and this package; other
     * callers go through getInstance.
     */
    protected PageFactory()
    {

    }

    @Unchecked
    public static synchronized PageFactory getInstance()
    {
        // The check and the creation both run under the class lock, so concurrent first calls
        // still produce one instance.
        if (factory == null)
        {
            factory = new PageFactory();
        }
        return factory;
    }

    @Unchecked
    public IPage getPage(int id)
    {
        // A null from the DAO is turned into NoSuchPageException, so this method never returns
        // null.
        IDomainObject obj = get(id);

        if (obj == null)
        {
            throw new NoSuchPageException(id);
        }

        return (IPage) obj;
    }

    @Unchecked
    public IPage get(Object id)
    {
        // id must be an Integer: any other type throws ClassCastException, and null fails when it
        // is unboxed to int.
        return PageTypesHandler.getDao().get((Integer) id);
    }
    
    @Unchecked
    public List<IPage> getPages(AbstractWorkspace site)
    {
    	// Pre-order listing: with top having children A (which has child A1) and B, the result is
    	// top, A, A1, B.
    	LinkedList<IPage> pages = new LinkedList<IPage>();
    	
    	IPage top = site.getTopPage();
    	pages.add(top);
    	addSubPages(top, pages);
    	
    	return pages;
    }
    
    private void addSubPages(IPage page, LinkedList<IPage> pages)
    {
    	for (IPage i : page.getSubPages())
    	{
    		pages.add(i);
    		addSubPages(i, pages);
    	}
    }

    /**
     * pageObject must be an AbstractPage, because doPreCreateLogic casts it.
     */
    protected <T extends IPage> T createPage(T pageObject) throws WisException
    {
        try
        {
            // The audit fields and the description data are set before the DAO create, so they are
            // in place when the page is written.
            doPreCreateLogic(pageObject);

            PageTypesHandler.getDao(pageObject).create(pageObject);

            doPostCreateLogic(pageObject);
            return pageObject;
        }
        catch (Exception e)
        {
            // Any exception, including a VetoException from listeners, reaches callers as a
            // WisException with the original cause attached.
            throw new WisException(KeywordConstants.EXCEPTION_SITE_PAGE_CREATION_FAILED.getLocalized(), e);
        }
    }

    protected void doPreCreateLogic(Object obj) throws VetoException, WisException
    {
        AbstractPage page = (AbstractPage) obj;
        User user = UserContext.currentUser();
        // A single Date is used for both fields, so a new page has equal creation and
        // last-modified times.
        Date now = new Date();

        page.setCreator(user);
        page.setDateCreated(now);
        page.setOwner(user);
        page.setLastModifier(user);
        page.setDateLastModified(now);
        page.getDescriptionData().store();

    }

    protected void doPostCreateLogic(Object obj) throws VetoException, WisException
    {
        // Veto listeners are notified before non-veto listeners; each receives its own CREATED
        // change event for the same page.
        ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(obj,
                ObservableType.CREATED));
        ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(obj,
                ObservableType.CREATED));
    }

    /**
     * Returns the number of pages within the specified Unit.
     *
     * @param unit the unit to count the pages in.
     * @return the number of pages within the unit.
     */
    @Unchecked
    public int countUnitPages(Unit unit)
    {
        // The count comes from the default DAO, not from a type-specific one.
        return PageTypesHandler.getDao().countUnitPages(unit);
    }
}
