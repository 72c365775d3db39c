/*
 * Builds the members view: a member overview in the content pane, and a sidebar with a detail
 * section and an invite section. The overview's selection drives the detail section. The show-all
 * action toggles the model's all-members flag and the button label. The remove action is
 * unavailable while that flag is set, and it asks for confirmation before removing a member when
 * the current user would no longer be a member afterwards. dispose releases the model and the
 * overview after the superclass.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.WorkspaceSH;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.dualpane.MultiContentDualPaneView;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.icons.ConfirmIcon;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.sidebar.section.SelectedItemMapper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.window.WisAlertDialog;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class MembersPanel extends MultiContentDualPaneView {

    private final Workspace workspace;
    private MemberHeaderOverview teamMemberOverview;
    private WorkspaceMembersModel model;

    public MembersPanel(Workspace workspace) {
        this.workspace = workspace;
        model = new WorkspaceMembersModel(workspace);
        teamMemberOverview = new MemberHeaderOverview(model);

        // Created first because the show-all listener below calls refresh on it.
        final RemoveAction removeAction =
            new RemoveAction(
                    teamMemberOverview.getItemSelectionModel(),
                    KeywordConstants.REMOVE_MEMBER_UCASE.getLocalized(),
                    RicliImages.ICON_DELETE_SMALL.getImage(),
                    RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
        teamMemberOverview.setShowAllAction(
            new AbstractAction(KeywordConstants.SHOW_ALL_PERSONS.getLocalized(), RicliImages.ICON_SHOW_ALL_MEMBERS_SMALL.getImage()) {
                public void actionPerformed(ActionEvent e) {
                    // Flips the flag, then labels the button with the other choice. After
                    // switching to all members, the button offers SHOW_ALL_MEMBERS. After
                    // switching back, it offers SHOW_ALL_PERSONS again.
                    model.setAllMembersShown(!model.getAllMembersShown());
                    ((OverviewButton)e.getSource()).setText(model.getAllMembersShown() ?
                            KeywordConstants.SHOW_ALL_MEMBERS.getLocalized() :
                            KeywordConstants.SHOW_ALL_PERSONS.getLocalized());
                    // isAvailable reads the all-members flag, so the remove action must be
                    // re-evaluated after every toggle.
                    removeAction.refresh();
                }
            });
         teamMemberOverview.setRemoveAction(removeAction);
         addContentPaneComponent(teamMemberOverview.getComponent());
         buildSideBar();
    }

    private void buildSideBar() {
        MemberDetailSection memberDetailSection = new MemberDetailSection(workspace);
        addSideBarComponent(memberDetailSection);
        addSideBarComponent(new InviteMemberSection(workspace));
        // Links the overview's selection model to the detail section so that selection changes
        // reach it.
        SelectedItemMapper.connect(teamMemberOverview.getItemSelectionModel(), memberDetailSection);
    }

    private final class RemoveAction extends AbstractSelectionModelAction<Entity> {

        private RemoveAction(ItemSelectionModel model, String name,
                ImageReference icon, ImageReference disabledIcon) {
            super(model, name, icon, disabledIcon);
        }

        /**
         * The override only delegates. Declaring it in this nested class lets code elsewhere in
         * MembersPanel, such as the show-all listener, call the otherwise protected inherited
         * method.
         */
        @Override
        protected void refresh() {
            super.refresh();
        }

        @Override
        protected void doAction(final Entity item) {
          //Check whether the current user stays a member after the removal
            final List members = workspace.getMembers();
            boolean remainsMember = false;
            List containers = Arrays.asList(UserContext.currentUser().getImplicitMemberships());
            // Skips the member being removed. The current user remains a member if listed
            // directly, or if a remaining container is among the user's implicit memberships. The
            // check at the top of the loop stops at the first true result, so later members cannot
            // reset it. For example, with members [item, G] and the user in G, the loop skips item
            // and sets true at G.
            for (Iterator iterator = members.iterator(); iterator.hasNext();) {
              if (remainsMember) {
                 break;
              }
              Entity entity = (Entity) iterator.next();
              if (entity.equals(item)) {
                  continue;
              }
              if (entity.equals(UserContext.currentUser())) {
                  remainsMember = true;
              } else if (entity instanceof IEntityContainer) {
                  remainsMember = containers.contains(entity);
              }
            }
            // When the current user stays a member, removal happens at once. Otherwise a yes/no
            // dialog warns about losing one's own membership.
            if (remainsMember) {
              workspace.removeMember(item);
            } else {
                final WisAlertDialog dialog = new WisAlertDialog();
                dialog.setTitle(KeywordConstants.ALERT_MEMBERSHIP_CHANGE.getLocalized());
                dialog.setContents(new DefaultLabel(KeywordConstants.WARN_REMOVE_OWN_MEMBERSHIP.getLocalized()));
                dialog.setMessageIcon(new ConfirmIcon());
                WisButton yes = new WisButton(KeywordConstants.YES_UCASE.getLocalized());
                WisButton no = new WisButton(KeywordConstants.NO_UCASE.getLocalized());
                yes.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                       // Only the yes button removes the member. Both buttons hide and dispose the
                       // dialog.
                       workspace.removeMember(item);
                       dialog.setVisible(false);
                       dialog.dispose();
                    }
                });
                no.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                });
                // Yes is passed as the dialog's default button.
                dialog.setButtons(new WisButton[] {yes, no}, yes);
                dialog.setHeight(new Extent(150));
                RicliApp.showWindow(dialog);

            }
        }

        @Override
        public boolean isAvailable(Object item) {
            // Adds two conditions to the inherited check: the list must show workspace members
            // rather than all persons, and WorkspaceSH must allow removing this entity from the
            // workspace.
            return super.isAvailable(item) && !model.getAllMembersShown() && WorkspaceSH.mayRemoveMember(workspace, (Entity)item);
        }
    }

    @Override
    public void dispose() {
        // Disposes the model and the overview after the superclass has disposed the view.
        super.dispose();
        model.dispose();
        teamMemberOverview.dispose();
    }

}
