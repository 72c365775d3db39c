/*
 * Content-management plugin that, on start, registers its object types into three type containers
 * and publishes its workspace, page, template and mount services. It also listens to change
 * events. Vetoable changes on entities move owned workspaces when an entity is moved. On deletion
 * of a user, group or unit they drop workspace memberships, template builds, unit spaces or visit
 * records, and a VetoException rejects the change. Non-vetoable member-added and child-added
 * events build workspaces from templates for the new entity in its container. Stop resets the type
 * registration.
 */
package com.norvatro.plugins.contentmanagement;

import com.norvatro.WisException;
import com.norvatro.plugins.AbstractPlugin;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObject;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementStartletObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarStartletObject;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObject;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObject;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObject;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObject;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderProperties;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObject;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObject;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeContainer;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.page.IPageDao;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.SpaceFactory;
import com.norvatro.plugins.contentmanagement.site.SpaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceMoveService;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceNameUniquenessValidator;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.RelatedWorkspaceServiceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.WorkspaceRootMountServiceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.WorkspaceRootMountService;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitRegistry;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplateFactory;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.contentmanagement.templates.TemplateFactory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.Privileged;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ChildAdded;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.ObjectMoved;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;
import com.norvatro.vetoable.api.NonVetoListener;
import com.norvatro.vetoable.api.VetoListener;

import java.util.Iterator;
import java.util.List;

public class ContentManagement extends AbstractPlugin implements VetoListener<Object>, NonVetoListener<Object>
{
    /**
     * Shared container for basic portlet-style types; created once per class load in the static
     * block and registered anew in each start.
     */
    private static WisObjectTypeContainer PORTLETS_CONTAINER;
    private static WisObjectTypeContainer LISTS_CONTAINER;
    private static WisObjectTypeContainer TOTAL_VIEWS_CONTAINER;

    /**
     * Set in start, so it is null until the plugin has started.
     */
    private WorkspaceFactoryImpl workspaceFactory;

    /**
     * Each container gets an id plus a localized keyword used for both its label arguments.
     */
    static
    {
        PORTLETS_CONTAINER = new WisObjectTypeContainer("general-objects", Keyword.getKeyword(KeywordConstants.BASIC_UCASE), Keyword.getKeyword(KeywordConstants.BASIC_UCASE));
        LISTS_CONTAINER = new WisObjectTypeContainer("lists-objects", Keyword.getKeyword(KeywordConstants.LISTS_UCASE), Keyword.getKeyword(KeywordConstants.LISTS_UCASE));
        TOTAL_VIEWS_CONTAINER = new WisObjectTypeContainer("totalviews-objects", Keyword.getKeyword(KeywordConstants.TOTAL_VIEWS_UCASE), Keyword.getKeyword(KeywordConstants.TOTAL_VIEWS_UCASE));
    }

    /**
     * Returns the instance the server has started rather than one held in a static field.
     */
    public static ContentManagement getInstance()
    {
        return BaseServer.getInstance().getStartedPlugin(ContentManagement.class);
    }

    @Override
    public void start()
    {
        logStartBegin();
        logger.info("Registering ContentManagement objecttypes...");
        //Portlets
        PORTLETS_CONTAINER.register();
        // In each group below, a container's own register call comes before the types added to it.
        ContentObject.TYPE.register(PORTLETS_CONTAINER);
        MailReaderProperties.TYPE.register(PORTLETS_CONTAINER);

        //Lists
        LISTS_CONTAINER.register();
        AnnouncementPortletObject.TYPE.register(LISTS_CONTAINER);
        CalendarPortletObject.TYPE.register(LISTS_CONTAINER);
        MemberObject.TYPE.register(LISTS_CONTAINER);

        // This container receives both startlet types and the team, last-modified-files,
        // last-reaction and discussion types.
        TOTAL_VIEWS_CONTAINER.register();

        CalendarStartletObject.STARTLET_TYPE.register(TOTAL_VIEWS_CONTAINER);
        AnnouncementStartletObject.STARTLET_TYPE.register(TOTAL_VIEWS_CONTAINER);

        TeamObject.TYPE.register(TOTAL_VIEWS_CONTAINER);
        LastModifiedFilesObject.TYPE.register(TOTAL_VIEWS_CONTAINER);
        LastReactionObject.TYPE.register(TOTAL_VIEWS_CONTAINER);
        DiscussionObject.TYPE.register(TOTAL_VIEWS_CONTAINER);
        workspaceFactory = new WorkspaceFactoryImpl();
        // WorkspaceFactory, RelatedWorkspaceService and WorkspaceRootMountService are loaded
        // through ServiceHelper, while the rest go through ServiceLocator.
        ServiceLocator.getInstance().loadService(WorkspaceNameUniquenessValidator.class, new WorkspaceNameUniquenessValidator());
        ServiceLocator.getInstance().loadService(SpaceFactory.class, SpaceFactoryImpl.getInstance());
        ServiceLocator.getInstance().loadService(WorkspaceTemplateFactory.class, WorkspaceTemplateFactoryImpl.getInstance());
        ServiceHelper.getInstance().loadService(WorkspaceFactory.class, WorkspaceFactoryImpl.getInstance());
        ServiceLocator.getInstance().loadService(PageFactory.class, PageFactory.getInstance());
        ServiceLocator.getInstance().loadService(WorkplaceObjectFactory.class, AbstractWisObjectFactory.getInstance());
        ServiceLocator.getInstance().loadService(TemplateFactory.class, new TemplateFactory());
        ServiceHelper.getInstance().loadService(RelatedWorkspaceService.class, new RelatedWorkspaceServiceImpl());
        ServiceHelper.getInstance().loadService(WorkspaceRootMountService.class, new WorkspaceRootMountServiceImpl());

        logStartFinish();
    }

