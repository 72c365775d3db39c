/*
 * Renders the workspace members model as a paged portlet list. Each user, group or unit becomes a
 * row with an icon and a column of labels, and each label is switched on by a bit of the member
 * object's option mask for the current view. The menu bar holds one button that toggles the model
 * between all members and persons only. The view field is shared by item rendering, page size,
 * title bar, footer and the detail popup. Selection reaches showDetail through the controller, and
 * the footer's more button opens a new portlet in the OVERVIEW view.
 */
package com.norvatro.ricli.wisportlets.member.ui;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObject;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.components.styled.label.FormattingLabel;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.workspace.modules.members.WorkspaceMembersModel;
import com.norvatro.ricli.style.EntityIconFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;
import com.norvatro.ricli.wisportlets.member.MemberPortlet;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;
import com.norvatro.util.math.BitMask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;

public class MemberOverview extends DefaultOverview<WorkspaceMembersModel>
{
    private static final RicliImages TITLEBAR_ICON = RicliImages.ICON_WORKSPACE_MEMBERS_HEADER;
    private MemberObject memberObject;
    private MemberPortlet memberPortlet;
    /**
     * The current object view picks the option mask used for rendering, the page size, the title
     * bar and whether a footer is shown; setView replaces it.
     */
    private ObjectView view;
    private WorkspaceMembersModel model;
    /**
     * Menu bars are built once in the constructor and handed out read-only by getMenuBars.
     */
    private List<Component> bars;

    public MemberOverview(WorkspaceMembersModel model, MemberPortlet memberPortlet, ObjectView view)
    {
        super(model);
        this.memberPortlet = memberPortlet;
        this.view = view;
        this.model = model;
        this.memberObject = memberPortlet.getObjectModel();

        bars = new ArrayList();

        Row buttonRow = new Row();
        buttonRow.setCellSpacing(ExtentHelper.MENUBAR_SPACING);

        OverviewButton allMembers = new OverviewButton();
        ButtonActionMapper.connect(allMembers, new AbstractAction(
                KeywordConstants.SHOW_ALL_PERSONS.getLocalized(), RicliImages.ICON_SHOW_ALL_MEMBERS_SMALL.getImage())
        {
            public void actionPerformed(ActionEvent e)
            {
                // The button flips the model flag and relabels itself from the old value: a click
                // while the flag is false sets it to true and shows SHOW_ALL_MEMBERS, and the next
                // click sets it back to false and shows SHOW_ALL_PERSONS, the same text the button
                // starts with.
                boolean allMembersShown = getModel().getAllMembersShown();
                getModel().setAllMembersShown(!allMembersShown);
                ((OverviewButton) e.getSource()).setText(!allMembersShown ? 
                        KeywordConstants.SHOW_ALL_MEMBERS.getLocalized() : KeywordConstants.SHOW_ALL_PERSONS.getLocalized());
            }
        });

        buttonRow.add(allMembers);
        buttonRow.add(new Strut(1, 22));

        bars.add(buttonRow);

        setItemPaneRenderer(new MemberItemPaneRenderer());
        // The title bar is first built from the view passed in; setView builds it again when the
        // view changes.
        updateTitleBar();
    }

    /**
     * Pairs MemberItemRenderer for each entry with a custom message for an empty list.
     */
    private class MemberItemPaneRenderer extends ListItemPaneRenderer
    {

        private MemberItemPaneRenderer()
        {
            super(MemberOverview.this, new MemberItemRenderer());
        }

        protected Component getNoItemsComponent()
        {
            String message = KeywordConstants.NO_MEMBERS_AVAILABLE_UCASE.getLocalized();
            // A workspace that is a template gets an extra line under the empty-list message,
            // joined with a newline.
            if (memberPortlet.getProgram().getWorkspace() instanceof WorkspaceTemplateImpl)
            {
                message += "\n" + KeywordConstants.WORKSPACE_TEMPLATE_NO_MEMBERS_MSG.getLocalized();
            }

            return new FormattingLabel(message);
        }
    }

    private class MemberItemRenderer implements ListItemRenderer<Entity>
    {
        public Component createComponent(Entity entity, int index, boolean isSelected)
        {
            // The mask comes from the current view. When it has SHOW_DETAILS_INLINE and the item
            // is selected, the DETAIL view's mask is used instead, so a selected row can show more
            // labels than its neighbours, for example an e-mail line that the list view's mask
            // leaves out.
            BitMask options = memberObject.getOptions(view);
            // a selected item is rendered with the detail view options when expanding is enabled
            boolean expanded = options.get(MemberObjectConstants.SHOW_DETAILS_INLINE) && isSelected;
            BitMask renderOptions = expanded ? memberObject.getOptions(ObjectView.DETAIL) : options;

            Row detail;
            if (entity instanceof User)
            {
                detail = new UserDetailComponent((User) entity, renderOptions);
            }
            else if (entity instanceof Group)
            {
                detail = new GroupDetailComponent((Group) entity, renderOptions);
            }
            else
            {
                // Every entity that is neither a User nor a Group is cast to Unit, so any other
                // Entity type fails here with a ClassCastException.
                detail = new UnitDetailComponent((Unit) entity, renderOptions);
            }

            return detail;
        }
    }

