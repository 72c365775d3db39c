/*
 * Vertical split pane that shows the workbase bar on top and, below it, a nested split pane
 * holding a thin separator strip with a toggle button above the workbase body. Two fixed State
 * objects describe the layouts: normal puts the outer divider at 61 pixels with the bar in
 * BAR_NORMAL mode, and minimized puts it at 1 pixel with BAR_MINIMIZED. Clicking the separator
 * button flips between them through setState, which moves the divider and switches the bar mode
 * together. The constructor starts in the normal state.
 */
package com.norvatro.ricli.components.workbase.splitpane;

import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.workbase.bar.WorkbaseBar;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Grid;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.SplitPaneLayoutData;

/**
 * When displaying the main view for a workspace, this split is drawn to show
 * the workbase bar (top button bar) and the workspace itself. It is
 * also used here to draw the little 'minimize' button.
 */
public class WorkbaseSplitPane extends SplitPane
{
	private WorkbaseBar	workspaceBar;
	private WorkbaseBody	workspaceBody;

	private Button	separatorButton;

	/**
	 * Shared by the button grid and the nested split pane, so the separator strip and the nested
	 * divider position stay the same height of 18.
	 */
	private Extent	separatorHeight	= new Extent(18);
	/**
	 * Always one of normalState or minimizedState; the toggle compares by reference, so it must
	 * never hold a freshly built State.
	 */
	private State	currentState;

	/**
	 * The 61 matches the divider position passed to super in the constructor, so entering the
	 * normal state does not move the divider at startup.
	 */
	private State	normalState		= new State(WorkbaseBar.Modes.BAR_NORMAL, new Extent(61));
	private State	minimizedState	= new State(WorkbaseBar.Modes.BAR_MINIMIZED, new Extent(1));

	public WorkbaseSplitPane()
	{
		// 4: vertical orientation, top to bottom
		super(4, new Extent(61));

		workspaceBar = new WorkbaseBar();

		add(this.workspaceBar);

		Grid separatorButtonGrid = new Grid(1);
		separatorButtonGrid.setHeight(this.separatorHeight);
		separatorButtonGrid.setWidth(new Extent(99, 2));

		this.separatorButton = new Button();
		this.separatorButton.addActionListener(new SeparatorButtonActionListener());
		this.separatorButton.setAlignment(AlignmentHelper.CENTER_CENTER);
		this.separatorButton.setIcon(RicliImages.WORKBASE_SEPARATOR.getImage());
		separatorButtonGrid.add(this.separatorButton);

		// The nested pane's first child is the button grid and its second is the body, so its
		// divider at separatorHeight gives the strip exactly 18 units above the body.
		SplitPane separatorPane = new SplitPane(4, this.separatorHeight);
		separatorPane.add(separatorButtonGrid);

		SplitPaneLayoutData dat = new SplitPaneLayoutData();
		dat.setBackgroundImage(new FillImage(RicliImages.WORKBASE_SEPARATOR_BG.getImage()));
		dat.setAlignment(AlignmentHelper.CENTER_CENTER);
		separatorButtonGrid.setLayoutData(dat);

		add(separatorPane);

		this.workspaceBody = new WorkbaseBody();

		SplitPaneLayoutData layoutData = new SplitPaneLayoutData();
		// repeated horizontally
		layoutData.setBackgroundImage(new FillImage(RicliImages.WORKBASE_BODY_BORDER.getImage(),
			new Extent(0), new Extent(100, 2), 1));
		layoutData.setBackground(ColorHelper.WHITESMOKE_LIGHT);

		Component component = this.workspaceBody.getComponent();
		component.setLayoutData(layoutData);
		separatorPane.add(component);

		// Must run after workspaceBar is created, since setState switches the bar's mode; it also
		// sets the divider to 61 again.
		setState(this.normalState);
	}

	private void setState(State s)
	{
		this.currentState = s;
		setSeparatorPosition(this.currentState.getBarHeight());
		getWorkspaceBar().setMode(this.currentState.getMode());
	}

	/**
	 * This is the little button that collapses the top workbase bar.
	 */
	private class SeparatorButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			setState((currentState == normalState) ? minimizedState : normalState);
		}
	}

	/**
	 * @return Returns the workspaceBar.
	 */
	public WorkbaseBar getWorkspaceBar()
	{
		return this.workspaceBar;
	}

	/** @return Returns the workspaceBody */
	public WorkbaseBody getWorkspaceBody()
	{
		return this.workspaceBody;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		workspaceBody.dispose();
	}

}
