package com.norvatro.ricli.wisportlets.discussion;

import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.DefaultHeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.window.PortletMoreWindow;
import com.norvatro.ricli.program.workspace.modules.discussions.DetailForumCellRenderer;
import com.norvatro.ricli.program.workspace.modules.discussions.ForumColumnType;
import com.norvatro.ricli.program.workspace.modules.discussions.LastCreatedTopicsModel;
import com.norvatro.ricli.program.workspace.modules.discussions.action.ForumSystemActionFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;
import com.norvatro.services.context.UserContext;

import java.util.List;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Extension of an information overview specific to the <code>DiscussionStartlet</code>.
 */
public class LatestDiscussionHeaderOverview extends DefaultHeaderOverview<LastCreatedTopicsModel, ForumColumnType>
{
    private static final RicliImages TITLEBAR_ICON = RicliImages.ICON_DISCUSSION_HEADER_MEDIUM;

    // the view
    private ObjectView view;

    private DiscussionStartlet portlet;

    /**
     * Creates a new instance of the <code>LatestDiscussionHeaderOverview</code> with the given parameters.
     *
     * @param overviewTitle title of the overview.
     * @param headerColumns the columns that are used in the overview.
     * @param model         the model for the overview.
     * @param imgRef        the image that is putted on the title bar.
     * @param view          the view
     */
    public LatestDiscussionHeaderOverview(String overviewTitle,
                                          List<HeaderOverviewColumn<ForumColumnType>> headerColumns,
                                          LastCreatedTopicsModel model,
                                          ImageReference imgRef,
                                          ObjectView view,
                                          DiscussionStartlet portlet)
    {
        // The superclass sets the columns first, because the renderer below reads them through
        // getHeaderFields.
        super(overviewTitle, headerColumns, model, imgRef);
        this.view = view;
        // The portlet must already have its object model. The renderer, the page size and the
        // title all read it right away.
        this.portlet = portlet;
        //set styleName
        setStyleName("Overview.Portlet.Main");
        setItemPaneRenderer(new ListItemPaneRenderer(this, new DetailForumCellRenderer(getHeaderFields(), portlet.getObjectModel(), portlet)));
        // The page size is stored per view, so each view of the same object can show a different
        // number of items.
        setMaxItemsPerPage(portlet.getObjectModel().getViewProperties().getInt(view, "number_of_items"));
        //set context menu actions
        Action contextAction = ForumSystemActionFactory.createOpenTopicAction(getItemSelectionModel());
        setContextMenuActions(new Action[]{
            contextAction
        });
        setDefaultAction(contextAction);
        // set title bar.
        updateTitleBar();
    }


    /**
     * Creates a new instance of the <code>LatestDiscussionHeaderOverview</code> with the given parameters.
     *
     * @param overviewTitle title of the overview.
     * @param headerColumns the columns that are used in the overview.
     * @param model         the model for the overview.
     */
    public LatestDiscussionHeaderOverview(String overviewTitle,
                                          List<HeaderOverviewColumn<ForumColumnType>> headerColumns,
                                          LastCreatedTopicsModel model,
                                                   ObjectView view,
                                          DiscussionStartlet portlet)
        {
        // No title bar image is passed. updateTitleBar sets its own icon either way.
        this(overviewTitle, headerColumns, model, null, view, portlet);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doFooter()
        {
        // if there is more
        if ((getModel().hasNextPage() || getModel().hasPrevPage()) && view != ObjectView.OVERVIEW)
        {
            // The footer appears only when the model has another page and the view is not
            // OVERVIEW. The window opened from here uses OVERVIEW, so it never offers another More
            // button.
            setFooter(getMoreButton(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    showMoreOverview();
                }
            }));
        }
    }


    /**
     * Sets the title bar.
     */
    protected void updateTitleBar()
    {
        String title = portlet.getObjectModel().getName();
        ImageReference icon = TITLEBAR_ICON.getImage(false);
        TitleBar titleBar = PortletTitleBarUtil.createTitleBar(view, title, icon, getModel());
        titleBar.setStyleName("Overview.Portlet.TitleBar");
        setTitleBar(titleBar);
    }

    /**
     * Opens the full list in a window with a new model for the current user, so paging there
     * leaves the portlet's own model where it was. It uses the two-column set but the OVERVIEW
     * view.
     */
    private void showMoreOverview()
    {
        User currentUser = UserContext.currentUser();
        LastCreatedTopicsModel model = new LastCreatedTopicsModel(currentUser);
        String overviewTitle = portlet.getObjectModel().getName();
        LatestDiscussionHeaderOverview overview = new LatestDiscussionHeaderOverview(overviewTitle,
                portlet.getColumnsForView(ObjectView.DEFAULT_TWO_COLUMNS),
                model,
            ObjectView.OVERVIEW,
                portlet);
        PortletMoreWindow.showMore(portlet, overview);
    }

}