    /**
     * Base row: the entity icon sits on the left and a column on the right gets one label per
     * addDetail call, in the order the subclass constructor makes them. Because the constructor
     * adds the icon and the column, subclasses can add details right after super returns.
     */
    private abstract class EntityDetailComponent<Type extends Entity> extends Row
    {
        /**
         * A new layout object is made for each row and set to top-left, so the icon stays at the
         * top when the column grows taller than the icon.
         */
        private final RowLayoutData ICON_LAYOUT = new RowLayoutData();
        private Column draw;
        private BitMask renderOptions;
        private final Type entity;

        protected EntityDetailComponent(Type entity, BitMask renderOptions)
        {
            ICON_LAYOUT.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));

            this.entity = entity;
            this.renderOptions = renderOptions;
            draw = new Column();

            ImageIcon icon = new ImageIcon(EntityIconFactory.getIcon(entity, 1L));
            icon.setLayoutData(ICON_LAYOUT);
            add(icon);
            add(draw);
            setCellSpacing(new Extent(1));
        }

        protected boolean hasOption(long option)
        {
            // The answer depends on whichever mask the caller passed in, so one entity can show
            // different labels in the list and in the popup.
            return renderOptions.get(option);
        }
        
        protected void addDetail(Component comp)
        {
            draw.add(comp);
        }
        
        /**
         * ClipLabel is used for the title, and bold is set by the caller when further detail lines
         * follow it.
         */
        protected Label createTitleLabel(String titleText, boolean bold)
        {
            ClipLabel title = new ClipLabel(titleText);
            if(bold)
            {
                title.setFont(FontHelper.DEFAULT_BOLD_FONT);
            }
            else
            {
                title.setFont(FontHelper.DEFAULT_FONT);
            }
            return title;
        }
        
        /**
         * The roles line joins the entity's roles in this workspace, which getRolesString fetches
         * from the security provider each time a row is built.
         */
        protected void addRolesDetail()
        {
            Label roles = new Label(KeywordConstants.ROLES_UCASE.getLocalized() + ": " + getRolesString(entity));
            roles.setFont(FontHelper.DEFAULT_FONT);
            draw.add(roles);
        }
    }

    private class UserDetailComponent extends EntityDetailComponent<User>
    {
        UserDetailComponent(User user, BitMask renderOptions)
        {
            super(user, renderOptions);

            // option bits: 8 name, 16 login name, 131072 e-mail, 262144 roles
            boolean hasLoginName = hasOption(16L);
            
            if(hasOption(8L))
            {
                addDetail(createTitleLabel(user.getDisplayName(), hasLoginName));
            }
            
            // The e-mail line is added before the login name line, so it appears above it.
            if(hasOption(131072L))
            {
                Label email = new Label(KeywordConstants.EMAILADDRESS_UCASE.getLocalized() + ": " + user.getEmail());
                email.setFont(FontHelper.DEFAULT_FONT);
                addDetail(email);
            }
            
            if(hasLoginName)
            {
                Label loginName = new Label(KeywordConstants.LOGINNAME_UCASE.getLocalized() + ": " + user.getLoginName());
                loginName.setFont(FontHelper.DEFAULT_FONT);
                addDetail(loginName);
            }
            
            if(hasOption(262144L))
            {
                addRolesDetail();
            }
        }
    }

    private class GroupDetailComponent extends EntityDetailComponent<Group>
    {
        GroupDetailComponent(Group group, BitMask renderOptions)
        {
            super(group, renderOptions);

            // option bits: 32 name, 64 description, 128 member count, 524288 roles
            boolean hasDescription = hasOption(64L);
            // The title is bold when a description or a member count line follows it.
            boolean hasMemberCount = hasOption(128L);
            
            if(hasOption(32L))
            {
                Label titleLabel = createTitleLabel(group.getDisplayName(), hasDescription || hasMemberCount);
                addDetail(titleLabel);
            }
            
            if(hasDescription)
            {
                Label description = new Label(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + group.getDescription());
                description.setFont(FontHelper.DEFAULT_FONT);
                addDetail(description);
            }
            
            if(hasMemberCount)
            {
                // Groups show getMemberCount directly, while units add their user and group counts
                // below.
                Label memberCount = new Label(KeywordConstants.MEMBERS_UCASE.getLocalized() + ": " + group.getMemberCount());
                memberCount.setFont(FontHelper.DEFAULT_FONT);
                addDetail(memberCount);
            }
            
            if(hasOption(524288L))
            {
                addRolesDetail();
            }
                
        }
    }

    private class UnitDetailComponent extends EntityDetailComponent<Unit>
    {
        UnitDetailComponent(Unit unit, BitMask renderOptions)
        {
            super(unit, renderOptions);

            // option bits: 512 name, 1024 description, 2048 member count, 1048576 roles
            boolean showDescription = hasOption(1024L);
            boolean showMemberCount = hasOption(2048L);
            
            if(hasOption(512L))
            {
                // As for groups, the title is bold when a description or a member count line
                // follows it.
                Label title = createTitleLabel(unit.getDisplayName(), showDescription || showMemberCount);
                addDetail(title);
            }
            
            if(showDescription)
            {
                Label description = new Label(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + unit.getDescription());
                description.setFont(FontHelper.DEFAULT_FONT);
                addDetail(description);
            }
            
            if(showMemberCount)
            {
                // Member count for a unit is users plus groups: 3 users and 2 groups show 5.
                Label memberCount = new Label(KeywordConstants.MEMBERS_UCASE.getLocalized() + ": " + (unit.getUserCount() + unit.getGroupCount()));
                memberCount.setFont(FontHelper.DEFAULT_FONT);
                addDetail(memberCount);
            }
            
            if(hasOption(1048576L))
            {
                addRolesDetail();
            }
        }
    }

    /**
     * The page size and title bar are updated, but nothing is rerendered here;
     * MemberPortlet.viewPropertiesChanged calls rerender after its own page size update.
     */
    public void setView(ObjectView view)
    {
        this.view = view;
        setMaxItemsPerPage(memberObject.getDefaultItemsPerPage(view));

        updateTitleBar();
    }

    @SuppressWarnings("unchecked")
    private String getRolesString(Entity entity)
    {
        // Roles are looked up for the entity within the model's workspace, and their display names
        // are joined by StringListBuilder in the order the collection returns them.
        Collection<Role> roles = ServiceLocator.getService(SecurityProvider.class).getRoleMapper().getRoles(entity, model.getWorkspace());
        StringListBuilder builder = new StringListBuilder();
        for (Role role : roles)
        {
            builder.append(role.getDisplayName());
        }
        return builder.toString();
    }

    /**
     * Does nothing unless the current view's mask has SHOW_DETAILS_IN_POPUP. Otherwise it opens a
     * 350 by 300 window whose content always uses the DETAIL view's mask, whatever the list view
     * is.
     */
    public void showDetail(Entity entity)
    {
        // option bit 16384: show the selected member in a detail window
        if (memberObject.getOptions(view).get(MemberObjectConstants.SHOW_DETAILS_IN_POPUP))
        {
            WisWindow ww = new WisWindow();
            ww.setTitle(entity.getDisplayName());
            ww.setHeight(new Extent(300));
            ww.setWidth(new Extent(350));

            // As in MemberItemRenderer, any entity that is neither a User nor a Group is cast to
            // Unit below.
            BitMask renderOptions = memberObject.getOptions(ObjectView.DETAIL);

            Row detail;
            if (entity instanceof User)
            {
                detail = new UserDetailComponent((User) entity, renderOptions);
            }
            else if (entity instanceof Group)
            {
                detail = new GroupDetailComponent((Group) entity, renderOptions);
            }
            else
            {
                detail = new UnitDetailComponent((Unit) entity, renderOptions);
            }

            ww.add(detail);

            WisWindow.show(ww);
        }
    }

    protected void updateTitleBar()
    {
        String title = memberObject.getName();
        ImageReference icon = TITLEBAR_ICON.getImage(false);
        // The title bar is rebuilt from the object's name, the header icon, the current view and
        // the model.
        setTitleBar(PortletTitleBarUtil.createTitleBar(view, title, icon, getModel()));
    }

    protected List<Component> getMenuBars()
    {
        // Callers get a read-only view of the list, so they cannot add or remove menu bars.
        return Collections.unmodifiableList(bars);
    }

    public void doFooter()
    {
        // The footer is set only when the model has a page in either direction and the view is not
        // OVERVIEW. The portlet opened by showMoreOverview is in the OVERVIEW view, so it never
        // offers a more button of its own.
        if ((model.hasNextPage() || model.hasPrevPage()) && view != ObjectView.OVERVIEW)
        {
            setFooter(getMoreButton(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    showMoreOverview();
                }
            }));
        }
    }

    protected void showMoreOverview()
    {
        // A second portlet is built over the same object, its original page and the same program.
        // Like any MemberPortlet it has its own model, controller and UPDATE listener.
        MemberPortlet portlet = new MemberPortlet(memberObject, memberObject.getOriginalPage(), memberPortlet.getProgram());
        // Switching to OVERVIEW stops the new portlet from getting a footer, which is what makes
        // the more window open just once.
        portlet.setObjectView(ObjectView.OVERVIEW);
        PortletMoreWindow.showMore(portlet, portlet.getOverview());
    }

    public ObjectView getView()
    {
        return view;
    }
}
