/*
 * Shows one page's objects as placeholders in a grid, with sidebar sections for details and sub
 * pages, plus unused objects and page control in edit mode. showPage drops the previous page's
 * listeners, passes the new page to the sections and rebuilds the grid. It then subscribes to
 * child changes on the tab page and to object-link events for this page. Object links created or
 * deleted for the page add or remove placeholders, and the placeholder map holds at most one
 * placeholder per object. Edit-mode changes from the program add or remove the edit-only sections.
 */
package com.norvatro.ricli.program.workspace.modules.pages;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.page.FilledTemplatePart;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageObjectLink;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.dualpane.DualPaneView;
import com.norvatro.ricli.components.workspaceGrid.WorkspaceGrid;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.event.filter.RicliEventFilter;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.event.EditmodeChangeListener;
import com.norvatro.ricli.program.workspace.modules.pages.sidebar.control.PageControlSection;
import com.norvatro.ricli.program.workspace.modules.pages.sidebar.details.DetailsSection;
import com.norvatro.ricli.program.workspace.modules.pages.sidebar.objects.UnusedObjectsSection;
import com.norvatro.ricli.program.workspace.modules.pages.sidebar.subpages.SubPagesSection;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Shows the objects of a page in a grid, together with the page's sidebar
 * sections.
 * 
 */
public class PageView extends DualPaneView implements EditmodeChangeListener  {

	/**
	 * Null when the page's template is not a DynamicTemplate; addToGrid then does nothing.
	 */
	private WorkspaceGrid grid;

	/**
	 * Null before the first showPage, which keeps the sub-pages section hidden.
	 */
	private IPage page;
	private final AbstractWorkspaceProgram program;

	private SubPagesSection subPagesSection;
	private UnusedObjectsSection unusedObjectsSection;
	private DetailsSection detailsSection;
	private PageControlSection pageControlSection;

	/**
	 * Maps each object on the grid to its placeholder. It is used to skip duplicates and to find
	 * the placeholder to remove, and it is cleared whenever the grid is rebuilt.
	 */
	private Map<IWisObject, WorkspaceGridPlaceHolder> objectPlaceHolderMap = new HashMap<IWisObject, WorkspaceGridPlaceHolder>();

	private RicliListenerContainer subPageListenerContainer;
	private RicliListenerContainer objectPlacementListenerContainer;

	/**
	 * Registered on the tab page for CHILD_ADDED and CHILD_REMOVED, so the sub-pages section shows
	 * or hides as sub pages come and go.
	 */
	private RicliEventListener subPageListener = new RicliEventListener() {
		public void eventPerformed(RicliEvent ricliEvent) {
			updateSubPagesSectionVisibility();
		}
	};

	/**
	 * Receives only events whose source is a link of this page, because of the filter built in
	 * showPage. Event types other than CREATE and DELETE are ignored.
	 */
	private RicliEventListener objectPlacementListener = new RicliEventListener() {
		public void eventPerformed(RicliEvent ricliEvent) {
			PageObjectLink pageObjectLink = (PageObjectLink) ricliEvent
					.getSource();
			IWisObject wisObject = pageObjectLink.getObject();

			switch (ricliEvent.getType()) {
			case CREATE:
				addToGrid(wisObject);
				break;
			case DELETE:
				removeFromGrid(wisObject);
				break;
			}
		}
	};