    @Override
    public void stop()
    {
        logStopBegin();
        // Only the object-type registration filled in start is reset here.
        WisObjectTypeRegistration.getInstance().reset();
        logStopFinish();
    }

    @Override
    public void registerVetoListeners()
    {
        // Adds this plugin to the notifier so updateVeto receives vetoable changes.
        ServiceLocator.getService(EventNotifier.class).addVetoListener(this);
    }

    @Override
    public void registerNonVetoListeners()
    {
        // Adds this plugin to the notifier so update receives changes after they happen.
        ServiceLocator.getService(EventNotifier.class).addNonVetoListener(this);
    }

    /**
     * Only Entity changes are handled, and a null changed object is ignored. Any VetoException
     * thrown by the handlers below rejects the change.
     */
    @Override
    public void updateVeto(final ChangeObject<Object> changeObjectVeto) throws VetoException
    {
        Object changedObject = changeObjectVeto.getChangedObject();
        if (changedObject == null)
        {
            return;
        }

        if (changedObject instanceof Entity)
        {
            entityHandler(changeObjectVeto);
        }
    }

    /**
     * Dispatches on the event class: member-added and child-added events both lead to workspace
     * building, and every other event is ignored.
     */
    @Override
    public void update(ChangeObject changeObject) throws WisException
    {
        if (changeObject instanceof MemberAdded)
        {
            membershipHandler((MemberAdded) changeObject);
        }
        else if (changeObject instanceof ChildAdded)
        {
            childHandler((ChildAdded) changeObject);
        }
    }

    /**
     * Acts only on deletion: the unit's workspace memberships are removed before its spaces are
     * deleted.
     */
    private void unitHandler(ChangeObject changeObjectVeto) throws VetoException
    {
        if (changeObjectVeto.getObservableType() == ObservableType.DELETE)
        {
            Unit unit = (Unit) changeObjectVeto.getChangedObject();
            deleteWorkspaceMemberships(unit);
            removeUnit(unit);
        }
    }

