/*
 * Shows a discussion object as a portlet listing the latest topics for the current user. The
 * constructor builds a LastCreatedTopicsModel for that user. It wraps the model in a
 * LatestDiscussionHeaderOverview whose columns depend on the object's view, then attaches a
 * controller that links model and overview and owns selection; the selection methods here only
 * forward to it. An UPDATE listener on the discussion object keeps the title bar name current,
 * view-property changes re-read the page size, and dispose unregisters the listener before
 * releasing the superclass and controller.
 */
package com.norvatro.ricli.wisportlets.discussion;

import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.WrappingHeaderOverviewColumn;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.discussions.ForumColumnType;
import com.norvatro.ricli.program.workspace.modules.discussions.LastCreatedTopicsModel;
import com.norvatro.ricli.program.workspace.modules.discussions.controller.DiscussionColumnFactory;
import com.norvatro.ricli.program.workspace.modules.discussions.controller.LatestDiscussionOverviewController;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.selection.SelectionManageable;
import com.norvatro.services.context.UserContext;
import com.norvatro.util.CollectionsUtil;

import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionListener;

/**
 * Portlet representing a discussion workspace object in RICLI.
 */
public class DiscussionStartlet extends AbstractEchoObject<DiscussionObject> implements SelectionManageable, RicliEventListener
{
    // the overview of the portlet.
    private LatestDiscussionHeaderOverview overview;

    // the controller
    private LatestDiscussionOverviewController foc;

    // the model
    private LastCreatedTopicsModel lastModifiedTopicsModel;
    /**
     * Registration handle kept so dispose can remove the listener; it stays null if the
     * constructor failed before registering.
     */
    private RicliListenerContainer updateListener;

    // columns for views
    private static final HeaderOverviewColumn<ForumColumnType>[] ONE_COLUMN_VIEW_COLUMNS = (HeaderOverviewColumn<ForumColumnType>[]) CollectionsUtil.<HeaderOverviewColumn>createArray(DiscussionColumnFactory.ICON,
        new WrappingHeaderOverviewColumn<ForumColumnType>(DiscussionColumnFactory.TITLE, 105),
        new WrappingHeaderOverviewColumn<ForumColumnType>(DiscussionColumnFactory.LAST_MESSAGE, 100));
    /**
     * Adds workspace reference and last poster to the one-column set and widens the wrapping title
     * and last-message columns to 140 and 155.
     */
    private static final HeaderOverviewColumn<ForumColumnType>[] TWO_COLUMN_VIEW_COLUMNS = (HeaderOverviewColumn<ForumColumnType>[]) CollectionsUtil.<HeaderOverviewColumn>createArray(DiscussionColumnFactory.WORKSPACE_REFERENCE,
        DiscussionColumnFactory.ICON,
        new WrappingHeaderOverviewColumn<ForumColumnType>(DiscussionColumnFactory.TITLE, 140),
        new WrappingHeaderOverviewColumn<ForumColumnType>(DiscussionColumnFactory.LAST_MESSAGE, 155),
        DiscussionColumnFactory.LAST_MESSAGE_POSTER);
    /**
     * Holds the same eight columns as the default set, but only title and last message wrap, at
     * 130 and 140.
     */
    private static final HeaderOverviewColumn<ForumColumnType>[] THREE_COLUMN_VIEW_COLUMNS = (HeaderOverviewColumn<ForumColumnType>[]) CollectionsUtil.<HeaderOverviewColumn>createArray(DiscussionColumnFactory.WORKSPACE_REFERENCE,
        DiscussionColumnFactory.ICON,
        new WrappingHeaderOverviewColumn<ForumColumnType>(DiscussionColumnFactory.TITLE, 130),
        DiscussionColumnFactory.STARTER,
        DiscussionColumnFactory.REACTIONS,
        new WrappingHeaderOverviewColumn<ForumColumnType>(DiscussionColumnFactory.LAST_MESSAGE, 140),
        DiscussionColumnFactory.LAST_MESSAGE_POSTER,
        DiscussionColumnFactory.LAST_MESSAGE_DATE);
    /**
     * Holds the one-column set's columns without wrapping.
     */
    private static final HeaderOverviewColumn<ForumColumnType>[] OVERVIEW_VIEW_COLUMNS = (HeaderOverviewColumn<ForumColumnType>[]) CollectionsUtil.<HeaderOverviewColumn>createArray(DiscussionColumnFactory.ICON,
        DiscussionColumnFactory.TITLE,
        DiscussionColumnFactory.LAST_MESSAGE);
    /**
     * Returned by getColumnsForView for any view not matched by an explicit case.
     */
    private static final HeaderOverviewColumn<ForumColumnType>[] DEFAULT_VIEW_COLUMNS = (HeaderOverviewColumn<ForumColumnType>[]) CollectionsUtil.<HeaderOverviewColumn>createArray(DiscussionColumnFactory.WORKSPACE_REFERENCE,
        DiscussionColumnFactory.ICON,
        DiscussionColumnFactory.TITLE,
        DiscussionColumnFactory.STARTER,
        DiscussionColumnFactory.REACTIONS,
        DiscussionColumnFactory.LAST_MESSAGE,
        DiscussionColumnFactory.LAST_MESSAGE_POSTER,
        DiscussionColumnFactory.LAST_MESSAGE_DATE);