	/**
	 * Attached to every placeholder so that its remove action takes it off the grid. It is
	 * detached again in removeFromGrid and dispose.
	 */
	private ActionListener removeFromPageListener = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			removeFromGrid((IWisObject) e.getSource());
		}
	};

	/**
	 * Last value received through editmodeChanged; false until the first call.
	 */
	private boolean editmode;

	/**
	 * Constructs an instance for the supplied {@link AbstractWorkspaceProgram}.
	 * 
	 * @param program
	 *            the program.
	 */
	public PageView(AbstractWorkspaceProgram program) {
		this.program = program;

		initComponents();
		// Registered only after initComponents, because editmodeChanged adds sections created
		// there.
		program.addEditModeChangeListener(this);
	}

	private void initComponents() {
		addSideBarComponent(detailsSection = new DetailsSection(program));
		addSideBarComponent(subPagesSection = new SubPagesSection(program));

		// The unused-objects and page-control sections are created here but are only added to the
		// sidebar by editmodeChanged.
		unusedObjectsSection = new UnusedObjectsSection(program);
		unusedObjectsSection.addPlaceOnPageActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				addToGrid((IWisObject) e.getSource());
			}
		});

		pageControlSection = new PageControlSection(program);
	}

	private void updateSubPagesSectionVisibility() {
		// Visible only when a page is set, and then only in edit mode or when the tab page has at
		// least one sub page. For example, outside edit mode a tab page with zero sub pages hides
		// the section.
		subPagesSection.setVisible(page != null
				&& (editmode || PagesHelper.getTabPage(page).getSubPages().length > 0));
	}

	public void editmodeChanged(boolean editmode) {
		this.editmode = editmode;
		// The page-control section receives the current page only when it enters the sidebar;
		// showPage likewise sets it only in edit mode.
		if (editmode) {
			addSideBarComponent(unusedObjectsSection);
			addSideBarComponent(pageControlSection);
			if (page != null)
				pageControlSection.setPage(page);
		} else {
			removeSideBarComponent(unusedObjectsSection);
			removeSideBarComponent(pageControlSection);
		}

		updateSubPagesSectionVisibility();
	}

	/**
	 * @return the currently displayed page
	 */
	protected IPage getPage() {
		return page;
	}

	/**
	 * Shows the given page content in the content pane.
	 * <p>
	 * If the page is not a dynamic page, an error is thrown to the screen and
	 * nothing was shown.
	 * 
	 * @param page
	 *            the page to show.
	 */
	protected void showPage(IPage page) {
		// The page must not be null. Showing the same page again keeps the current grid and
		// listeners.
		if (page.equals(this.page)) {
			return;
		}

		// remove all listeners of current page
		if (subPageListenerContainer != null)
			RicliEventForwarder.getInstance().removeClientEventListener(
					subPageListenerContainer);
		if (objectPlacementListenerContainer != null)
			RicliEventForwarder.getInstance().removeClientEventListener(
					objectPlacementListenerContainer);

		// set new page to all Sidebar-Components
		detailsSection.setPage(page);
		subPagesSection.setPage(page);
		unusedObjectsSection.setPage(page);
		if (program.getEditmode())
			pageControlSection.setPage(page);

		// Assigned before updateSubPagesSectionVisibility and renderGrid, because both read
		// this.page.
		this.page = page;

		// update SubPageVisibility
		updateSubPagesSectionVisibility();

		renderGrid();

		// add listener to changes at sub pages
		subPageListenerContainer = RicliEventForwarder.getInstance()
				.addClientEventListener(
						PagesHelper.getTabPage(page),
						subPageListener,
						RicliEvent.EventType.CHILD_ADDED,
						RicliEvent.EventType.CHILD_REMOVED);

		// add listener to changes at this pages object placements
		objectPlacementListenerContainer = RicliEventForwarder.getInstance()
				.addClientEventListener(new RicliEventFilter() {
					// The filter captures the page parameter, so links of other pages and non-link
					// sources never reach objectPlacementListener.
					public boolean fire(RicliEvent e) {
						if (e.getSource() instanceof PageObjectLink) {
							PageObjectLink pageObjectLink = (PageObjectLink) e
									.getSource();
							return pageObjectLink.getPage().equals(page);
						} else
							return false;
					}
				}, objectPlacementListener);

	}

	/**
	 * Renders the grid to display on the current page content pane.
	 */
	@SuppressWarnings("unchecked")
	private void renderGrid() {
		// clear object placeholders because these coponents will be all newly
		// created
		objectPlaceHolderMap.clear();

		// Only a DynamicTemplate can be laid out as a WorkspaceGrid. Otherwise grid becomes null,
		// the error is passed to RicliApp.throwable, and no new content component is set.
		if (page.getTemplate() instanceof DynamicTemplate) {
			grid = new WorkspaceGrid(
					(DynamicTemplate) page.getTemplate());
			// Dragging is enabled only with PORTLET_MOVE permission on the page.
			grid.setDragEnabled(SecurityUtils.hasPermission(page,
					PermissionConstants.PORTLET_MOVE));
			FilledTemplatePart[] templateParts = page
					.getFilledTemplateParts();
			for (FilledTemplatePart filledPart : templateParts) {
				IWisObject wisObject = filledPart.getObject();
				addToGrid(wisObject);
			}

			setContentComponent(grid);
		} else {
			grid = null;
			RicliApp.throwable(new Exception(
					"The template of the page is not a dynamic template."));
		}
	}

	/**
	 * Synchronized on this view, like removeFromGrid. Objects without PORTLET_CONTENTS_VIEW
	 * permission get no placeholder and no map entry, so a later create event checks the
	 * permission again.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void addToGrid(IWisObject wisObject) {

        // place holder already exits, or no grid for the current page
        if (objectPlaceHolderMap.containsKey(wisObject) || grid == null) {
            return;
        }

        if (SecurityUtils.hasPermission(wisObject,
                PermissionConstants.PORTLET_CONTENTS_VIEW)) {
            WorkspaceGridPlaceHolder placeHolder = new WorkspaceGridPlaceHolder(
                    wisObject, page, program);
            placeHolder.addRemoveFromPageActionListener(removeFromPageListener);
            objectPlaceHolderMap.put(wisObject, placeHolder);
            grid.add(placeHolder);
        }
	}

	/**
	 * Objects without a placeholder are ignored. For example, a delete event arriving after the
	 * remove-from-page action already removed the object does nothing.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void removeFromGrid(IWisObject wisObject) {
		WorkspaceGridPlaceHolder placeHolder = objectPlaceHolderMap
				.remove(wisObject);
		if (placeHolder == null)
			return;

		// this remove listener gets added with every added portlet->has to be
		// removed to free system
		placeHolder.removeRemoveFromPageActionListener(removeFromPageListener);
		grid.remove(placeHolder);
	}

	@Override
	public void dispose() {
		super.dispose();

		// Stops edit-mode callbacks before the sections and placeholders are released.
		program.removeEditModeChangeListener(this);

		// remove all listeners
		if (objectPlacementListenerContainer != null)
			RicliEventForwarder.getInstance().removeClientEventListener(
					objectPlacementListenerContainer);
		if (subPageListenerContainer != null)
			RicliEventForwarder.getInstance().removeClientEventListener(
					subPageListenerContainer);

		if (subPagesSection != null)
			subPagesSection.dispose();
		if (unusedObjectsSection != null)
			unusedObjectsSection.dispose();

		// Each remaining placeholder only loses the shared remove listener and is not taken off
		// the grid. The map is then emptied.
		for (WorkspaceGridPlaceHolder placeHolder : objectPlaceHolderMap
				.values()) {
			placeHolder
					.removeRemoveFromPageActionListener(removeFromPageListener);
		}
		objectPlaceHolderMap.clear();
	}

}
