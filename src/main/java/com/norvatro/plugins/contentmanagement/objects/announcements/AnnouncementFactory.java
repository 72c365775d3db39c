/*
 * Creates, lists, counts and deletes announcements for workspaces through an AnnouncementDao
 * fetched from DaoConfigurator on each call, and reports each create and delete to the
 * EventNotifier service. The addAnnouncement overloads chain down to the six-argument form,
 * filling in an empty body and then the current time as publish date. Veto listeners are told of a
 * change before non-veto listeners; a veto surfaces as ContentManagementException on create and as
 * VetoException on delete. Per-user queries first narrow the user's workspaces to those where
 * content viewing is permitted, and one shared instance is handed out by getInstance.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

@Secured
public class AnnouncementFactory
{
    private static Logger logger = Logger.getLogger(AnnouncementFactory.class);

    @Unchecked
    public Announcement getAnnouncement(int id)
    {
        AnnouncementDao dao = DaoConfigurator.getDao(AnnouncementDao.class);
        return dao.get(id);
    }

	/**
	 * The permission target args[2] is the site, the third parameter of this four-argument form.
	 */
	@MethodPermission(
	        type = PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_ADD,
	        target = "args[2]")
	public Announcement addAnnouncement(
	        String title,
	        String summary,
	        AbstractWorkspace site,
	        Entity owner) throws ContentManagementException
	{
	    // Delegates with an empty string as body.
	    return addAnnouncement(title, summary, "", site, owner);
	}
	
    /**
     * The site is the fourth argument here, so the target becomes args[3].
     */
    @MethodPermission(
            type = PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_ADD,
            target = "args[3]")
    public Announcement addAnnouncement(
            String title,
            String summary,
            String body,
            AbstractWorkspace site,
            Entity owner) throws ContentManagementException
    {
        // The publish date defaults to the moment of the call.
        return addAnnouncement(title, summary, body, site, new Date(), owner);
    }

	@Transactional
	@MethodPermission(
	        type = PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_ADD,
	        target = "args[3]")
	public Announcement addAnnouncement(
	        String title,
	        String summary,
	        String body,
	        AbstractWorkspace site,
	        Date publishDate,
	        Entity owner) throws ContentManagementException
	{
	    try
	    {
            AnnouncementDao dao = DaoConfigurator.getDao(AnnouncementDao.class);
            
            Announcement a = new Announcement(
                    title,
                    summary,
                    body,
                    site,
                    publishDate,
                    owner);
                    
            // The announcement is stored before any listener hears of it, so a veto arrives after
            // create has run.
            dao.create(a);
            
            // Veto listeners run first; if one throws, non-veto listeners are never told of the
            // creation.
            notifyVetoListeners(a, ObservableType.CREATED);
            notifyNonVetoListeners(a, ObservableType.CREATED);
            
            return a;
	    }
	    catch (VetoException ve)
	    {
            // The veto is wrapped with the create-failure keyword and an empty message-argument
            // array.
            throw new ContentManagementException(
                    KeywordConstants.EXCEPTION_FAILED_TO_CREATE_ANNOUNCEMENT,
                    ve,
                    new Object[0]);
	    }
	}
	
	/**
	 * The permission is checked against the announcement itself, args[0].
	 */
	@MethodPermission(
	        type = PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_DELETE,
	        target = "args[0]")
	public void deleteAnnouncement(Announcement announcement) throws VetoException
	{
	    AnnouncementDao dao = DaoConfigurator.getDao(AnnouncementDao.class);
	    
	    // Listeners are told before removal; a VetoException from a veto listener reaches the
	    // caller and skips both the non-veto notification and the delete.
	    notifyVetoListeners(announcement, ObservableType.DELETE);
	    notifyNonVetoListeners(announcement, ObservableType.DELETE);
	    
	    dao.delete(announcement);
	}

	@MethodPermission(
	        type = PermissionConstants.PORTLET_CONTENTS_VIEW,
	        target = "args[0]")
	public List<Announcement> getAnnouncementsForSite(AbstractWorkspace site)
	{
	    // A fresh control leaves expiredShown and unpublishedShown false.
	    AnnouncementFetchControl afc = new AnnouncementFetchControl();
	    return getAnnouncementsForSite(site, afc);
	}
	
	@MethodPermission(
	        type = PermissionConstants.PORTLET_CONTENTS_VIEW,
	        target = "args[0]")
	public List<Announcement> getAnnouncementsForSite(
	        AbstractWorkspace site,
	        AnnouncementFetchControl afc)
	{
	    AnnouncementDao dao = DaoConfigurator.getDao(AnnouncementDao.class);
	    return dao.getAnnouncementsForWorkspace(site, afc);
	}
	
	@Transactional
	@MethodPermission(
	        type = PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_DELETE,
	        target = "args[0]")
	public void deleteAnnouncementsForSite(AbstractWorkspace site) throws VetoException
	{
	    AnnouncementFetchControl afc = new AnnouncementFetchControl();
	    // Both flags are turned on so expired and unpublished announcements are fetched and
	    // deleted too.
	    afc.setExpiredShown(true);
	    afc.setUnpublishedShown(true);
	    List<Announcement> ann = getAnnouncementsForSite(site, afc);
	    
	    // Each item goes through deleteAnnouncement, so each can be vetoed on its own; the first
	    // veto ends the loop and leaves this method.
	    for (Announcement a : ann)
	    {
	        deleteAnnouncement(a);
	    }
	}
	
	@MethodPermission(
	        type = PermissionConstants.PORTLET_CONTENTS_VIEW,
	        target = "args[0]")
	public int countAnnouncementsForSite(
	        AbstractWorkspace site,
	        AnnouncementFetchControl afc)
	{
        AnnouncementDao dao = DaoConfigurator.getDao(AnnouncementDao.class);
        return dao.countAnnouncementsForWorkspace(site, afc);
	}
	
	/**
	 * No method permission is declared here; only workspaces passing the view check in getSites
	 * are queried.
	 */
	@Unchecked
	public List<Announcement> getAnnouncementsForUser(
	        Entity user, AnnouncementFetchControl afc)
	{
	    AnnouncementDao dao = DaoConfigurator.getDao(AnnouncementDao.class);
	    return dao.getAnnouncementsForWorkspaces(getSites(user), afc);
	}
	
	/**
	 * Counts over the same filtered workspace list that getAnnouncementsForUser queries.
	 */
	@Unchecked
	public int countAnnouncementsForUser(
            Entity user, AnnouncementFetchControl afc)
    {
        AnnouncementDao dao = DaoConfigurator.getDao(AnnouncementDao.class);
        return dao.countAnnouncementsForWorkspaces(getSites(user), afc);
    }
	
    /**
     * Returns the entity's workspaces minus those lacking PORTLET_CONTENTS_VIEW; for three
     * workspaces with view rights in one, a one-element list comes back.
     */
    private List<AbstractWorkspace> getSites(Entity entity)
    {
        List<AbstractWorkspace> sites = new ArrayList<AbstractWorkspace>();
        
        AbstractWorkspace[] userSites = WorkspaceFactoryImpl.getInstance().getWorkspaces(entity);
        // Arrays.asList yields a fixed-size list, so the array is copied into an ArrayList to
        // allow removal below.
        sites.addAll(Arrays.asList(userSites));
        
        //get user sites including the checking for view contents permission
        Iterator it = sites.iterator();
        while (it.hasNext())
        {
        	AbstractWorkspace currSpace = (AbstractWorkspace) it.next();
        	
        	if(!SecurityUtils.hasPermission(currSpace, PermissionConstants.PORTLET_CONTENTS_VIEW))
        	{
        		// Removing through the iterator avoids a ConcurrentModificationException during
        		// the loop.
        		it.remove();
        	}
        }
        
        return sites;
    }
    
	/**
	 * Private so that instances come only from getInstance.
	 */
	private AnnouncementFactory()
	{
		
	}
	
    /**
     * The EventNotifier is looked up from ServiceLocator on every notification rather than cached.
     */
    protected void notifyVetoListeners(ChangeObject changeObject) throws VetoException
    {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.notifyVetoListeners(changeObject);
    }
    
    protected void notifyNonVetoListeners(ChangeObject changeObject)
    {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.notifyNonVetoListeners(changeObject);
    }
    
    /**
     * Wraps the object and change type in a new ChangeObject before passing it on.
     */
    protected void notifyVetoListeners(Object modifiedObject, ObservableType type) throws VetoException
    {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.notifyVetoListeners(new ChangeObject(modifiedObject, type));
    }
    
    protected void notifyNonVetoListeners(Object modifiedObject, ObservableType type)
    {
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        notifier.notifyNonVetoListeners(new ChangeObject(modifiedObject, type));
    }

    /**
     * Created lazily by getInstance; reads and writes happen under the class lock of that
     * synchronized method.
     */
    private static AnnouncementFactory factory;

	@Unchecked
	public static synchronized AnnouncementFactory getInstance() 
	{
		// Because getInstance is synchronized, concurrent first calls still create only one
		// instance.
		if (factory == null)
		{
			factory = new AnnouncementFactory();
		}
		
		return factory;
	}
}