    /**
     * Creates a new instance of the <code>DiscussionStartlet</code> with the given
     * <code>DiscussionObject</code>, <code>IPage</code> and program.
     *
     * @param forum   the <code>DiscussionObject</code> to show.
     * @param page    the <code>IPage</code> the portlet is on.
     * @param program the workspace program.
     */
    public DiscussionStartlet(DiscussionObject forum, IPage page, AbstractWorkspaceProgram program)
    {
        // Must run first, because getObjectModel and getObjectView below read the state the
        // superclass stores.
        super(forum, page, program);
        // A failure here is printed and passed to RicliApp.throwable instead of propagating, so
        // the portlet is still built, and fields assigned after the failing step remain null.
        try
        {
            User currentUser = UserContext.currentUser();
            lastModifiedTopicsModel = new LastCreatedTopicsModel(currentUser);
            String overviewTitle = getObjectModel().getName();
            // Passing this lets the overview read the object model and the "number_of_items" view
            // property in its own constructor.
            overview = new LatestDiscussionHeaderOverview(overviewTitle,
                getColumnsForView(getObjectView()),
                lastModifiedTopicsModel,
                RicliImages.ICON_DISCUSSION_HEADER_MEDIUM.getImage(),
                getObjectView(),
                this);
            // setup controller
            foc = new LatestDiscussionOverviewController(lastModifiedTopicsModel, overview);
            // Selection events then name this portlet as their source, which getSelectionSource
            // reports back.
            foc.setSelectionSource(this);
            // set title bar.
            overview.updateTitleBar();
            // Registered last, after overview exists, since eventPerformed dereferences overview.
            updateListener = RicliEventForwarder.getInstance().addClientEventListener(forum, this, RicliEvent.EventType.UPDATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            RicliApp.throwable(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Component getDisplayInternal()
    {
        return overview.getComponent();
    }

    /**
     * This and the next three selection methods hold no state of their own and delegate to the
     * controller.
     */
    public void addSelectionListener(ActionListener al)
    {
        foc.addSelectionListener(al);
    }

    public void removeSelectionListener(ActionListener al)
    {
        foc.removeSelectionListener(al);
    }

    public void deSelect()
    {
        foc.deSelect();
    }

    public Object getSelectionSource()
    {
        return foc.getSelectionSource();
    }

    public TitleBar getTitleBar()
    {
        return overview.getTitleBar();
    }

    /**
     * Package-private so the overview's "more" window can ask for the two-column set. Each call
     * wraps a shared static array in a fixed-size list backed by that array, so replacing an
     * element would change the columns of every portlet. A null view makes the switch throw
     * NullPointerException.
     */
    List<HeaderOverviewColumn<ForumColumnType>> getColumnsForView(ObjectView view)
    {
        switch (view)
        {
            case DEFAULT_ONE_COLUMN:
                return Arrays.asList(ONE_COLUMN_VIEW_COLUMNS);
            case DEFAULT_TWO_COLUMNS:
                return Arrays.asList(TWO_COLUMN_VIEW_COLUMNS);
            case DEFAULT_THREE_COLUMNS:
                return Arrays.asList(THREE_COLUMN_VIEW_COLUMNS);
            case OVERVIEW:
                return Arrays.asList(OVERVIEW_VIEW_COLUMNS);
            // For example, any view besides the four listed gets the full eight-column set.
            default:
                return Arrays.asList(DEFAULT_VIEW_COLUMNS);
        }
    }

    public void eventPerformed(RicliEvent evt)
    {
        // Only the title text is refreshed; the icon and the rest of the title bar are kept.
        overview.getTitleBar().setTitle(getObjectModel().getName());
    }

    public LatestDiscussionHeaderOverview getOverview()
    {
        return overview;
    }

    @Override
    protected void viewPropertiesChanged()
    {
        // Uses the same "number_of_items" key the overview reads at construction, looked up for
        // the current view, so page size follows the edited property; rerender then redraws with
        // it.
        overview.setMaxItemsPerPage(getObjectModel().getViewProperties().getInt(getObjectView(), "number_of_items"));
        overview.rerender();
    }

    @Override
    public void dispose()
    {
        // Unregistering first stops update events from reaching the overview while it is torn
        // down.
        RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
        super.dispose();
        // The controller is null when the constructor failed before creating it.
        if (foc != null)
        {
            foc.dispose();
        }
    }
}
