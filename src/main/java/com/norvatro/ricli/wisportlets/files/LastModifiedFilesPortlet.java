/*
 * Shows a workspace object's last modified files as a paged header overview in a portlet. The
 * constructor builds a LastModifiedFilesModel and wraps it in a PortletFileHeaderOverview. The
 * column set is picked from the object's current view, and the overview gets context-menu actions
 * and a title bar. Model and overview then go to a FileOverviewController, and every selection
 * call of this class is delegated to that controller. An UPDATE listener registered with
 * RicliEventForwarder keeps the title in step with the object's name, and dispose removes that
 * listener before disposing the superclass and the controller.
 */
package com.norvatro.ricli.wisportlets.files;

import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.WrappingHeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectInfo;
import com.norvatro.ricli.program.studio.filemanagement.actions.FileSystemActionFactory;
import com.norvatro.ricli.program.studio.filemanagement.controller.FileOverviewController;
import com.norvatro.ricli.program.studio.filemanagement.model.LastModifiedFilesModel;
import com.norvatro.ricli.program.studio.filemanagement.view.PortletFileHeaderOverview;
import com.norvatro.ricli.program.studio.filemanagement.view.files.reactions.FileSystemColumnFactory;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.selection.SelectionManageable;
import com.norvatro.ricli.wisportlets.PortletTitleBarUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionListener;

