/*
 * Shows the details of the workspace selected in a list: name, description, start-space flag,
 * owner, members, the user's roles and when the user last opened it. The constructor creates one
 * label per detail. itemSelected stores the workspace and refreshes each label in turn, and
 * itemDeselected clears it. Description, owner and members include values only when the
 * corresponding permission check passes. Start space, members and last-opened are shown only for
 * WorkspaceImpl instances and hidden for other workspace types.
 */
package com.norvatro.ricli.program.workspace.view;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspaceSH;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitRegistry;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import java.util.Date;
import java.util.List;

import nextapp.echo.app.Label;

public class WorkspaceDetailSection extends AbstractDetailsSidebarSection implements ItemSelectionListener<AbstractWorkspace> {

    private AbstractWorkspace workspace;

    private Label name;

    private Label description;

    private Label startSpace;

    private Label owner;

    private Label members;

    private Label lastOpened;

    /**
     * Labels are added in the order the details are listed, with the roles component placed
     * between members and last opened.
     */
    public WorkspaceDetailSection() {
        name = new ClipLabel();
        addDetailComponent(name);
        name.setStyleName("BoldLabel.Plain");
        name.setIcon(RicliImages.ICON_WORKSPACE_MEDIUM.getImage());

        description = new Label();
        addDetailComponent(description);

        startSpace = new Label();
        addDetailComponent(startSpace);

        owner = new Label();
        addDetailComponent(owner);

        members = new Label();
        addDetailComponent(members);

        addMyRolesComponent();

        lastOpened = new Label();
        addDetailComponent(lastOpened);
    }

    /**
     * Looks up the current user's last visit in SiteWorkspaceVisitRegistry. A null date shows the
     * localized "never" keyword; otherwise the label shows the date and time in the long style
     * from the DateFormatter service.
     */
    private void setLastOpened() {
        if (workspace instanceof WorkspaceImpl) {
            String value = KeywordConstants.LAST_OPENED_BY_MY.getLocalized() + ":";

            Date date = SiteWorkspaceVisitRegistry.getInstance().getLastVisit((Workspace) workspace,
                                                                              UserContext.currentUser());

            if (date == null) {
                value += " " + KeywordConstants.NEVER_UCASE.getLocalized();
            } else {
                DateFormatter dateFormatter = ServiceLocator.getService(DateFormatter.class);
                String dateString = dateFormatter.formatDateTime(date, DateFormatter.Style.LONG);
                value += " " + dateString;
            }

            lastOpened.setText(value);
            lastOpened.setVisible(true);
        } else {
            lastOpened.setVisible(false);
        }
    }

    /**
     * Shows the member count as the label text and the member names as its tooltip. Without
     * permission the label shows only the heading and the tooltip stays null. An empty member list
     * also leaves the tooltip null.
     */
    private void setMembers() {
        if (workspace instanceof WorkspaceImpl) {
            String value = KeywordConstants.MEMBERS_UCASE.getLocalized() + ":";
            String toolTip = null;
            if (WorkspaceSH.mayGetMembers((Workspace) workspace)) {
                List<? extends Entity> memberList = ((Workspace) workspace).getMembers();
                value += " " + memberList.size();

                if (memberList.size() > 0) {
                    int i = 0;

                    toolTip = KeywordConstants.MEMBERS_UCASE.getLocalized() + ": ";

                    for (Entity member : memberList) {
                        if (i > 0) {
                            toolTip += ", ";
                        }

                        toolTip += member.getDisplayName();

                        // i counts the names already appended, so the loop stops after the 21st
                        // name. With 30 members, 21 names are shown, followed by ", ...".
                        if (++i > 20) {
                            toolTip += ", ...";

                            break;
                        }
                    }
                }
            }

            members.setText(value);
            // Setting null replaces any tooltip left from a previously selected workspace.
            members.setToolTipText(toolTip);
            members.setVisible(true);
        } else {
            members.setVisible(false);
        }
    }

    private void setCreated() {
    }

    /**
     * Without permission to read the owner, only the owner heading is shown.
     */
    private void setOwner() {
        String value = KeywordConstants.OWNER_UCASE.getLocalized() + ":";
        if (AbstractWorkspaceSH.mayGetOwner(workspace)) {
            value += " " + workspace.getOwner().getDisplayName();
        }

        owner.setText(value);
    }

    private void setName() {
        name.setText(workspace.getDisplayName());
    }

    /**
     * Follows the same pattern as the owner: the heading always, the value only when
     * mayGetDescription allows it.
     */
    private void setDescription() {
        String value = KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ":";
        if (AbstractWorkspaceSH.mayGetDescription(workspace)) {
            value += " " + workspace.getDescription();
        }

        description.setText(value);
    }

    /**
     * Shows yes or no depending on whether the workspace's template is marked as a start space.
     */
    private void setStartSpace() {
        if (workspace instanceof WorkspaceImpl) {
            String key = KeywordConstants.START_SPACE.getLocalized() + ": ";
            String value;
            if (((Workspace) workspace).getWorkspaceTemplate().isStartSpace()) {
                value = KeywordConstants.YES_UCASE.toString();
            } else {
                value = KeywordConstants.NO_UCASE.toString();
            }

            startSpace.setText(key + value);
            startSpace.setVisible(true);
        } else {
            startSpace.setVisible(false);
        }
    }

    /**
     * Drops the reference and marks no item as selected; the label texts are left as they were.
     */
    @Override
    public void itemDeselected(ItemSelectionEvent<AbstractWorkspace> event) {
        workspace = null;
        setItemSelected(false);
    }

    /**
     * workspace must be set before the setters run, since each one reads it. setItemSelected(true)
     * runs last, after all labels are filled.
     */
    @Override
    public void itemSelected(ItemSelectionEvent<AbstractWorkspace> event) {
        workspace = event.getItem();

        setName();

        setDescription();

        setStartSpace();

        setOwner();

        setCreated();

        setMembers();

        updateMyRoles(workspace);

        setLastOpened();

        setItemSelected(true);
    }

}
