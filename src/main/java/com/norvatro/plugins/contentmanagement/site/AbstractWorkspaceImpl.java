/*
 * Holds a site's state (id, name, description, unit, owner, active flag and top page), with a
 * security annotation on each public method that sets who may call it. update() and delete() share
 * one sequence: veto listeners on SpaceFactoryImpl are told first and may stop the call, then the
 * DAO picked by SpaceTypesHandler writes the change, then non-veto listeners are told. Before a
 * delete, the site's objects, announcements, calendar items, top page and site roles are removed.
 * The site sits in a tree with its unit as parent and its top page as only child, and two
 * instances are equal when their ids match.
 */
package com.norvatro.plugins.contentmanagement.site;

import com.norvatro.Transactional;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementFactory;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarFactory;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageDeletionHandler;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.roles.ISiteRoleDao;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.Role;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;

/**
 * Base implementation of the <code>AbstractWorkspace</code> interface
 */
@Secured
public abstract class AbstractWorkspaceImpl
    implements AbstractWorkspace, PageDeletionHandler
{

    /** the id of the site */
    private int id;
    /** the name of the site */
    private String name;
    /** the description of the site */
    public String description;
    /** the unit the site belongs to */
    public Unit unit;
    /** the owner of the site */
    private Entity owner;
    /** whether the site is active or not */
    public boolean active;
    /** the top page of the site */
    public IPage topPage;

    public AbstractWorkspaceImpl(){
    }

    /**
     * A new site starts inactive; id is not set here, so it keeps its default of 0, and no method
     * in this class assigns it.
     */
    @Privileged
    protected AbstractWorkspaceImpl(Unit unit, Entity owner, String name, String description)
    {
        this.unit = unit;
        this.owner = owner;
        this.active = false;
        this.description = description;
        this.name = name;
    }

    @Unchecked
    public int getId()
    {
        return id;
    }

    @Unchecked
    public String getDisplayName()
    {
        return name;
    }

    @Unchecked
    public void setDisplayName(String name)
    {
        this.name = name;
    }

    @Unchecked
    public Unit getUnit()
    {
        return unit;
    }

    @SystemPermission
    public void setUnit(Unit unit)
    {
        // A null unit is rejected because getIParent() returns the unit as the site's parent.
        if(unit == null)
        {
            throw new IllegalArgumentException("Argument unit must be specified");
        }
        this.unit = unit;
    }

    @Unchecked
    public void setActive(boolean active)
    {
        this.active = active;
    }

    @Unchecked
    public boolean isActive()
    {
        return active;
    }

    @Unchecked
    public IPage getTopPage()
    {
        return topPage;
    }

    @SystemPermission
    public void setTopPage(IPage topPage)
    {
        this.topPage = topPage;
    }

    @Unchecked
    public IWisObject[] getObjects() throws ContentManagementException
    {
        try
        {
            // Reads the ids of every object linked to this site's id in site_objects.
            JDCResultSet rs = QueryExecuter.executeQuery("SELECT so_id FROM site_objects WHERE site_id = ?",
                new Object[] {new Integer(getId())});

            // The array is sized from rs.getMaxrows(), and each row's id goes to index getRow()-1,
            // so three rows fill indices 0, 1 and 2 in query order.
            int[] objectIds = new int[rs.getMaxrows()];
            while(rs.next())
            {
                objectIds[rs.getRow()-1] = rs.getInt(1);
            }

            return AbstractWisObjectFactory.getInstance().getObjects(objectIds);
        }
        catch (JDCException e)
        {
            // A query failure is rethrown as ContentManagementException, with this site passed as
            // the message argument.
            throw new ContentManagementException(KeywordConstants.EXCEPTION_FAILED_TO_RETRIEVE_OBJECTS, e, new Object[] {this});
        }
    }

    @Unchecked
    public String getDescription()
    {
        return description;
    }

    @Unchecked
    public void setDescription(String description)
    {
        this.description = description;
    }

    @Unchecked
    @Transactional
    public void update() throws SiteException
    {
        // Veto listeners run before the DAO call, so a veto leaves the stored site unchanged;
        // non-veto listeners hear of the change only after the DAO update returns.
        doPreUpdateLogic();

        getDao().update(this);

        doPostUpdateLogic();
    }

    protected void doPreUpdateLogic() throws SiteException
    {
        try
        {
            // A VetoException from any listener becomes a SiteException, so update() stops before
            // getDao().update is reached.
            SpaceFactoryImpl.getInstance().notifyVetoListeners(this, ObservableType.MODIFIED);
        }
        catch (VetoException e)
        {
            throw new SiteException(KeywordConstants.EXCEPTION_SITE_ERROR_INSERT_STANDARD_VALUES.getLocalized(), e);
        }
    }

    protected void doPostUpdateLogic()
    {
        SpaceFactoryImpl.getInstance().notifyNonVetoListeners(this, ObservableType.MODIFIED);
    }

    @SystemPermission
    @Transactional
    public void delete() throws SiteException
    {
        // Same order as update(): a veto or failed cleanup in doPreDeleteLogic ends the call
        // before the DAO delete and before non-veto listeners are told.
        doPreDeleteLogic();

        getDao().delete(this);

        doPostDeleteLogic();
    }

    protected void doPreDeleteLogic() throws SiteException
    {
        try
        {
            SpaceFactoryImpl.getInstance().notifyVetoListeners(this, ObservableType.DELETE);
        }
        catch (VetoException e)
        {
            throw new SiteException(KeywordConstants.EXCEPTION_SITE_REMOVE_FAILED.getLocalized(), e);
        }

        //Remove all the objects from the Site
        try
        {
            // Each object of the site is deleted one by one, then announcements, calendar items,
            // the top page and the site roles are removed, in that order.
            IWisObject[] objects = getObjects();

            for(int i = 0; i < objects.length; i++)
            {
                objects[i].delete();
            }

            AnnouncementFactory.getInstance().deleteAnnouncementsForSite(this);
            CalendarFactory.getInstance().deleteItemsForSite(this);
            topPage.delete();

            //Remove all associated site roles
            getWorkspaceRolesDao().removeAllRoles(this);
        }
        catch (Exception e)
        {
            // Any exception from the cleanup, checked or unchecked, is wrapped as a SiteException
            // with the remove-failed keyword, so the DAO delete is not reached.
            throw new SiteException(KeywordConstants.EXCEPTION_SITE_REMOVE_FAILED.getLocalized(), e);
        }
    }

    protected void doPostDeleteLogic()
    {
        SpaceFactoryImpl.getInstance().notifyNonVetoListeners(this, ObservableType.DELETE);
    }

    /**
     * Page deletions passed to this handler leave the site's state untouched.
     */
    public void handlePageDeletion(IPage page)
    {
    }

    @SystemPermission
    public IChild[] getIChildren()
    {
        // The top page is this site's only child in the unit, site, page tree.
        return new IChild[]{getTopPage()};
    }

    @Unchecked
    public IParent getIParent()
    {
        return getUnit();
    }

    @Unchecked
    public Entity getOwner()
    {
        return owner;
    }

    @Unchecked
    public void setOwner(Entity owner)
    {
        this.owner = owner;
    }

    @MethodPermission(type=PermissionConstants.ROLE_ASSIGNMENTS_VIEW)
    public Role[] getDefaultRoles()
    {
        return getWorkspaceRolesDao().getDefaultRoles(this);
    }

    @Unchecked
    public void addDefaultRole(Role role)
    {
        // The method is @Unchecked, so this runtime check on the given role is what guards the
        // change; it runs before the DAO is touched and the DAO is not called if it throws.
        SecurityUtils.checkPermission(this, new RoleAssignmentPermission(role));
        getWorkspaceRolesDao().addDefaultRole(this, role);
    }

    private ISiteRoleDao getWorkspaceRolesDao()
    {
        // The role DAO is fetched from DaoConfigurator on every call rather than kept in a field.
        return DaoConfigurator.getDao(ISiteRoleDao.class);
    }

    @Unchecked
    public void removeDefaultRole(Role role)
    {
        SecurityUtils.checkPermission(this, new RoleAssignmentPermission(role));
        getWorkspaceRolesDao().removeDefaultRole(this, role);
    }

    private ISiteDao<AbstractWorkspaceImpl> getDao()
    {
        // SpaceTypesHandler picks the DAO for this instance, so each site type is stored through
        // its own ISiteDao.
        return SpaceTypesHandler.getDao(this);
    }

    /**
      * {@inheritDoc}
      */
    public String toString()
    {
        // Returns the display name, which is null if none was given.
        return getDisplayName();
    }

    public int hashCode()
    {
        // Hash is the id alone, matching equals(); two instances with the same id, including two
        // that both still have id 0, hash and compare alike.
        return id;
    }

    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        else if(this == obj)
        {
            return true;
        }
        else if(!(obj instanceof AbstractWorkspaceImpl))
        {
            return false;
        }

        // Only ids are compared, so instances of different subclasses with the same id are equal.
        AbstractWorkspaceImpl other = AbstractWorkspaceImpl.class.cast(obj);
        return other.id == this.id;
    }
}