@SuppressWarnings( "serial" )
public class LastModifiedFilesPortlet extends AbstractEchoObject<LastModifiedFilesObject>
        implements SelectionManageable, RicliEventListener {

    /**
     * Controller that joins the model and the overview; the selection methods below all call it,
     * so they rely on the constructor having created it.
     */
    private FileOverviewController foc;

    private PortletFileHeaderOverview overview;
    private LastModifiedFilesModel lastModifiedFilesModel;
    /**
     * Handle returned by addClientEventListener, kept so that dispose can remove exactly this
     * registration.
     */
    private RicliListenerContainer updateListener;

    public final RicliImages TITLEBAR_ICON = RicliImages.ICON_TOTALVIEW_FILES;

    /**
     * These column lists are static, so every instance shares them; they are filled once in the
     * static block, and getColumnsForView hands out the lists themselves rather than copies.
     */
    private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> ONE_COLUMN_VIEW_COLUMNS = new ArrayList<>();
    private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> TWO_COLUMN_VIEW_COLUMNS = new ArrayList<>();
    private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> THREE_COLUMN_VIEW_COLUMNS = new ArrayList<>();
    private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> DEFAULT_VIEW_COLUMNS = new ArrayList<>();

    static {
        // Only the one-column view drops folder, version and modifier. The narrow views wrap the
        // name or folder column in WrappingHeaderOverviewColumn, and only the three-column view
        // adds the reactions column.
        ONE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_IMAGE );
        ONE_COLUMN_VIEW_COLUMNS
                .add( new WrappingHeaderOverviewColumn<>( FileSystemColumnFactory.FILESYSTEM_NAME, 100 ) );
        ONE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_LAST_MODIFICATION );

        TWO_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_IMAGE );
        TWO_COLUMN_VIEW_COLUMNS
                .add( new WrappingHeaderOverviewColumn<>( FileSystemColumnFactory.FILESYSTEM_NAME, 135 ) );
        TWO_COLUMN_VIEW_COLUMNS
                .add( new WrappingHeaderOverviewColumn<>( FileSystemColumnFactory.FILESYSTEM_FOLDER, 100 ) );
        TWO_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_VERSION );
        TWO_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_MODIFIED_BY );
        TWO_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_LAST_MODIFICATION );

        THREE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_IMAGE );
        THREE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_NAME );
        THREE_COLUMN_VIEW_COLUMNS
                .add( new WrappingHeaderOverviewColumn<>( FileSystemColumnFactory.FILESYSTEM_FOLDER, 140 ) );
        THREE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_VERSION );
        THREE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_REACTIONS );
        THREE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_MODIFIED_BY );
        THREE_COLUMN_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_LAST_MODIFICATION );

        DEFAULT_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_IMAGE );
        DEFAULT_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_NAME );
        DEFAULT_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_FOLDER );
        DEFAULT_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_VERSION );
        DEFAULT_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_MODIFIED_BY );
        DEFAULT_VIEW_COLUMNS.add( FileSystemColumnFactory.FILESYSTEM_LAST_MODIFICATION );
    }

    public LastModifiedFilesPortlet( LastModifiedFilesObject object, IPage page, AbstractWorkspaceProgram program ) {
        super(object, page, program);

        lastModifiedFilesModel = new LastModifiedFilesModel();
        // The overview starts with a plain OverviewTitleBar; updateTitleBar replaces it a few
        // steps later.
        overview = new PortletFileHeaderOverview(new OverviewTitleBar<>(lastModifiedFilesModel),
                getColumnsForView( getObjectView() ), lastModifiedFilesModel, getObjectView(), this);
        overview.setName( object.getName() );
        overview.setIcon( TITLEBAR_ICON.getImage( false ) );
        // The page size comes from the current view's "nrofitems" property; viewPropertiesChanged
        // repeats this lookup so that a changed setting takes effect.
        overview.setMaxItemsPerPage( getProperties().getInt( getObjectView(), "nrofitems" ) );

        final ItemSelectionModel selectionModel = overview.getItemSelectionModel();
        // Array order matters: actions[0], open file, also becomes the default action, and the
        // separator only divides the menu.
        Action[] actions = new Action[] {
                FileSystemActionFactory.createOpenFileAction( selectionModel ),
                MenuSeparatorAction.INSTANCE,
                FileSystemActionFactory.createOpenFolderFromFileAction( selectionModel ),
                FileSystemActionFactory.createAllReactionsFromFileAction( selectionModel ),
                FileSystemActionFactory.createAllVersionsAction( selectionModel ),
        };
        overview.setContextMenuActions( actions );
        overview.setDefaultAction( actions[0] );

        // This must run after overview and lastModifiedFilesModel are assigned, because
        // updateTitleBar uses both to build and install the portlet title bar.
        updateTitleBar();

        overview.setStyleName( "Overview.Portlet.Main" );

        // The controller is created only after the overview is fully set up, and
        // setSelectionSource makes this portlet the source it reports for selections.
        this.foc = new FileOverviewController<>(lastModifiedFilesModel, overview);
        this.foc.setSelectionSource( this );

        // Subscribes only to UPDATE events of this object, which arrive in eventPerformed.
        updateListener = RicliEventForwarder.getInstance().addClientEventListener( object, this, RicliEvent.EventType.UPDATE );
    }

    @Override
    public Component getDisplayInternal() {
        return overview.getComponent();
    }

    @Override
    public void addSelectionListener( ActionListener listener ) {
        this.foc.addSelectionListener( listener );
    }

    @Override
    public void removeSelectionListener( ActionListener listener ) {
        this.foc.removeSelectionListener( listener );
    }

    @Override
    public void deSelect() {
        foc.deSelect();
    }

    @Override
    public Object getSelectionSource() {
        return foc.getSelectionSource();
    }

    public TitleBar getTitleBar() {
        return overview.getTitleBar();
    }

    /**
     * Get Columns for the selected view.
     */
    public List<HeaderOverviewColumn<FileSystemObjectInfo>> getColumnsForView( ObjectView view ) {
        // Any view other than the three column views, such as OVERVIEW or DETAIL, gets
        // DEFAULT_VIEW_COLUMNS; a null view throws NullPointerException at the enum switch.
        switch ( view ) {
        case DEFAULT_ONE_COLUMN:
            return ONE_COLUMN_VIEW_COLUMNS;
        case DEFAULT_TWO_COLUMNS:
            return TWO_COLUMN_VIEW_COLUMNS;
        case DEFAULT_THREE_COLUMNS:
            return THREE_COLUMN_VIEW_COLUMNS;
        default:
            return DEFAULT_VIEW_COLUMNS;
        }
    }

    public ObjectViewProperties getProperties() {
        return getObjectModel().getViewProperties();
    }

    /**
     * Updates the titleBar of the ObjectView.
     */
    protected void updateTitleBar() {
        // The title bar is rebuilt from the object's current name and the fixed files icon, with
        // the model passed to PortletTitleBarUtil along with the view.
        String title = getObjectModel().getName();
        ImageReference icon = TITLEBAR_ICON.getImage( false );
        TitleBar titleBar = PortletTitleBarUtil.createTitleBar( getObjectView(), title, icon, lastModifiedFilesModel );
        titleBar.setStyleName( "Overview.Portlet.TitleBar" );
        overview.setTitleBar( titleBar );
    }

    /**
     * Event received from object.
     */
    @Override
    public void eventPerformed( RicliEvent event ) {
        // Only the title text is refreshed from the object's name; the listed files are not
        // reloaded here.
        overview.getTitleBar().setTitle( getObjectModel().getName() );
    }

    @Override
    protected void viewPropertiesChanged() {
        // Re-reads the page size for the current view and rerenders so that the new size is shown
        // at once.
        overview.setMaxItemsPerPage( getProperties().getInt( getObjectView(), "nrofitems" ) );
        overview.rerender();
    }

    @Override
    public void dispose() {
        // The forwarder registration is removed first, then the superclass and finally the
        // controller are disposed.
        RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
        super.dispose();
        foc.dispose();
    }

}
