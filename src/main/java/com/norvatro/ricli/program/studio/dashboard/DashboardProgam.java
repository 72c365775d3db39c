/*
 * Program window for the studio start screen. The constructor puts the install name in the title,
 * builds a WorkspaceView with a single dashboard tab, adds the view to the display and then fills
 * the path bar. The dashboard is a dual-pane layout: a sidebar with details of the current user's
 * unit, and a split content area of dashboard panels. initPathBar must run after the field view is
 * assigned, because it writes to that view's path bar.
 */
package com.norvatro.ricli.program.studio.dashboard;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.dualpane.DualPaneView;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.workspace.view.WorkspaceView;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.SplitPaneLayoutData;

public class DashboardProgam extends AbstractProgram {

	private WorkspaceView view;

	public DashboardProgam() {
		super(false);

		String installName = ServiceLocator.getService(Install.class).getInstallName();
		setTitle(KeywordConstants.STUDIO_START_TITLE.getLocalized(installName));

		view = new WorkspaceView();

		view.addTab(KeywordConstants.STUDIO_DASHBOARD_TITLE.getLocalized(), null, createDashboard(), -1);

		display.setFont(FontHelper.DEFAULT_FONT);
		display.add(view);

		initPathBar();
	}

	@Privileged
	private Component createDashboard() {

		// The same unit feeds both the sidebar details and the overview panel inside
		// DashboardContent.
		Unit unit = UserContext.currentUser().getUnit();

		// This local shadows the field view; it is the dashboard's own DualPaneView and is
		// returned as the tab content.
		DualPaneView view = new DualPaneView();
		view.addSideBarComponent(new UnitContextDetails(unit));
		view.setContentComponent(new DashboardContent(unit));

		return view;
	}

	private void initPathBar() {
		// Path entries, in order: the program title, then the dashboard title. Both actions do
		// nothing because each points at the current location.
		List pathActions = new ArrayList();
		pathActions.add(new AbstractAction(getTitle()) {

			public void actionPerformed(ActionEvent e) {
				/* Don't do anything, we're already at this spot */
			}
		});
		pathActions.add(new AbstractAction(KeywordConstants.STUDIO_DASHBOARD_TITLE.getLocalized()) {

			public void actionPerformed(ActionEvent e) {
				/* Don't do anything, we're already at this spot */
			}
		});
		view.getPathBar().setPath(pathActions);
	}

	/*
	 * Private classes
	 */

	private static class DashboardContent extends SplitPane {

		private static final Extent CONTENT_SPACING = new Extent(8);

		/**
		 * This layout data is static and shared by both columns, giving each 8-pixel insets inside
		 * its pane.
		 */
		private static final SplitPaneLayoutData CONTENT_LAYOUT = new SplitPaneLayoutData();
		static {
			CONTENT_LAYOUT.setInsets(new Insets(CONTENT_SPACING));
		}

		private DashboardContent(Unit unit) {
			super(2, new Extent(260));

			Column leftCol = new Column();
			leftCol.setLayoutData(CONTENT_LAYOUT);
			leftCol.setCellSpacing(CONTENT_SPACING);
			leftCol.add(new GettingStartedComponent());
			leftCol.add(new ServerDetailsComponent());
			add(leftCol);

			Column rightCol = new Column();
			rightCol.setLayoutData(CONTENT_LAYOUT);
			rightCol.setCellSpacing(CONTENT_SPACING);

			rightCol.add(new StudioOverviewComponent(unit));

			// The grid is two equal half-width columns, so the repository and sessions panels sit
			// side by side.
			Grid rightGrid = new Grid(2);
			rightGrid.setWidth(new Extent(100, Extent.PERCENT));
			rightGrid.setColumnWidth(0, new Extent(50, Extent.PERCENT));
			rightGrid.setColumnWidth(1, new Extent(50, Extent.PERCENT));

			GridLayoutData leftLayout = new GridLayoutData();
			// Insets take left, top, right, bottom. The left cell gets an 8-pixel right inset and
			// the right cell an 8-pixel left inset, which puts 16 pixels between the two panels.
			leftLayout.setInsets(new Insets(null, null, CONTENT_SPACING, null));
			// Top alignment keeps panels of unequal height level at their tops.
			leftLayout.setAlignment(Alignment.ALIGN_TOP);
			TitledCanvas leftComp = new ContentRepositoryComponent();
			leftComp.setLayoutData(leftLayout);
			rightGrid.add(leftComp);

			GridLayoutData rightLayout = new GridLayoutData();
			rightLayout.setInsets(new Insets(CONTENT_SPACING, null, null, null));
			rightLayout.setAlignment(Alignment.ALIGN_TOP);
			TitledCanvas rightComp = new UserSessionsComponent();
			rightComp.setLayoutData(rightLayout);
			rightGrid.add(rightComp);

			rightCol.add(rightGrid);

			add(rightCol);
		}

	}

}
