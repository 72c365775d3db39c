/*
 * Shows the details of the one member currently selected in the workspace member list, in a
 * sidebar section, and keeps that member's online status current. selectionUpdated fills a fixed
 * set of labels: login name, email and status for a User, or description and member count for a
 * container, plus type, roles and the header name for any non-null entity. While a User is
 * selected, the section is registered with the UserTracker as an online state listener.
 * lastSelected tells onlineStateChanged which events to act on, and the status refresh runs
 * through the app's task queue. dispose removes the listener.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.IRicliApp;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.sidebar.section.SelectedItemInfo;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.tracking.OnlineStateEvent;
import com.norvatro.services.tracking.OnlineStateListener;
import com.norvatro.services.tracking.UserTracker;
import com.norvatro.util.StringListBuilder;

import java.util.Collection;
import java.util.Iterator;

import nextapp.echo.app.Label;

public class MemberDetailSection extends AbstractDetailsSidebarSection implements SelectedItemInfo<Entity>, OnlineStateListener {

    /**
     * Shared by every instance and set up once, so the member count below includes users, groups,
     * shared groups and units.
     */
    private static final EntityFetchControl control;
    static {
        control = new EntityFetchControlImpl();
        control.setReturnUsers(true);
        control.setReturnGroups(true);
        control.setReturnSharedGroups(true);
        control.setReturnUnits(true);
    }

    private Label        loginNameLabel;
    private Label        emailLabel;
    private DefaultLabel headerLabel;
    private DefaultLabel onlineLabel;
    private DefaultLabel rolesLabel;
    private DefaultLabel descriptionLabel;
    private DefaultLabel membersLabel;
    private DefaultLabel typeLabel;
    private final Workspace space;
    /**
     * The entity from the latest selectionUpdated call, or null. updateUserListener uses it to
     * decide whether to unregister, and onlineStateChanged compares events against it.
     */
    private Entity lastSelected;
    private final IRicliApp app = RicliApp.getInstance();



    /**
     * Starts with no selection, so the section reports no selected item until the selection model
     * delivers one.
     */
    public MemberDetailSection(Workspace space) {
        this(space, null);
    }

    public MemberDetailSection(Workspace space, Entity member) {
        super(RicliImages.ICON_FILEDETAILS_HEADER.getImage());
        this.space = space;
        headerLabel = new DefaultLabel();
        headerLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
        descriptionLabel = new DefaultLabel(); 
        loginNameLabel = new ClipLabel();
        emailLabel = new ClipLabel();
        typeLabel = new DefaultLabel();
        typeLabel.setLineWrap(true);
        onlineLabel = new DefaultLabel();
        membersLabel = new DefaultLabel();
        rolesLabel = new DefaultLabel();
        rolesLabel.setLineWrap(true);
        addDetailComponent(headerLabel);
        addDetailComponent(descriptionLabel);
        addDetailComponent(loginNameLabel);
        addDetailComponent(emailLabel);
        addDetailComponent(typeLabel);
        addDetailComponent(onlineLabel);
        addDetailComponent(membersLabel);
        addDetailComponent(rolesLabel);
        // Runs last because selectionUpdated writes into the labels created and added above.
        selectionUpdated(member);
    }

    public void selectionUpdated(Entity member) {
        // Runs before the null check so that clearing the selection also drops the listener of a
        // previously selected user.
        updateUserListener(member);
        if (member == null) {
            setItemSelected(false);
            return;
        }
        if (member instanceof User) {
            User user = (User)member;
            loginNameLabel.setText(KeywordConstants.LOGINNAME_UCASE.getLocalized() + ": " + user.getLoginName());
            emailLabel.setText(KeywordConstants.EMAILADDRESS_UCASE.getLocalized() + ": " + user.getEmail());
            // For users, the header icon is set here with its online variant. The container branch
            // sets its own icon instead.
            updateUserStatus(user);
            loginNameLabel.setVisible(true);
            emailLabel.setVisible(true);
            onlineLabel.setVisible(true);
            descriptionLabel.setVisible(false);
            membersLabel.setVisible(false);
        } else if (member instanceof IEntityContainer) {
            IEntityContainer container = (IEntityContainer)member;
            if (container instanceof Unit) {
                headerLabel.setIcon(RicliImages.Set.ICON_UNIT.getImage(RicliImages.Set.Size.MEDIUM));
            } else {
                headerLabel.setIcon(RicliImages.Set.ICON_GROUP.getImage(RicliImages.Set.Size.MEDIUM));
            }
            String description = container.getDescription();
            // A description of only whitespace counts as empty. The text is cleared so that the
            // previous container's description does not stay visible.
            if (description != null && description.trim().length() > 0) {
                descriptionLabel.setText(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + description);
            } else {
                descriptionLabel.setText("");
            }
            // The count uses the shared fetch control, so users, groups, shared groups and units
            // are all counted.
            membersLabel.setText(KeywordConstants.MEMBERS_UCASE.getLocalized() + ": " + container.getEntityCount(control));
            loginNameLabel.setVisible(false);
            emailLabel.setVisible(false);
            onlineLabel.setVisible(false);
            descriptionLabel.setVisible(true);
            membersLabel.setVisible(true);
        }
        typeLabel.setText(KeywordConstants.ENTITY_TYPE_UCASE.getLocalized() + ": " + getEntityType(member));
        rolesLabel.setText(getRolesLabelText(space, member));
        headerLabel.setText(member.getDisplayName());
        setItemSelected(true);
    }

    /**
     * Unregisters when the previous selection was a User and registers when the new one is. For
     * example, going from user A to user B removes and then adds the listener, so it stays
     * registered once. Going from a group to a group touches the tracker not at all.
     */
    private void updateUserListener(Entity member) {
            if (lastSelected != null && lastSelected instanceof User) {
                UserTracker.getInstance().removeOnlineStateListener(this);
            }
            if (member != null && member instanceof User) {
                UserTracker.getInstance().addOnlineStateListener(this);
            }
            lastSelected = member;
    }

    /**
     * Users, groups and units get a localized keyword. Any other entity class falls back to its
     * simple class name.
     */
    private String getEntityType(Entity entity) {
        if (entity instanceof User) {
            return KeywordConstants.USER_UCASE.getLocalized();
        } else if (entity instanceof Group) {
            return KeywordConstants.GROUP_UCASE.getLocalized();
        } else if (entity instanceof Unit) {
            return KeywordConstants.UNIT_UCASE.getLocalized();
        } else {
            return entity.getClass().getSimpleName();
        }
    }

    /**
     * Builds the localized roles keyword, a colon and a space, then the names of the roles the
     * role mapper gives for this entity in the workspace, joined by StringListBuilder. With no
     * roles, the text ends after the space.
     */
    private String getRolesLabelText(Workspace space, Entity entity) {
             String text = KeywordConstants.ROLES_UCASE.getLocalized() + ":";
                 text += " ";
                 Collection currentRoles = ServiceLocator.getService(SecurityProvider.class).getRoleMapper().getRoles(entity, space);
                 StringListBuilder builder = new StringListBuilder();
                 for (Iterator iterator2 = currentRoles.iterator(); iterator2.hasNext();) {
                     Role role = (Role) iterator2.next();
                     builder.append(role.getName());
                 }
                 text += builder.toString();
             return text;
    }

    /**
     * Reads the current online flag once and uses it for both the header icon variant and the
     * status text.
     */
    private void updateUserStatus(User user) {
        boolean isOnline = UserTracker.getInstance().isUserOnline(user);
        headerLabel.setIcon(RicliImages.Set.ICON_USER.getImage(RicliImages.Set.Size.MEDIUM, isOnline));
        onlineLabel.setText(KeywordConstants.STATUS_UCASE.getLocalized() + ": " + (isOnline ? KeywordConstants.ONLINE.getLocalized() : KeywordConstants.OFFLINE.getLocalized()));
    }

    public void onlineStateChanged(final OnlineStateEvent event) {
        // Ignores events for any user other than the one shown. The label update is queued on the
        // app's task queue instead of being applied inside the tracker's callback.
        if (event.getUser().equals(lastSelected)) {
            app.enqueueTask(app.getTaskQueue(), new Runnable() { 
                @Override
                public void run() {
                    updateUserStatus(event.getUser());
                }
            });
        }
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // Removes the listener whether or not a user is currently selected.
        UserTracker.getInstance().removeOnlineStateListener(this);
    }

}