    private void removeUnit(Unit unit) throws VetoException
    {
        try
        {
            // templates are removed first, then the remaining spaces of the unit
            List unitSpaces = SpaceFactoryImpl.getInstance().getUnitSpaces(unit);
            for (Iterator it = unitSpaces.iterator(); it.hasNext();)
            {
                AbstractWorkspace workspace = (AbstractWorkspaceImpl) it.next();
                if (workspace instanceof WorkspaceTemplate)
                {
                    workspace.delete();
                }
            }

            // The list is fetched again so the second pass deletes what remains after the template
            // deletions, not the earlier list.
            unitSpaces = SpaceFactoryImpl.getInstance().getUnitSpaces(unit);
            for (Iterator it = unitSpaces.iterator(); it.hasNext();)
            {
                // A space that is not an AbstractWorkspaceImpl fails this cast, and the catch
                // below turns that failure into a VetoException like any delete failure.
                AbstractWorkspace workspace = (AbstractWorkspaceImpl) it.next();
                workspace.delete();
            }
        }
        catch (Exception e)
        {
            throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_UNIT_DEPENDENCIES.getLocalized(), e);
        }
    }

    /**
     * A move is handled first by moving the entity's owned workspaces to the target unit. The
     * entity then falls through to the type handlers, which act only on CREATED or DELETE, so a
     * move triggers nothing further there.
     */
    @Privileged
    private void entityHandler(ChangeObject<Object> changeObjectVeto) throws VetoException
    {
        Entity entity = (Entity)changeObjectVeto.getChangedObject();
        if (changeObjectVeto.getObservableType() == ObservableType.MOVED)
        {
            try
            {
                WorkspaceMoveService ws = new WorkspaceMoveService();
                // The move target must be a UnitImpl; any other target fails this cast and the
                // change is vetoed.
                ws.moveOwned(entity, (UnitImpl)ObjectMoved.class.cast(changeObjectVeto).getTarget());
            }
            catch (Exception e) {
                throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_WORKSPACES_FOR_ENTITY.getLocalized(entity), e);
            }
        }
        if (entity instanceof User)
        {
            userHandler(changeObjectVeto);
        }
        else if (entity instanceof IEntityContainer)
        {
            // Runs for every container before the group or unit specific handling. For a deleted
            // unit the order is: remove template builds, then memberships, then spaces.
            containerHandler(changeObjectVeto);
            if (entity instanceof Group)
            {
                groupHandler(changeObjectVeto);
            }
            else if (entity instanceof Unit)
            {
                unitHandler(changeObjectVeto);
            }
        }
    }

    @Privileged
    private void deleteWorkspaceMemberships(Entity entity) {
        WorkspaceFactoryImpl.getInstance().removeEntityWorkspacesMemberships(entity);
    }

    /**
     * Only a container receiving the member leads to workspace building; the added entity is the
     * one workspaces are built for.
     */
    private void membershipHandler(MemberAdded memberAdded) throws WisException
    {
        if (memberAdded.getChangedObject() instanceof IEntityContainer)
        {
            buildWorkspaces(memberAdded.getEntity(), (IEntityContainer)memberAdded.getChangedObject());
        }
    }

    private void childHandler(ChildAdded childAdded) throws WisException
    {
        // Both the parent must be a container and the child an Entity; otherwise the event is
        // ignored.
        if ((childAdded.getChangedObject() instanceof IEntityContainer) && (childAdded.getChild() instanceof Entity))
        {
            buildWorkspaces((Entity) childAdded.getChild(), (IEntityContainer) childAdded.getChangedObject());
        }
    }

    @Privileged
    private void buildWorkspaces(Entity entity, IEntityContainer container) throws WisException
    {
        WorkspaceTemplateFactoryImpl.getInstance().getBuildService().buildWorkspaces(entity, container);
    }

    @Privileged
    private void containerHandler(ChangeObject changeObjectVeto)
    {
        if (changeObjectVeto.getObservableType() == ObservableType.DELETE)
        {
            IEntityContainer container = (IEntityContainer) changeObjectVeto.getChangedObject();
            WorkspaceTemplateFactoryImpl.getInstance().getBuildService().removeBuildForEntity(container);
        }
    }

    private void groupHandler(ChangeObject changeObjectVeto)
    {
        if (changeObjectVeto.getObservableType() == ObservableType.DELETE)
        {
            // Assumes every deleted Group reaching here is a GroupImpl.
            GroupImpl group = (GroupImpl) changeObjectVeto.getChangedObject();
            deleteWorkspaceMemberships(group);
        }
    }

    /**
     * Handles only CREATED and DELETE; any other change type does nothing.
     */
    private void userHandler(ChangeObject<Object> changeObjectVeto) throws VetoException
    {
        User user = (User) changeObjectVeto.getChangedObject();

        switch (changeObjectVeto.getObservableType())
        {
            case CREATED:
                // build the workspaces for each group the new user belongs to
                for (Group childGroup : user.getMemberships())
                {
                    // A failed build for one group is only logged, so the remaining groups are
                    // still processed and user creation is not vetoed.
                    try
                    {
                        WorkspaceTemplateFactoryImpl.getInstance().getBuildService().buildWorkspaces(user, childGroup);
                    }
                    catch (Exception e)
                    {
                        logger.error("Error automatically building workspace.", e);
                    }
                }

                break;

            case DELETE:
                // Memberships are removed before the visit registry is told of the deletion.
                deleteWorkspaceMemberships(user);
                SiteWorkspaceVisitRegistry.getInstance().handleUserDeletion(user);
                break;
        }
    }

    /**
     * Looks up the page DAO from DaoConfigurator on each call.
     */
    public static IPageDao getIPageDao()
    {
        return DaoConfigurator.getDao(IPageDao.class);
    }

    public WorkspaceFactoryImpl getWorkspaceFactory()
    {
        return this.workspaceFactory;
    }
}
