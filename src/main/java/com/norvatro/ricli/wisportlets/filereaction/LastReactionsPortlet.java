/*
 * Shows the most recent file reactions of an object as a header overview whose column set depends
 * on the object's current view. The constructor builds a LastFileReactionsModel, a
 * PortletReactionHeaderOverview and a ReactionOverviewController around the same model, sets the
 * item count per page from the "nrofitems" view property, and registers for UPDATE events on the
 * object. Selection calls go to the controller, and UPDATE events only refresh the title. dispose
 * unregisters the listener and disposes the controller.
 */
package com.norvatro.ricli.wisportlets.filereaction;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.WrappingHeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.OverviewTitleBar;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectInfo;
import com.norvatro.ricli.program.studio.filemanagement.controller.ReactionOverviewController;
import com.norvatro.ricli.program.studio.filemanagement.model.LastFileReactionsModel;
import com.norvatro.ricli.program.studio.filemanagement.view.PortletReactionHeaderOverview;
import com.norvatro.ricli.program.studio.filemanagement.view.files.reactions.FileSystemColumnFactory;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.selection.SelectionManageable;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionListener;

public class LastReactionsPortlet extends AbstractEchoObject<LastReactionObject> implements SelectionManageable,
		RicliEventListener {
	private LastFileReactionsModel lastFileReactionsModel;
	private ReactionOverviewController foc;
	private PortletReactionHeaderOverview overview;
	private RicliListenerContainer updateListener;
	private final RicliImages TITLEBAR_ICON = RicliImages.ICON_REACTIONS_LASTMODIFIED_HEADER;

	@SuppressWarnings("unchecked")
	private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> ONE_COLUMN_VIEW_COLUMNS = new ArrayList();
	@SuppressWarnings("unchecked")
	private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> TWO_COLUMN_VIEW_COLUMNS = new ArrayList();
	@SuppressWarnings("unchecked")
	private static final List<HeaderOverviewColumn<FileSystemObjectInfo>> THREE_COLUMN_VIEW_COLUMNS = new ArrayList();

	static {
		ONE_COLUMN_VIEW_COLUMNS.add(new WrappingHeaderOverviewColumn(FileSystemColumnFactory.FILESYSTEM_REACTION_CONTENT, 120));
		ONE_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_IMAGE);
		ONE_COLUMN_VIEW_COLUMNS.add(new WrappingHeaderOverviewColumn(FileSystemColumnFactory.FILESYSTEM_NAME, 85));

		TWO_COLUMN_VIEW_COLUMNS.add(new WrappingHeaderOverviewColumn(FileSystemColumnFactory.FILESYSTEM_REACTION_CONTENT, 140));
		TWO_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_IMAGE);
		TWO_COLUMN_VIEW_COLUMNS.add(new WrappingHeaderOverviewColumn(FileSystemColumnFactory.FILESYSTEM_NAME, 80));
		TWO_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_REACTIONS);
		TWO_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_REACTION_PLACED_BY);
		TWO_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_REACTION_PLACED_ON);

		THREE_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_REACTION_CONTENT);
		THREE_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_IMAGE);
		THREE_COLUMN_VIEW_COLUMNS.add(new WrappingHeaderOverviewColumn(FileSystemColumnFactory.FILESYSTEM_NAME, 115));
		THREE_COLUMN_VIEW_COLUMNS.add(new WrappingHeaderOverviewColumn(FileSystemColumnFactory.FILESYSTEM_FOLDER, 100));
		THREE_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_VERSION);
		THREE_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_REACTIONS);
		THREE_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_REACTION_PLACED_BY);
		THREE_COLUMN_VIEW_COLUMNS.add(FileSystemColumnFactory.FILESYSTEM_REACTION_PLACED_ON);
	}

	public LastReactionsPortlet(LastReactionObject object, IPage page, AbstractWorkspaceProgram program) {
		// Passes null for the width, which the four-argument constructor accepts.
		this(object, page, program, null);
	}

	public LastReactionsPortlet(LastReactionObject object, IPage page, AbstractWorkspaceProgram program, Extent width) {
		super(object, page, program);
		// Any exception here is passed to RicliApp.throwable and not rethrown, so fields assigned
		// after the failing step stay null; dispose checks foc for that reason.
		try {
			lastFileReactionsModel = new LastFileReactionsModel();
			// The overview and the controller share one model, and the columns are chosen from the
			// view current at construction.
			overview = new PortletReactionHeaderOverview(new OverviewTitleBar(lastFileReactionsModel),
					getColumnsForView(getObjectView()), lastFileReactionsModel, getObjectView(), this);
			overview.setName(object.getName());
			overview.setIcon(TITLEBAR_ICON.getImage(false));
			overview.setMaxItemsPerPage(getProperties().getInt(getObjectView(), "nrofitems"));
			// Called after the name, icon and page size are set, so the title bar reflects all
			// three.
			overview.updateTitleBar();
			foc = new ReactionOverviewController(lastFileReactionsModel, overview);
			foc.setSelectionSource(this);
			// The returned handle is kept so dispose can remove exactly this registration.
			updateListener = RicliEventForwarder.getInstance().addClientEventListener(object, this, RicliEvent.EventType.UPDATE);
		}
		catch (Exception e) {
			RicliApp.throwable(e);
		}
	}

	public Component getDisplayInternal() {
		return overview.getComponent();
	}

	public void addSelectionListener(ActionListener al) {
		foc.addSelectionListener(al);
	}

	public void removeSelectionListener(ActionListener al) {
		foc.removeSelectionListener(al);
	}

	public void deSelect() {
		foc.deSelect();
	}

	public Object getSelectionSource() {
		return foc.getSelectionSource();
	}

	public TitleBar getTitleBar() {
		return overview.getTitleBar();
	}

	public List<HeaderOverviewColumn<FileSystemObjectInfo>> getColumnsForView(ObjectView view) {
		// Only the two default column views have their own lists; every other view, such as
		// OVERVIEW or DETAIL, falls through to the three-column list.
		switch (view) {
			case DEFAULT_ONE_COLUMN:
				return ONE_COLUMN_VIEW_COLUMNS;
			case DEFAULT_TWO_COLUMNS:
				return TWO_COLUMN_VIEW_COLUMNS;
			default:
				return THREE_COLUMN_VIEW_COLUMNS;
		}
	}

	public ObjectViewProperties getProperties() {
		return getObjectModel().getViewProperties();
	}

	public PortletReactionHeaderOverview getOverview() {
		return overview;
	}

	/**
	 * The event's contents are not inspected; any UPDATE event re-reads the name from the model
	 * into the title bar.
	 */
	public void eventPerformed(RicliEvent event) {
		overview.getTitleBar().setTitle(getObjectModel().getName());
	}

	/**
	 * Re-reads the page size for the current view and rerenders, but keeps the columns chosen at
	 * construction.
	 */
	protected void viewPropertiesChanged() {
		overview.setMaxItemsPerPage(getProperties().getInt(getObjectView(), "nrofitems"));
		overview.rerender();
	}

	public void dispose() {
		// The listener is removed first so no UPDATE event reaches this portlet while it is being
		// disposed.
		RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
		super.dispose();
		// foc stays null if the constructor failed before creating it.
		if (foc != null) {
			foc.dispose();
		}
	}
}
